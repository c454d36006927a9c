package com.taobao.android.tlog.protocol.utils;

/**
 * Encodes bytes as text with the protocol's payload encoding.
 */
public class StringEncoder {

    public static String encode(byte[] data) {
        return Codec.encode(data);
    }
}
