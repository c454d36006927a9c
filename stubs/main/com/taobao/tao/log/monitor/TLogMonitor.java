/*
 * Stand-in for the log SDK's stage monitor: logs each stage and keeps it in getStages(),
 * where a run can read what the log core and its plug-ins reported.
 */
package com.taobao.tao.log.monitor;

import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class TLogMonitor {
    private static final String TAG = "TLogMonitor";
    private final List<String> stages = Collections.synchronizedList(new ArrayList<String>());

    public void stageError(String module, String stage, Throwable error) {
        record("ERROR", module, stage, String.valueOf(error));
    }

    public void stageError(String module, String stage, String message) {
        record("ERROR", module, stage, message);
    }

    public void stageInfo(String module, String stage, String message) {
        record("INFO", module, stage, message);
    }

    public List<String> getStages() {
        synchronized (stages) {
            return new ArrayList<>(stages);
        }
    }

    private void record(String level, String module, String stage, String message) {
        String line = level + " " + module + " " + stage + " " + message;
        Log.i(TAG, line);
        stages.add(line);
    }
}
