package com.taobao.android.tlog.protocol.upload;

/**
 * An encoded request payload with the ids it was built under.
 */
public class RequestResult {
    public String payload;
    public String requestId;
    public String sessionId;
    public String uploadId;
}
