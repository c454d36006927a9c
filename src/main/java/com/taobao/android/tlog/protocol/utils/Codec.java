package com.taobao.android.tlog.protocol.utils;

import java.util.Base64;

/**
 * The protocol's payload encoding: Base64, so decode(encode(x)) gives x back.
 */
public class Codec {

    public static String encode(byte[] data) {
        return Base64.getEncoder().encodeToString(data);
    }

    public static byte[] decode(byte[] data) {
        return Base64.getDecoder().decode(data);
    }
}
