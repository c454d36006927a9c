package com.taobao.android.tlog.protocol.utils;

import java.nio.charset.Charset;

import okio.ByteString;

/**
 * The protocol's payload encoding: Base64, so decode(encode(x)) gives x back. Okio's Base64
 * works on every Android version the app supports (java.util.Base64 needs API 26).
 */
public class Codec {

    public static String encode(byte[] data) {
        return ByteString.of(data).base64();
    }

    public static byte[] decode(byte[] data) {
        return ByteString.decodeBase64(new String(data, Charset.forName("US-ASCII"))).toByteArray();
    }
}
