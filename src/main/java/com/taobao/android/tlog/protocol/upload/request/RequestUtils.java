/*
 * Static helpers for building protocol requests: buildHeaders turns a task's identity fields plus
 * request and session ids into headers, fileInfosToJson turns file descriptions into a JSON array,
 * and buildEnvelope wraps headers and data with type and protocol version, encodes the serialized
 * text, and returns the payload with its ids.
 */
package com.taobao.android.tlog.protocol.upload.request;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.ProtocolConstants;
import com.taobao.android.tlog.protocol.builder.UploadDataEncoder;
import com.taobao.android.tlog.protocol.upload.RequestResult;
import com.taobao.android.tlog.protocol.upload.request.model.FileInfo;
import com.taobao.android.tlog.protocol.upload.model.TaskInfo;

public class RequestUtils {

    // Wraps data and headers into an envelope and encodes it as the request payload.
    public static RequestResult buildEnvelope(JSONObject data, JSONObject headersObj, String requestType, String requestId, String sessionId, String uploadId) throws Exception {
        JSONObject envelope = new JSONObject();
        envelope.put("type",requestType);
        envelope.put("version",ProtocolConstants.PROTOCOL_VERSION);
        envelope.put("headers",headersObj);
        envelope.put("data",data);

        // Only the serialized JSON text is encoded; the request, session and upload ids are copied
        // into the result unencoded beside the payload.
        String envelopeContent = envelope.toString();
        String payload = UploadDataEncoder.encode(envelopeContent);

        RequestResult result = new RequestResult();

        result.payload = payload;
        result.requestId = requestId;
        result.sessionId = sessionId;
        result.uploadId = uploadId;

        return result;
    }

    /**
     * Writes only non-null fields, so a FileInfo whose fields are all null becomes an empty object
     * that still takes a slot; a null array throws NullPointerException at the loop, as does a
     * null element when its fields are read.
     */
    public static JSONArray fileInfosToJson(FileInfo[] fileInfos){
        JSONArray fileInfoArrayObj = new JSONArray();

        // Array order is kept: element i of the input becomes element i of the output.
        for(FileInfo fileInfo : fileInfos) {
            JSONObject fileInfoObj = new JSONObject();

            if(fileInfo.fileName != null) {
                fileInfoObj.put("fileName",fileInfo.fileName);
            }

            if(fileInfo.absolutePath != null) {
                fileInfoObj.put("absolutePath",fileInfo.absolutePath);
            }

            if(fileInfo.lastModified != null) {
                fileInfoObj.put("lastModified",fileInfo.lastModified);
            }

            if(fileInfo.contentLength != null) {
                fileInfoObj.put("contentLength",fileInfo.contentLength);
            }

            if(fileInfo.contentType != null) {
                fileInfoObj.put("contentType",fileInfo.contentType);
            }

            if(fileInfo.contentMD5 != null) {
                fileInfoObj.put("contentMD5",fileInfo.contentMD5);
            }

            if(fileInfo.contentEncoding != null) {
                fileInfoObj.put("contentEncoding",fileInfo.contentEncoding);
            }

            fileInfoArrayObj.add(fileInfoObj);

        }

        return fileInfoArrayObj;
    }

    /**
     * A null task throws NullPointerException when its first field is read.
     */
    public static JSONObject buildHeaders(TaskInfo task, String requestId, String sessionId) {
        JSONObject headers = new JSONObject();


        // Values are put as-is, so a null task field becomes a null entry under its header name
        // rather than being skipped.
        headers.put("X-Rdwp-App-Key",task.appKey);
        headers.put("X-Rdwp-App-Id",task.appId);
        headers.put("X-Rdwp-Device-Id",task.deviceId);
        headers.put("X-Rdwp-Session-Id", sessionId);
        headers.put("X-Rdwp-Request-Id", requestId);
        headers.put("X-Rdwp-Op-Code", task.opCode);

        return headers;
    }
}
