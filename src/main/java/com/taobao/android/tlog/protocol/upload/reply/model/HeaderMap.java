/*
 * Insertion-ordered string-to-string map used as the headers of a TokenInfoEntry.
 */
package com.taobao.android.tlog.protocol.upload.reply.model;

import java.util.LinkedHashMap;

public class HeaderMap extends LinkedHashMap<String, String> {
}
