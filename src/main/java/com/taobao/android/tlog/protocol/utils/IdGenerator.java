package com.taobao.android.tlog.protocol.utils;

import java.util.UUID;

/**
 * A fresh unique id on every call, for request, reply and session ids.
 */
public class IdGenerator {

    public static String generate() {
        return UUID.randomUUID().toString().replace("-", "");
    }
}
