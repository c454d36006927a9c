/*
 * A single constant naming the protocol version, here 1.0.
 */
package com.taobao.android.tlog.protocol;

public class ProtocolConstants {
    public static final String PROTOCOL_VERSION = "1.0";
}
