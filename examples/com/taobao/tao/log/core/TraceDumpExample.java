/*
 * Registers a CommandRequest under the "RDWP_METHOD_TRACE_DUMP" key in the LogCore dispatcher's
 * listeners. It then submits an UploadRecord whose detail has that same type through LogManager
 * and prints the submit result. The listener prints any TraceCommand it receives as JSON.
 */
package com.taobao.tao.log.core;

import com.alibaba.fastjson.JSON;
import com.taobao.android.tlog.protocol.upload.UploadRecord;
import com.taobao.android.tlog.protocol.upload.UploadTask;
import com.taobao.tao.log.core.command.CommandListener;
import com.taobao.tao.log.core.command.TraceCommand;
import com.taobao.tao.log.core.plugin.engine.LogCore;
import com.taobao.tao.log.core.request.CommandRequest;
import com.taobao.tao.log.core.util.Pairs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The log SDK's part, with the core as the app starts it: registers a request for method-trace
 * dumps, submits such a record and prints the command that arrives.
 * Run: mvn -q test -Dtest=TraceDumpExample
 */
@RunWith(RobolectricTestRunner.class)
public class TraceDumpExample {

    @Test
    public void run() {
        CommandRequest request = new CommandRequest() {
            @Override
            public CommandListener getListener() {
                return new CommandListener() {
                    @Override
                    public void onResult(TraceCommand command, boolean isSuccess) {
                        System.out.println("command arrived: " + JSON.toJSONString(command));
                    }
                };
            }
        };
        // The key must equal record.detail.type below, and it must be registered before the
        // submit. The pair goes into the singleton's live list and is never removed here.
        LogCore.getInstance().getDispatcher().getListeners()
                .add(new Pairs.KeyValue<>("RDWP_METHOD_TRACE_DUMP", request));

        UploadRecord record = new UploadRecord();
        record.uploadId = "upload-1";
        record.remark = "session-1";
        record.detail = new UploadTask();
        record.detail.type = "RDWP_METHOD_TRACE_DUMP";
        record.detail.name = "trace-1";
        // The keys match those TraceDumpRequest.parse reads: traceData and timeout are present,
        // while heapData and maxRetries are absent and would stay null.
        record.detail.data = JSON.parseObject("{\"traceData\":{\"label\":\"main-thread\"},\"timeout\":5000}");
        System.out.println("submitted: " + LogManager.getInstance().submitRequest(record));
    }
}
