/*
 * Stand-in for the send service of an outside reporting module (not served by Maven Central):
 * only its openHttp switch, which makes the log plug-ins talk plain HTTP instead of HTTPS.
 */
package com.alibaba.motu.tbrest;

public class SendService {
    private static final SendService INSTANCE = new SendService();

    public boolean openHttp;

    public static SendService getInstance() {
        return INSTANCE;
    }
}
