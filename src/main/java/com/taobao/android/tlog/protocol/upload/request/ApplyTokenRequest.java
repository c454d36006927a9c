/*
 * Builds the encoded apply-token request for a task: new request and session ids feed the shared
 * headers, the optional upload id, status, extra info and file list form the data body, and
 * RequestUtils wraps both into the returned envelope.
 */
package com.taobao.android.tlog.protocol.upload.request;

import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.upload.RequestResult;
import com.taobao.android.tlog.protocol.upload.request.model.FileInfo;
import com.taobao.android.tlog.protocol.upload.model.TaskInfo;
import com.taobao.android.tlog.protocol.utils.IdGenerator;

public class ApplyTokenRequest extends TaskInfo {

    private String requestType = "REQUEST";
    private String logTag = "TLOG.Protocol.ApplyTokenRequestInfo";

    public String uploadId;

    public FileInfo[] fileInfos;


    public RequestResult buildRequest() throws Exception {

        // Each call draws fresh ids from IdGenerator; they go into the headers and are also
        // returned in the result.
        String requestId = IdGenerator.generate();
        String sessionId = IdGenerator.generate();
        JSONObject headers = RequestUtils.buildHeaders(this, requestId, sessionId);

        JSONObject data = new JSONObject();
        if(uploadId != null) {
            data.put("uploadId",uploadId);
        }

        // The inherited status field is sent under the tokenType key.
        if(status != null) {
            data.put("tokenType",status);
        }

        // The inherited extraInfo is sent under the tokenInfo key; null fields are left out of the
        // body entirely.
        if(extraInfo != null) {
            data.put("tokenInfo",extraInfo);
        }

        if(fileInfos != null) {
            data.put("fileInfos", RequestUtils.fileInfosToJson(fileInfos));
        }

        return RequestUtils.buildEnvelope(data, headers, requestType, requestId, sessionId, this.uploadId);
    }
}
