/*
 * Sends startup, post and pull requests through RpcMessageBuilder to a local LogServer and checks
 * what arrived and what came back. Each test gets a new server, which is stopped afterward.
 * Failures show up in the stage list of the global TLogMain monitor, which keeps growing across
 * tests, so the failure tests note its size first and look only at stages added after that.
 */
package com.taobao.android.tlog.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.motu.tbrest.SendService;
import com.taobao.tao.log.TLogMain;
import com.taobao.tao.log.message.MessageRequest;
import com.taobao.tao.log.message.MessageResponse;
import com.zenvatro.server.LogServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class RpcMessageBuilderTest {
    private LogServer server;
    private final RpcMessageBuilder builder = new RpcMessageBuilder();

    @Before
    public void setUp() throws Exception {
        server = new LogServer();
        // This is set on a shared singleton before every test, so it stays set for any test that
        // runs later in the same process.
        SendService.getInstance().openHttp = true;
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private MessageRequest request(String host) {
        MessageRequest request = new MessageRequest();
        request.host = host;
        request.id = "msg-1";
        // The space and ampersand check that the id is encoded; the pull test queues a message
        // under the raw id and only gets it back if the id arrived intact.
        request.deviceId = "dev 1&x";
        request.appKey = "key1";
        request.publicKeyDigest = "digest1";
        request.content = "payload";
        return request;
    }

    private List<String> stagesSince(int from) {
        List<String> stages = TLogMain.getInstance().getMonitor().getStages();
        // Returns a view over the tail, holding only the stages logged after the noted size.
        return stages.subList(from, stages.size());
    }

    @Test
    public void startupAndPostSendDigestAndContentToTheirPaths() {
        MessageResponse startup = builder.sendStartup(request(server.host()));
        MessageResponse post = builder.sendPost(request(server.host()));

        List<LogServer.Posted> posted = server.posted();
        assertEquals(LogServer.STARTUP, posted.get(0).path);
        assertEquals(LogServer.POST, posted.get(1).path);
        for (LogServer.Posted p : posted) {
            assertEquals("digest1", p.form.get("publicKeyDigest"));
            assertEquals("payload", p.form.get("content"));
        }
        assertEquals("msg-1", startup.id);
        // The server numbers requests across both paths, so startup gets 1 and post gets 2.
        assertEquals("{\"success\":true,\"received\":1}", startup.body);
        assertEquals("{\"success\":true,\"received\":2}", post.body);
    }

    @Test
    public void pullSendsEncodedDeviceIdAndGetsWhatIsQueued() {
        server.queue("dev 1&x", "key1", "{\"command\":\"upload\"}");

        MessageResponse pulled = builder.sendPull(request(server.host()));

        assertEquals("msg-1", pulled.id);
        assertEquals("{\"command\":\"upload\"}", pulled.body);
        // The first pull drains the queued message, so a second pull gets an empty body.
        assertEquals("", builder.sendPull(request(server.host())).body);
    }

    @Test
    public void nullHostGivesNullAndStartupAndPostReportIt() {
        int from = TLogMain.getInstance().getMonitor().getStages().size();

        assertNull(builder.sendStartup(request(null)));
        assertNull(builder.sendPost(request(null)));
        assertNull(builder.sendPull(request(null)));

        List<String> stages = stagesSince(from);
        // Only startup and post log the null host; pull just returns null.
        assertEquals(2, stages.size());
        for (String stage : stages) {
            assertTrue(stage, stage.startsWith("ERROR TLOG.RPC HOST NULL"));
        }
    }

    @Test
    public void unreachableHostReportsTheErrorAndGivesNoResponse() throws Exception {
        int port;
        // Port 0 asks for a free port, and closing the socket right away leaves nothing listening
        // there.
        try (ServerSocket socket = new ServerSocket(0)) {
            port = socket.getLocalPort();
        }
        int from = TLogMain.getInstance().getMonitor().getStages().size();

        assertNull(builder.sendPost(request("127.0.0.1:" + port)));
        assertNull(builder.sendPull(request("127.0.0.1:" + port)));
        assertTrue(stagesSince(from).get(0).startsWith("ERROR TLOG.RPC RPC SEND ERROR"));
    }
}
