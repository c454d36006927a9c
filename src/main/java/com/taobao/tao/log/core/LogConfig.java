package com.taobao.tao.log.core;

/**
 * 日志参数配置
 * The default constructor gives the defaults used for a null config: nulls and debug off.
 */
public class LogConfig {
    public String appId;            //应用id
    public String logDir;           //日志目录
    public String appKey;           //应用key
    public boolean debugEnabled;    //调试开关

    public LogConfig() {
    }

    public LogConfig(String appKey, String appId, String logDir) {
        this.appKey = appKey;
        this.appId = appId;
        this.logDir = logDir;
    }
}
