/*
 * Uploads a log file to an OSS bucket as a LogUploader. startUpload reads STS credentials, the
 * endpoint, the bucket and the object key from task.params, then builds an OSSClient. It copies
 * the file into task.tempDir with FileCopier and passes the copy's path, or the original path when
 * no copy exists, to uploadFile. uploadFile sends an asynchronous put and reports the outcome
 * through the UploadListener, logging to Log and the TLog monitor. Each failure path calls
 * listener.onError with its own code (ossParmsNull, ossCreateError, ossCopyError, ossPutError) and
 * the fixed second argument "empty", then stops.
 */
package com.taobao.android.tlog.uploader;

import android.content.Context;
import android.util.Log;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.OSSLog;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.taobao.tao.log.TLogMain;
import com.taobao.tao.log.constants.LogConstants;
import com.taobao.tao.log.upload.LogUploader;
import com.taobao.tao.log.upload.UploadListener;
import com.taobao.tao.log.upload.UploadTask;
import com.taobao.tao.log.upload.UploaderInfo;

import java.io.File;

public class OssUploader implements LogUploader {

    /**
     * The tag is static, so every instance logs under the same tag.
     */
    private static String TAG = "TLogUploader";

    @Override
    public UploaderInfo getUploaderInfo() {
        UploaderInfo uploaderInfo = new UploaderInfo();
        // Only the type is set, and it is "oss"; the other UploaderInfo fields keep their
        // defaults.
        uploaderInfo.type = "oss";
        return uploaderInfo;
    }

    /**
     * This has no body, so an upload already queued on the OSS client keeps running and still
     * reports to its listener.
     */
    @Override
    public void cancel() {

    }

    /**
     * Reads ossAccessKey, ossSecretKey, ossSecurityToken, ossEndpoint, ossObjectKey and
     * ossBucketName from task.params. If client creation or the copy throws, the error goes to
     * Log, the monitor and listener.onError.
     */
    @Override
    public void startUpload(final UploadTask task, final String filePath, final UploadListener listener) {
        Context context = task.context;
        String ossAccessKey = task.params.get("ossAccessKey");
        String ossSecretKey = task.params.get("ossSecretKey");
        String ossSecurityToken = task.params.get("ossSecurityToken");
        String endPoint = task.params.get("ossEndpoint");
        final String objectKey = task.params.get("ossObjectKey");
        String bucketName = task.params.get("ossBucketName");

        // The endpoint is not part of this check. If any of the five listed values is null, no
        // client is built and the error is reported before any file is touched.
        if (objectKey == null || bucketName == null || ossSecurityToken == null
            || ossSecretKey == null || ossAccessKey == null) {
            listener.onError("ossParmsNull", "empty", "has oss param is null");
            Log.e(TAG, " file upload to oss failure : has oss param is null");
            TLogMain.getInstance().getMonitor().stageError(LogConstants.UPLOAD_MODULE, "UPLOAD LOG BY OSS",
                                        " file upload to oss failure : has oss param is null");
            return;
        }
        OSSClient oss;
        try {
            ClientConfiguration conf = new ClientConfiguration();
            conf.setConnectionTimeout(15 * 1000); // 连接超时，15秒
            conf.setSocketTimeout(15 * 1000); // socket超时，15秒
            conf.setMaxConcurrentRequest(5); // 最大并发请求数，5个
            conf.setMaxErrorRetry(2); // 失败后最大重试次数，2次
            // This turns on SDK logging and runs again on every call to startUpload.
            OSSLog.enableLog();
            // STS credentials need all three values: the access key, the secret and the security
            // token.
            OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(ossAccessKey,
                                                                                                 ossSecretKey,
                                                                                                 ossSecurityToken);
            oss = new OSSClient(context, endPoint, credentialProvider, conf);

        } catch (Exception exception) {
            Log.e(TAG, " file upload to oss failure : oss create failuere", exception);
            TLogMain.getInstance().getMonitor().stageError(LogConstants.UPLOAD_MODULE, "UPLOAD LOG BY OSS", exception);
            listener.onError("ossCreateError", "empty", exception.getMessage());
            return;
        }
        // The result of mkdirs is ignored here. copyFile creates the target's parent folder again
        // if it is still missing.
        String folder = task.tempDir;
        File tempFolder = new File(folder);
        if (!tempFolder.exists()) {
            tempFolder.mkdirs();
        }
        File file = new File(filePath);
        try {
            // The upload reads this copy, not the original, so later writes to the original do not
            // change the bytes that are sent. The copy keeps the source file name inside tempDir.
            File tempFile = FileCopier.copyFile(file, new File(tempFolder, file.getName()));
            String uploadPath;
            // If the copy is null or missing, the original path is uploaded instead. For example,
            // filePath "/logs/a.log" with tempDir "/tmp/up" normally uploads "/tmp/up/a.log".
            if (tempFile == null || !tempFile.exists()) {
                uploadPath = filePath;
            } else {
                uploadPath = tempFile.getAbsolutePath();
            }
            // This returns once the request is queued, and the result reaches the listener later
            // through the callback.
            uploadFile(uploadPath, listener, oss, bucketName, objectKey);
        } catch (Exception e) {
            e.printStackTrace();
            TLogMain.getInstance().getMonitor().stageError(LogConstants.UPLOAD_MODULE, "UPLOAD LOG BY OSS", e);
            listener.onError("ossCopyError", "empty", e.getMessage());
        }
    }

    /**
     * The request targets bucketName and objectKey, and it reads the file at filePath. The call
     * does not wait for the transfer.
     */
    public void uploadFile(final String filePath, final UploadListener listener, final OSS oss,
                           final String bucketName, final String objectKey) {
        Log.i(TAG, "the file " + filePath + " is addTask to the uploader thread!");
        // construct the put-object request
        PutObjectRequest put = new PutObjectRequest(bucketName, objectKey, filePath);
        // async upload file
        oss.asyncPutObject(put, new OSSCompletedCallback<PutObjectRequest, PutObjectResult>() {

            @Override
            public void onSuccess(PutObjectRequest request, PutObjectResult result) {
                Log.i(TAG, " file upload to oss success!");
                TLogMain.getInstance().getMonitor().stageInfo(LogConstants.UPLOAD_MODULE, "UPLOAD LOG BY OSS", "异步上传文件到oss成功");

                // The listener gets the path the request read from (the temp copy when copying
                // succeeded) and the caller's objectKey.
                listener.onSuccess(request.getUploadFilePath(), objectKey);
            }

            @Override
            public void onFailure(PutObjectRequest request, ClientException clientException,
                                  ServiceException serviceException) {
                StringBuilder builder = new StringBuilder();
                if (clientException != null) {
                    clientException.printStackTrace();
                    builder.append("client Exception ->").append(clientException.getMessage()).append('\n');
                }
                // The monitor record is written before the service part is appended, so it carries
                // only the client exception text. When only a service exception occurs, its suffix
                // is empty.
                TLogMain.getInstance().getMonitor().stageError(LogConstants.UPLOAD_MODULE, "UPLOAD LOG BY OSS", "异步上传文件到oss失败=" + builder.toString());

                if (serviceException != null) {
                    serviceException.printStackTrace();
                    builder.append("service Exception ->")
                           .append(" errorCode :").append(serviceException.getErrorCode())
                           .append(" rawMessage:").append(serviceException.getRawMessage());
                }
                Log.e(TAG, " file upload to oss failure : " + builder.toString());
                // The listener gets the full text, with the client part first and then the service
                // error code and raw message.
                listener.onError("ossPutError", "empty", builder.toString());
            }
        });
    }

    /**
     * The uploader keeps no per-instance state, so a single instance can serve any number of
     * calls.
     */
    public OssUploader() {}
}
