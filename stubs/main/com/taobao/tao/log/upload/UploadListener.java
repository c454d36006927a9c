/*
 * Stand-in for the log SDK's upload listener: how an uploader tells the SDK how an upload ended.
 */
package com.taobao.tao.log.upload;

public interface UploadListener {
    void onSuccess(String filePath, String objectKey);

    void onError(String errorType, String errorCode, String errorMessage);
}
