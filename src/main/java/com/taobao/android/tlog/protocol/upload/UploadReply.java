package com.taobao.android.tlog.protocol.upload;

import com.alibaba.fastjson.JSONObject;

/**
 * A server reply: its raw body, where it came from, its headers and its data.
 */
public class UploadReply {
    public byte[] body;
    public String url;
    public String key;
    public String type;
    public String appKey;
    public String appId;
    public String requestId;
    public String opCode;
    public String replyId;
    public String replyCode;
    public String sessionId;
    public String replyMessage;
    public JSONObject data;
}
