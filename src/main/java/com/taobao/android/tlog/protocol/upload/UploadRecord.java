/*
 * Plain holder pairing an upload's id, token type, retry count, ratio and remark with its
 * UploadTask.
 */
package com.taobao.android.tlog.protocol.upload;

public class UploadRecord {
    public String uploadId;
    public String tokenType;
    public Integer retryCount;
    public Double ratio;
    public String remark;
    public UploadTask detail;
}
