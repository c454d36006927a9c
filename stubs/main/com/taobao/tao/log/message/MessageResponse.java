/*
 * Stand-in for the log SDK's message response: what a message builder hands back to the SDK.
 */
package com.taobao.tao.log.message;

public class MessageResponse {
    public String idType;
    public String id;
    public String userType;
    public String body;
}
