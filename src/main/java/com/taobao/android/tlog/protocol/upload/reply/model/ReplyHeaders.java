package com.taobao.android.tlog.protocol.upload.reply.model;

/**
 * The headers a reply is sent with; each null until set.
 */
public class ReplyHeaders {
    public String appKey;
    public String appId;
    public String deviceId;
    public String opCode;
    public String replyCode;
    public String replyMessage;
}
