/*
 * Turns an apply-upload reply object into public fields, copying tokenType and uploadId when
 * present and converting a non-empty tokenInfos array through TokenInfoParser.
 */
package com.taobao.android.tlog.protocol.upload.reply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.upload.UploadTask;
import com.taobao.android.tlog.protocol.upload.reply.model.FileInfoMap;

public class ApplyUploadReplyParser {

    private String logTag = "TLOG.Protocol.ApplyUploadReplyParser";

    public String uploadId;
    public String tokenType;
    public FileInfoMap[] tokenInfos;

    public void parse(JSON data, UploadTask taskInfo) throws Exception {
        // Passing a JSON array instead of an object fails here with ClassCastException.
        JSONObject obj = (JSONObject)data;

        // A missing key leaves the field untouched, so a reused parser keeps its earlier value.
        if(obj.containsKey("tokenType")){
            this.tokenType = obj.getString("tokenType");
        }

        if(obj.containsKey("uploadId")){
            this.uploadId = obj.getString("uploadId");
        }

        if(obj.containsKey("tokenInfos")) {
            JSONArray fileInfosObj = obj.getJSONArray("tokenInfos");
            // Null or empty arrays are skipped and tokenInfos stays unchanged.
            if(fileInfosObj != null && fileInfosObj.size() > 0) {
                this.tokenInfos = TokenInfoParser.parseTokenInfos(fileInfosObj);
            }
        }
    }
}
