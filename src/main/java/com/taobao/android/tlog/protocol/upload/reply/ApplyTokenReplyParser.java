/*
 * Reads an apply-token reply into public fields: uploadId and tokenType are copied only when their
 * keys are present, and a non-empty tokenInfos array is handed to TokenInfoParser to become
 * FileInfoMap entries.
 */
package com.taobao.android.tlog.protocol.upload.reply;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.taobao.android.tlog.protocol.upload.UploadTask;
import com.taobao.android.tlog.protocol.upload.reply.model.FileInfoMap;

public class ApplyTokenReplyParser {

    private String logTag = "TLOG.Protocol.ApplyTokenReplyParser";

    public String uploadId;
    public String tokenType;
    public FileInfoMap[] tokenInfos;

    public void parse(JSON data, UploadTask taskInfo) throws Exception {
        // The cast throws ClassCastException when the reply is a JSON array rather than an object.
        JSONObject obj = (JSONObject)data;

        if(obj.containsKey("uploadId")) {
            this.uploadId = obj.getString("uploadId");
        }

        if(obj.containsKey("tokenType")){
            this.tokenType = obj.getString("tokenType");
        }

        if(obj.containsKey("tokenInfos")) {
            JSONArray fileInfosObj = obj.getJSONArray("tokenInfos");
            // A tokenInfos key holding null or an empty array leaves tokenInfos as it was, null on
            // a fresh parser.
            if(fileInfosObj != null && fileInfosObj.size() > 0) {
                this.tokenInfos = TokenInfoParser.parseTokenInfos(fileInfosObj);
            }
        }
    }
}
