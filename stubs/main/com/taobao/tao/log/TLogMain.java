/*
 * Stand-in for the log SDK's TLogMain (the SDK around the log core can't be had):
 * only the members that this project calls. Its monitor logs each stage and keeps it.
 */
package com.taobao.tao.log;

import com.taobao.tao.log.monitor.TLogMonitor;

public class TLogMain {
    private static final TLogMain INSTANCE = new TLogMain();
    private final TLogMonitor monitor = new TLogMonitor();

    public static TLogMain getInstance() {
        return INSTANCE;
    }

    public TLogMonitor getMonitor() {
        return monitor;
    }
}
