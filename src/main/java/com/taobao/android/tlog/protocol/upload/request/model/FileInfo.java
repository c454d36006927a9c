package com.taobao.android.tlog.protocol.upload.request.model;

/**
 * Plain data holder of a file's description; every field stays null until set.
 */
public class FileInfo {
    public String fileName;
    public String absolutePath;
    public Long lastModified;
    public Long contentLength;
    public String contentType;
    public String contentMD5;
    public String contentEncoding;
}
