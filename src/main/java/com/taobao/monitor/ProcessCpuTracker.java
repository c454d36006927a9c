/*
 * Samples CPU usage of one process and of the whole device by reading Linux proc files through
 * Android's hidden Process.readProcFile. The constructor obtains that method by reflection,
 * together with the tick length in milliseconds. Each updateCpuUsage call reads /proc/stat and the
 * process stat file into the shared cpuStats and procStats arrays and refreshes the load averages.
 * It then turns the difference from the counters saved on the previous call into percentages, so
 * results depend on how often and in what order calls are made. getThreadCpuTime and readProcEntry
 * reuse the same reflected method and statFlags layout for single threads or other entries.
 */
package com.taobao.monitor;

import android.os.Process;
import android.system.OsConstants;
import android.util.Log;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

public class ProcessCpuTracker implements Serializable {
    /**
     * Filled by statFlags reads: index 0 minflt, 1 majflt, 2 utime, 3 stime, 4 num_threads, 5
     * starttime, matching the six long-output columns in statFlags.
     */
    final long[] procStats = new long[6];
    /**
     * Cumulative tick counters from the first line of /proc/stat, in the order listed for
     * cpuFlags, overwritten on each successful read.
     */
    final long[] cpuStats = new long[7];
    /**
     * Last accepted load averages, updated only when a read gives no value above 200.
     */
    final float[] loadAverages = new float[3];
    /**
     * Scratch buffer that readProcFile writes into before the values are checked and copied to
     * loadAverages.
     */
    float[] loadAverageBuf = new float[3];
    //readProcFile 的格式位：32 = PROC_SPACE_TERM，0x100 = PROC_COMBINE，0x200 = PROC_PARENS，
    //0x1000 = PROC_OUT_STRING，0x2000 = PROC_OUT_LONG，0x4000 = PROC_OUT_FLOAT
    //"/proc/stat" 第一行：跳过 "cpu" 标签，读出 user、nice、system、idle、iowait、irq、softirq 七列
    static final int[] cpuFlags = new int[]{
            288,
            8224, 8224,
            8224, 8224,
            8224, 8224,
            8224};
    //"/proc/pid/stat"：括号内的 comm 为一列，读出 minflt、majflt、utime、stime、num_threads、starttime 六列
    static final int[] statFlags = new int[]{
            32,
            544,
            32,
            32,
            32,
            32, 32,
            32, 32,
            8224,
            32, 8224,
            32, 8224,
            8224, 32,
            32, 32, 32,
            8224, 32,
            8224, 32};
    /**
     * Each entry is 0x4000|32, a space-terminated column stored as a float, so the first three
     * columns of /proc/loadavg land in the float buffer.
     */
    private static final int[] loadavgFlags = new int[]{
            16416,
            16416,
            16416};
    /**
     * Process user and system ticks since the previous successful sample; both are forced to 0
     * when either counter is below its saved value.
     */
    int processUserDelta;
    int processSysDelta;
    long majorFaults;
    long procUserTime;
    long procSysTime;
    long processTimeNow;
    long processTimeDelta;
    /**
     * Process counters from the previous sample; they are zero before the first call, so the first
     * deltas cover all ticks the process has used.
     */
    long lastProcUserTime;
    long lastProcSysTime;
    long threadCount;
    long procStartMs;
    long procCpuTime;
    long busyTime;
    long iowaitTicks;
    /**
     * Device-wide counters saved from the previous sample; lastUserTime holds user plus nice.
     */
    long lastUserTime;
    long lastSystemTime;
    long lastIdleTime;
    long lastIoWaitTime;
    long lastIrqTime;
    long lastSoftIrqTime;
    long busyDelta;
    long totalDelta;
    long allCpuTime;
    long lastTicks;
    int userDelta;
    int systemDelta;
    int iowaitDelta;
    int irqDelta;
    int idleDelta;
    int softIrqDelta;
    /**
     * Process CPU percent capped at userPercent, the device user+nice+system percent, which is
     * itself capped at 100.
     */
    int totalPercent;
    int userPercent;
    int iowaitPercent;
    /**
     * Share of iowait in all ticks counted by /proc/stat since boot, not per interval.
     */
    float ioWaitRatio;
    int sampleCount = 4;
    Method readProcFileMethod;
    /**
     * Milliseconds per clock tick, 10 when CLK_TCK is 100; used to convert starttime to
     * milliseconds.
     */
    int msPerTick;
    String statPath;

    /**
     * If the readProcFile lookup fails, the field stays null: updateCpuUsage then returns 0 on
     * every call, and the other methods catch the resulting exception.
     */
    public ProcessCpuTracker(int pid) {
        try {
            statPath = "/proc/" + pid + "/stat";
            readProcFileMethod = Process.class.getMethod("readProcFile", String.class, int[].class, String[].class, long[].class, float[].class);
            readProcFileMethod.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        //反射调用：(int) Os.sysconf()
        try {
        //adb shell getconf CLK_TCK 返回100说明一个tick间隔10ms
        if (OnLineMonitor.sdkVersion >= 23 && msPerTick == 0) {
                // Reached whenever the SDK level is 23 or higher, because msPerTick is still 0 in
                // the constructor; below 23 a 10 ms tick is assumed.
                Class<?> libcore = Class.forName("libcore.io.Libcore");
                Class<?> osClass = Class.forName("libcore.io.Os");
                Field os = libcore.getDeclaredField("os");
                os.setAccessible(true);
                Object osObject = os.get(libcore);
                Method mSysconfMethod = osClass.getMethod("sysconf", int.class);
                mSysconfMethod.setAccessible(true);
                // Example: CLK_TCK 100 gives 1000 / 100 = 10 ms. A result above 1000 truncates to
                // 0 and is replaced with 10 below, and a zero result throws ArithmeticException,
                // which also ends at 10.
                long value = (long) mSysconfMethod.invoke(osObject, OsConstants._SC_CLK_TCK);
                msPerTick = (int) (1000L / value);
            }else {
                msPerTick = 10;
            }

        if(msPerTick == 0){
            msPerTick = 10;
        }
        } catch (Exception e) {
            e.printStackTrace();
            msPerTick = 10;
        }
    }

    /**
     * Returns utime plus stime in ticks for a thread of the current process, or 0 when the read
     * fails or throws.
     */
    long getThreadCpuTime(int tid) {
        try {
            long[] statsData = new long[6];
            if ((boolean) readProcFileMethod.invoke(null, "/proc/" + Process.myPid() + "/task/" + tid + "/stat", statFlags, null, statsData, null)) {
                return statsData[2] + statsData[3];
            }
            return 0;
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return 0;
    }

    //"/proc/loadavg" 的前三列：过去1分钟、5分钟、15分钟的平均负载
        void updateLoadAverage() {
        float[] buf;
        buf = loadAverageBuf;

        try {
            // Zeroed first so a partial read leaves zeros rather than values from the last call.
            buf[0] = 0;
            buf[1] = 0;
            buf[2] = 0;
            if ((boolean) readProcFileMethod.invoke(null, "/proc/loadavg", loadavgFlags, null, null, buf)) {
                // A value above 200 is treated as a bad read and the previous loadAverages are
                // kept; loadAverageBuf is the same array as buf.
                if (loadAverageBuf[0] > 200.0f || loadAverageBuf[1] > 200.0f || loadAverageBuf[2] > 200.0f) {
                    return;
                }
                loadAverages[0] = buf[0];
                loadAverages[1] = buf[1];
                loadAverages[2] = buf[2];
            }
        } catch (Exception e) {
            e.printStackTrace();
        }


    }
    //读取进程（tid 为 0 时）或线程的 stat 与 comm，结果写入 outLongs 和 outStrings
        boolean readProcEntry(int pid, int tid, String[] outStrings, long[] outLongs, float[] outFloats) {

        // The comm file is read only when outStrings is given and the stat read, if requested,
        // succeeded; with both arrays null the result is true.
        boolean done = true;

        if (tid == 0) {

            if (outLongs != null) {
                try {
                    done = (boolean) readProcFileMethod.invoke(null, "/proc/" + pid + "/stat", statFlags, null, outLongs, null);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return done;
                }

            }
            if (done && outStrings != null) {
                try {
                    done = (boolean) readProcFileMethod.invoke(null, "/proc/" + pid + "/comm", commFlags, outStrings, null, null);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
            return done;
        } else {

            // A nonzero tid selects the thread under /proc/pid/task instead of the process itself.
            if (outLongs != null) {
                try {
                    done = (boolean) readProcFileMethod.invoke(null, "/proc/" + pid + "/task/" + tid + "/stat", statFlags, null, outLongs, null);
                } catch (Throwable t) {
                    t.printStackTrace();
                    return done;
                }

            }
            if (done && outStrings != null) {
                try {
                    done = (boolean) readProcFileMethod.invoke(null, "/proc/" + pid + "/task/" + tid + "/comm", commFlags, outStrings, null, null);
                } catch (Throwable t) {
                    t.printStackTrace();
                }

            }
            return done;
        }
    }

    /**
     * One string column ended by a space (0x1000|32), read from a comm file.
     */
    static final int[] commFlags = new int[]{
            4128,
    };


    /**
     * Returns the process CPU percent of all device ticks since the previous successful call. It
     * returns 0 when a read fails, any counter goes backwards, or fewer than two device ticks
     * passed.
     */
    public int updateCpuUsage(){
        if(readProcFileMethod == null || statPath == null){
            Log.w("ProcessCpu", "readProcFile : " + readProcFileMethod + ", mPidStatFile : " + statPath);

            return 0;
        }

        try {

            // A failed /proc/stat read returns before anything is saved, so the next call still
            // diffs against the older sample.
            if(!(boolean) readProcFileMethod.invoke(null,"/proc/stat",cpuFlags,null,cpuStats,null)){
                return 0;
            }
            // Read before the success check so that updateLoadAverage runs on every call that got
            // /proc/stat, even when the process read fails.
            boolean processStat = (boolean) readProcFileMethod.invoke(null,statPath,statFlags,null,procStats,null);
            updateLoadAverage();
            //进程的 stat 读取成功才更新
            if(processStat){
                procUserTime = procStats[2];
                procSysTime = procStats[3];
                majorFaults = procStats[1];
                threadCount = procStats[4];
                // starttime counts ticks since boot; 500 ticks at 10 ms give 5000 ms.
                procStartMs = procStats[5] * msPerTick;
                procCpuTime = procUserTime + procSysTime;
                // A counter below its saved value yields zero deltas instead of negative ones, and
                // the new values are still saved below as the next baseline.
                if (procUserTime < lastProcUserTime || procSysTime < lastProcSysTime) {
                    processUserDelta = 0;
                    processSysDelta = 0;
                } else {
                    //差值
                    processUserDelta = (int) (procUserTime - lastProcUserTime);
                    processSysDelta = (int) (procSysTime - lastProcSysTime);
                }

                processTimeNow = procUserTime + procSysTime;
                //user+nice 的 ticks
                long userNiceCpuTime = cpuStats[0] + cpuStats[1];
                //system 的 ticks
                long systemCpuTime = cpuStats[2];
                // 空闲的ticks
                long idleCpuTime = cpuStats[3];
                // 等待I/O时长
                long ioWaitCpuTime = cpuStats[4];
                long irqCpuTime = cpuStats[5];
                long softIrqCpuTime = cpuStats[6];
                // ================ stat 的更新 =============
                busyTime = userNiceCpuTime + systemCpuTime;

                // Sum of all seven columns, also the divisor for ioWaitRatio.
                allCpuTime = busyTime + idleCpuTime + ioWaitCpuTime + irqCpuTime + softIrqCpuTime;

                ioWaitRatio = ioWaitCpuTime * 100.0f / allCpuTime;

                iowaitTicks = ioWaitCpuTime;

                int processCpuPercent = 0;
                // If any device counter dropped, all deltas are zeroed, the percentages keep their
                // old values and this call returns 0.
                if (userNiceCpuTime < lastUserTime
                        || systemCpuTime < lastSystemTime
                        || ioWaitCpuTime < lastIoWaitTime
                        || irqCpuTime < lastIrqTime
                        || softIrqCpuTime < lastSoftIrqTime
                        || idleCpuTime < lastIdleTime) {
                    userDelta = 0;
                    systemDelta = 0;
                    iowaitDelta = 0;
                    irqDelta = 0;
                    softIrqDelta = 0;
                    idleDelta = 0;
                } else {
                    // deltas
                    userDelta = (int) (userNiceCpuTime - lastUserTime);
                    systemDelta = (int) (systemCpuTime - lastSystemTime);
                    iowaitDelta = (int) (ioWaitCpuTime - lastIoWaitTime);
                    irqDelta = (int) (irqCpuTime - lastIrqTime);
                    softIrqDelta = (int) (softIrqCpuTime - lastSoftIrqTime);
                    idleDelta = (int) (idleCpuTime - lastIdleTime);
                    long totalDeltaTime = userDelta + systemDelta + iowaitDelta + irqDelta + softIrqDelta + idleDelta;

                    totalDelta = totalDeltaTime;
                    busyDelta = userDelta + systemDelta;
                    processTimeDelta = (procUserTime + procSysTime) - (lastProcUserTime + lastProcSysTime);
                    // Example: process deltas 30 against a device total of 200 ticks, with
                    // user+system 80 and iowait 10. This returns 15 and sets userPercent 40,
                    // iowaitPercent 5 and totalPercent 15.
                    if (totalDeltaTime > 1) {
                        processCpuPercent = (int) ((processUserDelta + processSysDelta) * 100 / totalDeltaTime);
                        userPercent = (int) (((userDelta + systemDelta) * 100) / totalDeltaTime);
                        totalPercent = processCpuPercent;
                        iowaitPercent = (int) ((iowaitDelta * 100) / totalDeltaTime);
                        if(userPercent > 100){
                            userPercent = 100;
                        }
                        // Only totalPercent is capped; the returned processCpuPercent is not.
                        if (totalPercent > userPercent) {
                            totalPercent = userPercent;
                        }
                    }
                }

                //记录本次的值，供下次计算差值
                lastProcUserTime = procUserTime;
                // Saved even when deltas were zeroed, so a drop in counters is absorbed after one
                // call.
                lastProcSysTime = procSysTime;

                //系统整机数据更新
                lastUserTime = userNiceCpuTime;
                lastSystemTime = systemCpuTime;
                lastIoWaitTime = ioWaitCpuTime;
                lastIrqTime = irqCpuTime;
                lastSoftIrqTime = softIrqCpuTime;
                lastIdleTime = idleCpuTime;

                return processCpuPercent;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    return 0;
    }




}
