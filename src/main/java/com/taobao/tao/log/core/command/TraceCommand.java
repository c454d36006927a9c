/*
 * Mutable, serializable description of a trace or heap dump command, filled from an UploadRecord
 * by fillFrom and then saved or handed to listeners. fillFrom handles two task types. Method trace
 * dumps get buffer, timeout, retry and state defaults. Heap dumps get a usage threshold and a file
 * size cap. Any other type sets only the common identifying fields.
 */
package com.taobao.tao.log.core.command;

import com.taobao.android.tlog.protocol.upload.UploadRecord;
import com.taobao.android.tlog.protocol.upload.UploadTask;
import com.taobao.android.tlog.protocol.upload.model.base.BaseRecord;
import com.taobao.android.tlog.protocol.upload.request.HeapDumpRequest;
import com.taobao.android.tlog.protocol.upload.request.TraceDumpRequest;
import com.taobao.tao.log.TLogMain;
import com.taobao.tao.log.constants.LogConstants;

import java.io.Serializable;

public class TraceCommand implements Serializable{
    public Long timeout;                    //轨迹模式-采集时间
    public Integer bufferSize;              //缓冲区大小
    public Integer retryCount;              //重试次数
    public Integer maxRetries;              //最大重试次数
    public String commandType;              //命令类型
    public String sessionId;                //轨迹跟踪session
    public String dumpName;                 //dump记录号
    public String dumpPath;                 //dump路径
    public String appId;                    //应用id
    public Double threshold;                //heap模式-指标
    public Long maxFileSize;                //heap模式-文件最大长度
    public String state;                    //输出状态
    public BaseRecord traceData;    //上传输出文件
    public BaseRecord heapData;     //上传输出文件

    /**
     * Defaults before fillFrom: no retries made yet, up to three allowed, and a buffer size of
     * zero until a trace dump sets it.
     */
    public TraceCommand() {
        retryCount = 0;
        bufferSize = 0;
        maxRetries = 3;
    }

    /**
     * 参数填充
     */

    public void fillFrom(UploadRecord source) {
        UploadTask detail = source.detail;
        // Without a task detail the command keeps its constructor defaults, and all identifying
        // fields stay null.
        if (detail == null) {
            return;
        }
        this.commandType = source.detail.type;
        this.dumpName = source.detail.name;
        this.sessionId = source.remark;
        //  资源采样
        if (detail.type.equals("RDWP_METHOD_TRACE_DUMP")) {
            TraceDumpRequest traceDumpRequest = new TraceDumpRequest();
            // A parse failure is reported to the monitor and not rethrown; any fields the request
            // left null then fall back to the defaults below.
            try {
                traceDumpRequest.parse(detail.data, detail);
            } catch (Exception e) {
                e.printStackTrace();
                TLogMain.getInstance().getMonitor().stageError(LogConstants.MODEL, "TLOG.TraceTask", e);
            }
            if (traceDumpRequest.traceData != null) {
                this.traceData = traceDumpRequest.traceData;
            }
            if (traceDumpRequest.heapData != null) {
                this.heapData = traceDumpRequest.heapData;
            }
            this.dumpPath = source.detail.name;
            this.retryCount = 0;
            // A missing or zero maxRetries ends up as 3: null becomes 0 here, and the check below
            // replaces 0 with 3.
            this.maxRetries = traceDumpRequest.maxRetries != null ? traceDumpRequest.maxRetries : Integer.valueOf(0);
            if (traceDumpRequest.timeout != null) {
                this.timeout = traceDumpRequest.timeout;
            }
            this.retryCount = 0;
            if (this.maxRetries.intValue() == 0) {
                this.maxRetries = 3;
            }
            this.appId = source.uploadId;
            if (source.tokenType != null) {
                this.state = source.tokenType;
            }
            // State defaults to NOT_STARTED when the record carries no token type.
            if (this.state == null) {
                this.state = TaskState.NOT_STARTED.name();
            }
            //默认4M
            if (source.retryCount != null) {
                this.bufferSize = source.retryCount;
            }
            // A zero size, whether from the constructor or the record, becomes 4194304 bytes,
            // which is 4 x 1024 x 1024.
            if (this.bufferSize.intValue() == 0) {
                this.bufferSize = 4194304;
            }
            // The timeout defaults to 10000 when the request gave none.
            if (this.timeout == null) {
                this.timeout = 10000L;
            }
        } else if (detail.type.equals("RDWP_HEAP_DUMP")) {
            // This branch leaves the retry counters at their constructor defaults and sets no
            // state, timeout, buffer size or heap data.
            HeapDumpRequest heapDumpRequest = new HeapDumpRequest();
            try {
                heapDumpRequest.parse(detail.data, detail);
            } catch (Exception e) {
                e.printStackTrace();
                TLogMain.getInstance().getMonitor().stageError(LogConstants.MODEL, "TLOG.TraceTask", e);
            }
            if (heapDumpRequest.traceData != null) {
                this.traceData = heapDumpRequest.traceData;
            }
            Integer ratio = heapDumpRequest.ratio;
            // The integer ratio is a percentage, e.g. 60 gives 0.6. Without a ratio the threshold
            // is 0.6.
            this.threshold = ratio != null ? ratio.intValue() / 100.0 : 0.6;
            // Heap dump files are capped at 100 x 1024 x 1024 = 104857600 bytes.
            this.maxFileSize = 100 * 1024L * 1024;
        }
    }
}
