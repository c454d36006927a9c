/*
 * Starts a LogServer and an ObjectStoreServer locally and runs both log plug-ins against them. One
 * MessageRequest is sent twice through RpcMessageBuilder: first as a startup message, then as a
 * pull. Before the pull, a command is queued under the request's device id and app key, so the
 * pull has something waiting. OssUploader then uploads a temp log file using the store's endpoint
 * and bucket from the task params. A latch waits for either listener callback. Both servers are
 * stopped in finally, even when a step throws.
 */
package com.taobao.android.tlog;

import com.alibaba.motu.tbrest.SendService;
import com.taobao.android.tlog.message.RpcMessageBuilder;
import com.taobao.android.tlog.uploader.OssUploader;
import com.taobao.tao.log.message.MessageRequest;
import com.taobao.tao.log.message.MessageResponse;
import com.taobao.tao.log.upload.UploadListener;
import com.taobao.tao.log.upload.UploadTask;
import com.zenvatro.server.LogServer;
import com.zenvatro.server.ObjectStoreServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Does the log SDK's part for the two log plug-ins: starts the log server and object store
 * stand-ins, sends a startup message and a pull through RpcMessageBuilder, and uploads a log file
 * through OssUploader.
 */
@RunWith(RobolectricTestRunner.class)
public class LogPluginsExample {

    @Test
    public void run() throws Exception {
        LogServer logServer = new LogServer();
        ObjectStoreServer store = new ObjectStoreServer("app-logs");
        try {
            // This flag sits on the process-wide SendService instance and stays set for later code
            // in the same JVM.
            SendService.getInstance().openHttp = true;
            RpcMessageBuilder builder = new RpcMessageBuilder();

            MessageRequest request = new MessageRequest();
            // Points every send made with this request at the local log server.
            request.host = logServer.host();
            request.id = "req-1";
            request.deviceId = "device 42";
            request.appKey = "demoKey";
            request.publicKeyDigest = "digest";
            request.content = "startup";
            print("startup", builder.sendStartup(request));

            // Both keys repeat the request's deviceId and appKey, so the queued command is
            // addressed to this request's device and app.
            logServer.queue("device 42", "demoKey", "{\"command\":\"upload\",\"file\":\"app.log\"}");
            print("pull", builder.sendPull(request));

            File dir = Files.createTempDirectory("tlog").toFile();
            File log = new File(dir, "app.log");
            Files.write(log.toPath(), "12-16 11:00 app started\n".getBytes());
            UploadTask task = new UploadTask();
            task.context = RuntimeEnvironment.getApplication();
            // Only the path is set here; no directory is created for it in this code.
            task.tempDir = new File(dir, "temp").getPath();
            task.params = new HashMap<>();
            task.params.put("ossAccessKey", "demo-ak");
            task.params.put("ossSecretKey", "demo-sk");
            task.params.put("ossSecurityToken", "demo-token");
            // The endpoint and the bucket name must match the ObjectStoreServer started above,
            // which was created with the same "app-logs" name.
            task.params.put("ossEndpoint", store.endpoint());
            task.params.put("ossBucketName", "app-logs");
            task.params.put("ossObjectKey", "device42/app.log");
            // The count is one and both callbacks count down, so the first outcome, success or
            // error, releases the wait.
            final CountDownLatch done = new CountDownLatch(1);
            new OssUploader().startUpload(task, log.getPath(), new UploadListener() {
                @Override
                public void onSuccess(String filePath, String objectKey) {
                    System.out.println("upload onSuccess: " + filePath + " -> " + objectKey);
                    done.countDown();
                }

                @Override
                public void onError(String errorType, String errorCode, String errorMessage) {
                    System.out.println("upload onError: " + errorType + " " + errorCode + " " + errorMessage);
                    done.countDown();
                }
            });
            // The boolean result is ignored, so a 30 second timeout does not fail the test;
            // control just moves on to finally.
            done.await(30, TimeUnit.SECONDS);
        } finally {
            logServer.stop();
            store.stop();
        }
    }

    /**
     * A null response throws here, since its fields are read directly.
     */
    private static void print(String what, MessageResponse response) {
        System.out.println(what + ": id=" + response.id + " body=" + response.body);
    }
}
