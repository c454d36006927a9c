/*
 * An insertion-ordered string map that also carries one attached FileInfo.
 */
package com.taobao.android.tlog.protocol.upload.reply.model;

import com.taobao.android.tlog.protocol.upload.request.model.FileInfo;

import java.util.LinkedHashMap;

public class FileInfoMap extends LinkedHashMap<String, String> {
    public FileInfo fileInfo;
}
