/*
 * Runs OssUploader against a local ObjectStoreServer that holds one bucket, "logs". task builds an
 * UploadTask with the credential, endpoint, key and bucket params the uploader reads. upload turns
 * the listener's callback into a string through a future. A good upload copies the log into
 * tempDir, reports that copy and stores it under the object key; each failure reports its own
 * error type.
 */
package com.taobao.android.tlog.uploader;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.taobao.tao.log.upload.UploadListener;
import com.taobao.tao.log.upload.UploadTask;
import com.zenvatro.server.ObjectStoreServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class OssUploaderTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private ObjectStoreServer store;
    private File log;

    @Before
    public void setUp() throws Exception {
        store = new ObjectStoreServer("logs");
        log = tmp.newFile("app.log");
        Files.write(log.toPath(), "2026-12-16 started\n".getBytes());
    }

    @After
    public void tearDown() {
        store.stop();
    }

    private UploadTask task(String bucket) {
        UploadTask task = new UploadTask();
        task.context = RuntimeEnvironment.getApplication();
        // The log is copied into this folder, so the copy is expected at temp/app.log.
        task.tempDir = new File(tmp.getRoot(), "temp").getPath();
        task.params = new HashMap<>();
        task.params.put("ossAccessKey", "ak");
        task.params.put("ossSecretKey", "sk");
        task.params.put("ossSecurityToken", "token");
        task.params.put("ossEndpoint", store.endpoint());
        task.params.put("ossObjectKey", "dev1/app.log");
        task.params.put("ossBucketName", bucket);
        return task;
    }

    /** Uploads and gives "onSuccess path key" or "onError type code message". */
    private String upload(UploadTask task) throws Exception {
        CompletableFuture<String> outcome = new CompletableFuture<>();
        new OssUploader().startUpload(task, log.getPath(), new UploadListener() {
            @Override
            public void onSuccess(String filePath, String objectKey) {
                outcome.complete("onSuccess " + filePath + " " + objectKey);
            }

            @Override
            public void onError(String errorType, String errorCode, String errorMessage) {
                outcome.complete("onError " + errorType + " " + errorCode + " " + errorMessage);
            }
        });
        // If neither callback fires within 30 seconds, get throws and the test fails instead of
        // hanging.
        return outcome.get(30, TimeUnit.SECONDS);
    }

    @Test
    public void putsACopyFromTempDirUnderTheObjectKey() throws Exception {
        UploadTask task = task("logs");

        String outcome = upload(task);

        File copy = new File(task.tempDir, "app.log");
        // The reported path is the copy in tempDir, not the original log.
        assertEquals("onSuccess " + copy.getAbsolutePath() + " dev1/app.log", outcome);
        assertArrayEquals(Files.readAllBytes(log.toPath()), Files.readAllBytes(copy.toPath()));
        // The store serves each object at endpoint/bucket/key, so reading it back proves the put
        // landed.
        try (InputStream in = new URL(store.endpoint() + "/logs/dev1/app.log").openStream()) {
            assertArrayEquals(Files.readAllBytes(log.toPath()), in.readAllBytes());
        }
        assertEquals("oss", new OssUploader().getUploaderInfo().type);
    }

    @Test
    public void missingParamOrFailedPutCallsOnError() throws Exception {
        UploadTask noToken = task("logs");
        noToken.params.remove("ossSecurityToken");
        // A missing credential param gives ossParmsNull, with "empty" as the code.
        assertEquals("onError ossParmsNull empty has oss param is null", upload(noToken));
        UploadTask noEndpoint = task("logs");
        noEndpoint.params.remove("ossEndpoint");
        // Without an endpoint the uploader reports ossCreateError.
        assertTrue(upload(noEndpoint).startsWith("onError ossCreateError empty "));

        // A bucket the store does not have makes the put fail, and the store's NoSuchBucket error
        // is passed on in the message.
        String outcome = upload(task("nobucket"));
        assertTrue(outcome, outcome.startsWith("onError ossPutError empty "));
        assertTrue(outcome, outcome.contains("NoSuchBucket"));

        // The log is deleted last because the earlier uploads still need it; a missing source
        // fails at the copy step.
        log.delete();
        assertTrue(upload(task("logs")).startsWith("onError ossCopyError empty Failed to copy file"));
    }
}
