/*
 * Process-wide entry point that sets up the shared LogCore engine once in init and then forwards
 * module, reporter, launch and upload calls to it. The forwarding methods call LogCore directly
 * and do not check whether init has run.
 */
package com.taobao.tao.log.core;

import android.app.Application;

import com.taobao.android.tlog.protocol.upload.UploadRecord;
import com.taobao.tao.log.core.plugin.engine.LogCore;
import com.taobao.tao.log.core.plugin.Module;
import com.taobao.tao.log.core.plugin.Reporter;

import java.util.HashMap;
import java.util.concurrent.atomic.AtomicBoolean;

public class LogManager {
    AtomicBoolean initialized;      //单次初始化标志
    public LogConfig config;        //日志参数配置

    private LogManager() {
        initialized = new AtomicBoolean(false);
        config = null;
    }

    /**
     * Holder idiom: the instance is built when InstanceHolder is first loaded, on the first
     * getInstance call.
     */
    private static class InstanceHolder {
        private static LogManager instance = new LogManager();
    }

    public static synchronized LogManager getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * SDK初始化
     */

    public void init(Application application, LogConfig config) {
        // compareAndSet lets exactly one caller through, even when calls overlap; any later init,
        // even with another config, changes nothing.
        if (initialized.compareAndSet(false, true)) {       //单次初始化
            // A null config falls back to a default LogConfig, so config is non-null after init.
            this.config = config != null ? config : new LogConfig();
            String appId = this.config.appId;
            String logDir = this.config.logDir;
            String uploadAppKey = this.config.appKey;
            //日志参数配置
            LogCore.getInstance().debugEnabled = this.config.debugEnabled;
            // debugEnabled is set before start, so the flag is in place while start runs; the log
            // directory is applied only afterwards.
            LogCore.getInstance().start(application, uploadAppKey, appId);

            LogCore.getInstance().setLogDir(logDir);
        }
    }

    public void setModule(Module module) {
        if (module != null) {
            LogCore.getInstance().module = module;
        }
    }

    public void registerReporter(String id, Reporter reporter) {
        // Registration is skipped when either argument is null.
        if (id != null && reporter != null) {
            LogCore.getInstance().reporters.put(id, reporter);
        }
    }

    /**
     * 启动上报
     */
    public void onLaunchFinished(HashMap<String, String> map) {
        LogCore.getInstance().getUploader().report("event.launchFinished");
    }

    /**
     * 请求提交
     */
    public boolean submitRequest(UploadRecord uploadRecord) {
        return LogCore.getInstance().submit(uploadRecord);
    }
}
