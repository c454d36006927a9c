/*
 * Stand-in for the log SDK's message request: what the SDK hands a message builder to send.
 */
package com.taobao.tao.log.message;

public class MessageRequest {
    public String host;
    public String deviceId;
    public String appKey;
    public String id;
    public String publicKeyDigest;
    public String content;
}
