/*
 * Stand-in for the log SDK's uploader plug-in point: the calls that the SDK makes on a plug-in
 * that uploads its log files.
 */
package com.taobao.tao.log.upload;

public interface LogUploader {
    UploaderInfo getUploaderInfo();

    void cancel();

    void startUpload(UploadTask task, String filePath, UploadListener listener);
}
