/*
 * Tests LogManager as a thin front for the LogCore singleton. Each test runs after the
 * application's own onCreate has initialized the manager again. The tests check that init keeps
 * the first config, that null module and reporter arguments are ignored, and that launch
 * completion reaches the TLog monitor. Most of the file turns UploadRecords into TraceCommands:
 * delivered by command type to registered listeners, or without a listener, persisted and handed
 * to the request's enabled store and upload actions. The helpers register requests straight on the
 * dispatcher and build records whose fields can be traced into the resulting commands.
 */
package com.taobao.tao.log.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.alibaba.fastjson.JSON;
import com.taobao.android.tlog.protocol.upload.UploadRecord;
import com.taobao.android.tlog.protocol.upload.UploadTask;
import com.taobao.tao.log.TLogMain;
import com.taobao.tao.log.core.command.CommandListener;
import com.taobao.tao.log.core.command.CommandStore;
import com.taobao.tao.log.core.command.TraceCommand;
import com.taobao.tao.log.core.plugin.Module;
import com.taobao.tao.log.core.plugin.Reporter;
import com.taobao.tao.log.core.plugin.engine.LogCore;
import com.taobao.tao.log.core.request.Callbacks;
import com.taobao.tao.log.core.request.CommandRequest;
import com.taobao.tao.log.core.util.Pairs;
import com.zenvatro.alifunction.MutiApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LogManagerTest {
    /**
     * Command types the dispatcher routes on; a record of any other type is accepted but reaches
     * no listener.
     */
    private static final String TRACE = "RDWP_METHOD_TRACE_DUMP";
    private static final String HEAP = "RDWP_HEAP_DUMP";

    private MutiApplication app;
    private final LogManager manager = LogManager.getInstance();
    private final LogCore core = LogCore.getInstance();

    @Before
    public void initAsTheAppDoes() {
        // the managers outlive each test's application: let this one's onCreate initialize again
        app = (MutiApplication) RuntimeEnvironment.getApplication();
        manager.initialized.set(false);
        app.onCreate();
    }

    @Test
    public void initTakesTheFirstConfigOnlyAndNullGivesTheDefaults() {
        // After onCreate the core holds the app's key and id and a log directory under files/tlog,
        // with debug off.
        assertEquals(app.getAppConfig().getAppKey(), core.appKey);
        assertEquals(app.getAppConfig().getAppId(), core.appId);
        assertEquals(new File(app.getFilesDir(), "tlog").getAbsolutePath(), core.logDir);
        assertFalse(core.debugEnabled);

        LogConfig debug = new LogConfig("key2", "app2", "/logs2");
        debug.debugEnabled = true;
        // Ignored: the manager is already initialized, so the app's config and debug flag stay.
        manager.init(app, debug);
        assertEquals(app.getAppConfig().getAppKey(), core.appKey);
        assertFalse(core.debugEnabled);

        manager.initialized.set(false);
        manager.init(app, debug);
        // Once a config has been taken, a later null init changes nothing.
        manager.init(app, null);
        assertTrue(core.debugEnabled);
        assertEquals(Arrays.asList("key2", "app2", "/logs2"), Arrays.asList(core.appKey, core.appId, core.logDir));

        manager.initialized.set(false);
        // With the flag cleared, a null config alone leaves key, id and directory null and debug
        // off.
        manager.init(app, null);
        assertFalse(core.debugEnabled);
        assertEquals(Arrays.asList(null, null, null), Arrays.asList(core.appKey, core.appId, core.logDir));
    }

    @Test
    public void setModuleAndRegisterReporterIgnoreNulls() {
        Module module = new Module() {};
        manager.setModule(module);
        // A null module leaves the earlier module in place.
        manager.setModule(null);
        assertSame(module, core.module);

        Reporter reporter = new Reporter() {};
        int before = core.reporters.size();
        manager.registerReporter("crash", reporter);
        manager.registerReporter(null, reporter);
        manager.registerReporter("anr", null);
        assertSame(reporter, core.reporters.get("crash"));
        // Only the call with both a name and a reporter adds an entry, so the map grows by exactly
        // one.
        assertEquals(before + 1, core.reporters.size());
    }

    @Test
    public void launchFinishedIsReportedToTheMonitor() {
        manager.onLaunchFinished(new HashMap<String, String>());
        List<String> stages = TLogMain.getInstance().getMonitor().getStages();
        String last = stages.get(stages.size() - 1);
        // The stage text must start with the INFO level and end with the launch event name.
        assertTrue(last, last.startsWith("INFO ") && last.endsWith(" event.launchFinished"));
    }

    @Test
    public void traceDumpIsDeliveredFilledFromTheRecord() {
        List<TraceCommand> traces = listen(TRACE);
        // A request registered for the other type: it must stay untouched, so its dumpName is
        // checked null at the end.
        CommandRequest heapRequest = register(HEAP, storing(null, null, null));

        assertTrue(manager.submitRequest(record(TRACE, "dump1",
                "{\"traceData\":{\"label\":\"t\"},\"heapData\":{\"label\":\"h\"},\"maxRetries\":5,\"timeout\":2000}", "RUNNING", 1024)));
        assertTrue(manager.submitRequest(record(TRACE, "dump2", "{}", null, null)));

        assertEquals(2, traces.size());
        TraceCommand full = traces.get(0);
        assertEquals(TRACE, full.commandType);
        // The record's name fills both dump name and path, its remark the session id, its uploadId
        // the appId and its tokenType the state.
        assertEquals(Arrays.asList("dump1", "dump1", "session-dump1", "upload-dump1", "RUNNING"),
                Arrays.asList(full.dumpName, full.dumpPath, full.sessionId, full.appId, full.state));
        assertEquals("t", full.traceData.label);
        assertEquals("h", full.heapData.label);
        assertEquals(Integer.valueOf(5), full.maxRetries);
        assertEquals(Long.valueOf(2000), full.timeout);
        // bufferSize is taken from the record's retryCount, 1024 here.
        assertEquals(Integer.valueOf(1024), full.bufferSize);
        TraceCommand bare = traces.get(1);
        // With an empty data object and no token or retry count, the defaults apply: NOT_STARTED,
        // 3 retries, a 4194304-byte (4 × 1024 × 1024) buffer and 10000 timeout.
        assertEquals("NOT_STARTED", bare.state);
        assertNull(bare.traceData);
        assertEquals(Integer.valueOf(3), bare.maxRetries);
        assertEquals(Integer.valueOf(4194304), bare.bufferSize);
        assertEquals(Long.valueOf(10000), bare.timeout);
        assertNull(heapRequest.dumpName);
    }

    @Test
    public void heapDumpGetsThresholdAndAnUnregisteredTypeReachesNobody() {
        List<TraceCommand> heaps = listen(HEAP);
        List<TraceCommand> traces = listen(TRACE);

        manager.submitRequest(record(HEAP, "heap1", "{\"ratio\":60,\"traceData\":{\"label\":\"t\"}}", null, null));
        manager.submitRequest(record(HEAP, "heap2", "{}", null, null));
        // An unregistered type is still accepted, yet no listener receives it.
        assertTrue(manager.submitRequest(record("RDWP_OTHER", "other", "{}", null, null)));

        assertTrue(traces.isEmpty());
        assertEquals(2, heaps.size());
        // A ratio of 60 becomes a threshold of 0.6; heap2 has no ratio and still gets 0.6, the
        // default. The max file size is 104857600, that is 100 × 1024 × 1024.
        assertEquals(Double.valueOf(0.6), heaps.get(0).threshold);
        assertEquals("t", heaps.get(0).traceData.label);
        assertEquals(Long.valueOf(104857600L), heaps.get(0).maxFileSize);
        assertEquals(Double.valueOf(0.6), heaps.get(1).threshold);
        assertEquals("heap2", heaps.get(1).dumpName);
    }

    @Test
    public void withoutListenerTheCommandIsStoredAndTheEnabledActionsRun() {
        List<String> ran = new ArrayList<>();
        CommandRequest both = register(TRACE, storing("both", action(ran, "store", true), action(ran, "upload", true)));
        CommandRequest storeOnly = register(HEAP, storing("storeOnly", action(ran, "store2", true), action(ran, "upload2", false)));

        manager.submitRequest(record(TRACE, "dump1", "{\"traceData\":{\"label\":\"t\"}}", null, null));
        manager.submitRequest(record(HEAP, "heap1", "{}", null, null));

        // Store runs before upload for each request, and the disabled upload2 does not run.
        assertEquals(Arrays.asList("store", "upload", "store2"), ran);
        CommandStore store = core.getStore();
        // The store keys each command by the request's key, so loading with the same request gives
        // back the filled command.
        TraceCommand loaded = store.load(both);
        assertEquals("dump1", loaded.dumpName);
        assertEquals("session-dump1", loaded.sessionId);
        assertEquals("t", loaded.traceData.label);
        assertEquals(Long.valueOf(10000), loaded.timeout);
        assertEquals(Double.valueOf(0.6), store.load(storeOnly).threshold);

        // An unknown key loads as null, and so does malformed JSON written under a key in the
        // store's preferences file.
        assertNull(store.load(storing("missing", null, null)));
        app.getSharedPreferences("godeye_command_config", Context.MODE_PRIVATE).edit().putString("bad", "}{").commit();
        assertNull(store.load(storing("bad", null, null)));
    }

    private List<TraceCommand> listen(String type) {
        final List<TraceCommand> received = new ArrayList<>();
        register(type, new CommandRequest() {
            @Override
            public CommandListener getListener() {
                return new CommandListener() {
                    @Override
                    public void onResult(TraceCommand command, boolean isSuccess) {
                        received.add(command);
                    }
                };
            }
        });
        return received;
    }

    private CommandRequest register(String type, CommandRequest request) {
        // Adds a type-to-request pair straight to the dispatcher's listener list.
        core.getDispatcher().getListeners().add(new Pairs.KeyValue<>(type, request));
        return request;
    }

    /**
     * A request with no listener override, carrying a store key and the two actions, either of
     * which may be null.
     */
    private static CommandRequest storing(String key, final Callbacks.Action store, final Callbacks.Action uploader) {
        CommandRequest request = new CommandRequest() {
            @Override
            public Callbacks.Action getStore() {
                return store;
            }

            @Override
            public Callbacks.Action getUploader() {
                return uploader;
            }
        };
        request.key = key;
        return request;
    }

    private static Callbacks.Action action(final List<String> ran, final String name, final boolean enabled) {
        return new Callbacks.Action() {
            @Override
            public boolean isEnabled() {
                return enabled;
            }

            @Override
            public void process() {
                ran.add(name);
            }
        };
    }

    /**
     * Builds a record whose fields map one-to-one onto what the tests assert: remark and uploadId
     * are derived from name so their path into the command is visible.
     */
    private static UploadRecord record(String type, String name, String data, String tokenType, Integer retryCount) {
        UploadRecord record = new UploadRecord();
        record.detail = new UploadTask();
        record.detail.type = type;
        record.detail.name = name;
        record.detail.data = JSON.parseObject(data);
        record.remark = "session-" + name;
        record.uploadId = "upload-" + name;
        record.tokenType = tokenType;
        record.retryCount = retryCount;
        return record;
    }
}
