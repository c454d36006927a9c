package com.taobao.tao.log.core.plugin.engine;

import android.app.Application;

import com.taobao.android.tlog.protocol.upload.UploadRecord;
import com.taobao.android.tlog.protocol.upload.model.base.BaseRecord;
import com.taobao.tao.log.TLogMain;
import com.taobao.tao.log.constants.LogConstants;
import com.taobao.tao.log.core.command.CommandStore;
import com.taobao.tao.log.core.dispatch.CommandDispatcher;
import com.taobao.tao.log.core.dispatch.SharedPrefsCommandStore;
import com.taobao.tao.log.core.plugin.Module;
import com.taobao.tao.log.core.plugin.Reporter;
import com.taobao.tao.log.core.request.Callbacks;

import java.util.HashMap;
import java.util.Map;

/**
 * 日志引擎
 * Process-wide singleton holding what LogManager pushes into it; start creates the command store
 * and the command dispatcher.
 */
public class LogCore {
    public boolean debugEnabled;                                        //调试开关
    public Module module;                                               //注册模块
    public Map<String, Reporter> reporters = new HashMap<>();  //上报 id -> Reporter
    public String appKey;
    public String appId;
    public String logDir;

    private CommandStore store;
    private CommandDispatcher dispatcher;
    private final Uploader uploader = new Uploader();

    private LogCore() {
    }

    private static class InstanceHolder {
        private static LogCore instance = new LogCore();
    }

    public static synchronized LogCore getInstance() {
        return InstanceHolder.instance;
    }

    public void start(Application application, String appKey, String appId) {
        this.appKey = appKey;
        this.appId = appId;
        this.store = new SharedPrefsCommandStore(application);
        this.dispatcher = new CommandDispatcher();
    }

    public void setLogDir(String logDir) {
        this.logDir = logDir;
    }

    public CommandStore getStore() {
        return store;
    }

    /**
     * Callers register their requests in its listener set.
     */
    public CommandDispatcher getDispatcher() {
        return dispatcher;
    }

    /**
     * 请求提交: false when the core is not started.
     */
    public boolean submit(UploadRecord uploadRecord) {
        if (dispatcher == null) {
            return false;
        }
        dispatcher.dispatch(uploadRecord);
        return true;
    }

    public Uploader getUploader() {
        return uploader;
    }

    public static class Uploader {
        /**
         * 事件上报: handed on to the log SDK's monitor.
         */
        public void report(String event) {
            TLogMain.getInstance().getMonitor().stageInfo(LogConstants.MODEL, "TLOG.Report", event);
        }

        /**
         * Runs the request's store and upload actions, each only when it is enabled.
         */
        public void upload(BaseRecord traceData, Callbacks.Action store, BaseRecord heapData, Callbacks.Action uploader, boolean localSave) {
            if (store.isEnabled()) {
                store.process();
            }
            if (uploader.isEnabled()) {
                uploader.process();
            }
        }
    }
}
