/*
 * Gathers CPU, GPU, screen and memory details of the device, scores each on a rough scale, and
 * keeps the probed values in a one-field-per-line text cache under the app's files directory. When
 * the cache exists, the constructor loads it and sets busy, so attachProbeView and saveCache
 * return early. Otherwise attachProbeView adds a hidden GL view whose renderer reads the GPU
 * strings on the GL thread, removes the view, reads the GPU clock and notifies the monitor. Most
 * values are also copied into monitor.deviceState.info. The constructor and saveCache must keep
 * the same line order.
 */
package com.taobao.monitor;

import android.app.Activity;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Build;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * 获取cpu gpu信息
 *
 * 这里主要的方法有:
 * readCpuModel  读取cpu型号。
 * readGpuMaxFreq  读取gpu最大频率。
 * getBrandScore 根据设备厂商进行简单的评分。
 * getGpuScore 根据gpu型号和频率，对gpu进行评分。
 * getCpuScore 根据cpu型号，核数等对cpu进行评分。
 * getMemoryScore 获取内存信息评分。
 * getScreenScore 根据屏幕密度,分辨率等,对屏幕进行评分。
 * getCoreScore 根据核心数直接评分
 */

public class CpuGpuInfo {

    //设备信息录入监控类。
    OnLineMonitor monitor;

    //Thread 的静态计数字段（未知时为 null），启动各阶段读到 frameCountDelta。
    Field counterField;
    int[] frameCountDelta = new int[3];

    //最近销毁的页面名（detailed 模式）。
    String destroyedPageName;

    //获取显示屏密度
    float density;

    //获取宽度
    int screenWidth;

    //屏幕高度
    int screenHeight;

    // 获取内核数
    int coreCount = 0;

    // cpu model
    protected String cpuModel;

    //cpu厂商
    protected String cpuBrand;

    //cpu评级。
    int modelScore;

    //soc tier
    protected String socTier10 = "MSM8996,MSM8997,MSM8998,MSM8996PRO,MSM8996 PRO," +
            "MSM8994,EXYNOS8890,EXYNOS8895,EXYNOS7420," +
            "KIRIN970,HI3660";

    /**
     * Each tier string is a comma-separated list of upper-case model names, but findTier matches
     * with String.contains on the whole string, so a model matches if it is any substring of the
     * list, separators included.
     */
    protected String socTier9 = "MSM8946,MSM8956,MSM8992,HI3650,VBOX86";

    protected String socTier8 = "APQ8084,MSM8084,MSM8953,HI3630,EXYNOS5433,HI3635,EXYNOS5";

    protected String socTier7 = "MSM8X74,MSM8X74AA,MSM8X74AB,MSM8X74AC,MSM8674,MSM8274,MSM8074,EXYNOS5430,EXYNOS7870,EXYNOS7580,"
            + "EXYNOS5433,MT679X,MT6797T,MT6797,EXYNOS5420,UNIVERSAL5420,RANCHU";

    protected String socTier6 = "MT675X,MT6795,MT6755,MT6752,MT6753,EXYNOS5800,EXYNOS5422,EXYNOS5410,MSM8952,MSM8940,PXA1936,HI6210SFT";

    protected String socTier5 = "EXYNOS5260,EXYNOS5250,MT6750,MT6735,MSM8939V2,MSM8937,MSM8929,APQ8064,MSM8917,"
            + "EXYNOS52,K3V2+,REDHOOKBAY,PXA1908,SC9860,HI6620OEM";

    protected String socTier4 = "MT6595,MT6592,MT6582,MSM8936,MSM8909,MSM8909V2,MSM8916V2,MSM8208,MSM8960T,MSM8260A,MSM8660A,"
            + "MSM8960,MSM8X12,MSM8X10,MSM8X30,LC1860";

    protected String socTier3 = "K3V2E,K3V2,MT6589,EXYNOS4210,EXYNOS4212,MSM8X25Q,MSM8X26,PXA1088,PXA1L88";

    protected String socTier2 = "MSM8260,MSM8660,MSM8625,MSM8225,MSM8655,APQ8055,MSM7230,MSM7630,GOLDFISH,"
            + "EXYNOS3475,EXYNOS3110";

    protected String socTier1 = "MSM8255T,MSM8655T,MSM7627A,MSM7227A,MSM7627T,MSM7227T,MT6577T,"
            + "MT6572M,MT6515M,MT6575,QSD8650,QSD8250,OMAP4470,SP8810,SC8810";

    /**
     * Models in this list get tier index 0 from findTier, and computeCpuScore treats 0 the same as
     * no match, so these devices are always scored by the hardware fallback instead.
     */
    protected String socTier0 = "MT6516,MT6573,MT6513,S5PC100,S5L8900,HI3611,HI3620,OMAP4460,OMAP4440,OMAP4430";

    /**
     * The index in this array is the tier that findTier returns, from 0 to 10. Field initializers
     * run in declaration order, so the tier strings above are already set here. Reassigning a tier
     * field later does not change this array.
     */
    String[] socTiers = new String[]{
            socTier0, socTier1, socTier2, socTier3
            , socTier4, socTier5, socTier6
            , socTier7, socTier8, socTier9, socTier10};

    /**
     * Needs a monitor whose deviceState.info is already non-null, because the metrics and cache
     * values are written straight into it.
     */
    public CpuGpuInfo(OnLineMonitor monitor, Context context) {

        this.monitor = monitor;
        // A failure reading metrics is swallowed and leaves density, width and height at 0, which
        // makes getScreenScore return its neutral 5.
        try {
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            if (null != metrics) {
                this.density = metrics.density;
                this.screenWidth = metrics.widthPixels;
                this.screenHeight = metrics.heightPixels;
                monitor.deviceState.info.screenHeight = screenHeight;
                monitor.deviceState.info.screenWidth = screenWidth;
                monitor.deviceState.info.density = density;
            }
        } catch (Throwable t) {

        }
        // With no files directory the path is the empty string, so the cache file is looked up
        // relative to the process working directory. The retry marker is a sibling file named by
        // appending "retry" to the cache path.
        File filesDir = context.getFilesDir();
        cachePath = filesDir != null ? filesDir.getAbsolutePath() + "/cpugpuinfo" : "";
        String retryPath = cachePath + "retry";
        File file = new File(cachePath);
        // busy set here means the cache was loaded, so the GL probe and saveCache are skipped for
        // this instance until something resets the flag.
        if (file.exists()) {
            busy = true;
            try {
                FileReader re = new FileReader(file);
                BufferedReader rea = new BufferedReader(re);
                // The read order must match the write order in saveCache. A missing trailing line
                // gives null and leaves that field at its default.
                cpuBrand = rea.readLine();
                cpuModel = rea.readLine();
                String core = rea.readLine();
                if (null != core) {
                    // A malformed number throws NumberFormatException, which the outer catch
                    // swallows. The fields after it stay unread while busy remains true.
                    coreCount = Integer.parseInt(core);
                }
                String cpuFreq = rea.readLine();
                if (null != cpuFreq) {
                    maxCpuFreq = Float.parseFloat(cpuFreq);
                }
                gpuRenderer = rea.readLine();
                gpuVendor = rea.readLine();
                //如果读不到GPU信息，则删除局部文件,再读取一次。
                try {
                    // When the cached renderer is empty, the cache file is deleted only if the
                    // retry marker does not exist yet. The marker is created either way, so the
                    // delete happens at most once and the next launch re-probes the GPU. The rest
                    // of this run keeps reading from the reader that is already open.
                    if (TextUtils.isEmpty(gpuRenderer)) {
                        File retryFile = new File(retryPath);
                        if (!retryFile.exists()) {
                            Log.e("OnLineMonitor", "删除旧的配置文件");
                            file.delete();
                        }
                        retryFile.createNewFile();
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
                // The GPU clock line is written by saveCache from gpuMaxFreq. A value of 0 lets
                // getGpuScore substitute its per-model default.
                String gMaxFreq = rea.readLine();
                if (null != gMaxFreq) {
                    gpuMaxFreq = Long.parseLong(gMaxFreq);
                }
                String count = rea.readLine();
                if (null != count) {
                    // Restores the monitor counter that saveCache writes as the eighth line.
                    monitor.initialCount = Integer.parseInt(count);
                }
                String minFreq = rea.readLine();
                if (null != minFreq) {
                    minCpuFreq = Float.parseFloat(minFreq);
                    // A cached minimum of 0 or less is replaced by the maximum, so a device whose
                    // per-core files could not be read reports min == max.
                    if (minCpuFreq <= 0) {
                        minCpuFreq = maxCpuFreq;
                    }
                }
                String freqs = rea.readLine();
                // The array is sized from getCoreCount(), so it holds the cached core count, or
                // availableProcessors() when the cached count was missing or 0.
                if (coreFreqs == null) {
                    coreFreqs = new float[getCoreCount()];
                    monitor.deviceState.info.coreFreqs = coreFreqs;
                }
                monitor.deviceState.info.minCpuFreq = minCpuFreq;
                if (freqs != null) {
                    try {
                        // Each comma-separated entry fills the slot with the same index. An empty
                        // line splits into one empty entry, and its parse failure is caught here,
                        // leaving the zeros. A bad entry stops filling at that point but keeps the
                        // earlier values.
                        String[] spFreq = freqs.split(",");
                        if (spFreq != null && spFreq.length > 0) {
                            for (int i = 0; i < spFreq.length; i++) {
                                coreFreqs[i] = Float.parseFloat(spFreq[i]);
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                monitor.deviceState.info.gpuRenderer = gpuRenderer;
                monitor.deviceState.info.gpuVendor = gpuVendor;
                try {
                    // The last line holds the SoC model. A cache without it makes readCpuModel
                    // supply the value. busy is dropped around saveCache so the file is rewritten
                    // with the extra line, then set back so later saves stay suppressed.
                    String socModel = rea.readLine();
                    if (!TextUtils.isEmpty(socModel)) {
                        monitor.deviceState.info.cpuModel = socModel;
                    } else {
                        //缓存中没有cpu型号，重新读取并写回缓存。
                        String model = readCpuModel();
                        monitor.deviceState.info.cpuModel = model;
                        busy = false;
                        saveCache();
                        busy = true;
                    }
                } catch (Throwable t) {

                }
                rea.close();
                // The renderer and vendor logged here come from the cache, not from a live GL
                // query.
                if (OnLineMonitor.debug) {
                    Log.e("OnLineMonitor", "GPU Form prop= " + gpuRenderer + ", Brand=" + gpuVendor);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }


    }


    //查询处理器所在的档位
    int findTier(String model) {
        // Returns the first tier index whose list contains model as a substring, or -1. For
        // example, "MSM8953" is found in socTier8, so the result is 8. The loop walks from tier 0
        // upward, so a name present in two lists gets the lower tier.
        for (int i = 0; i < socTiers.length; i++) {
            String key = socTiers[i];
            if (key != null && key.contains(model)) {
                return i;
            }
        }
        return -1;
    }

    String cachePath;

    /**
     * Guards both saving and probing. It is true after a cache load and after any save attempt
     * that did not throw. Callers that want a rewrite, such as readCpuFreqs and the constructor,
     * clear it just before calling saveCache.
     */
    boolean busy;

    /**
     * Writes every probed field, one per line, in the order the constructor reads them back. It
     * does nothing while busy is set or before the GPU renderer is known.
     */
    public void saveCache() {
        if (busy) {
            return;
        }
        // Without a renderer string the probe has not finished, so nothing is written and the next
        // launch probes again.
        if (null == gpuRenderer) {
            return;
        }
        busy = true;
        //先把文件删除，然后重新创建,便于覆盖。
        File file = new File(cachePath);
        if (file.exists()) {
            file.delete();
        }
        BufferedWriter writer = null;
        try {
            writer = new BufferedWriter(new FileWriter(file));
            // BufferedWriter.write throws NullPointerException for a null string, so a null brand,
            // model or vendor ends the write in the catch block below. The file is then left with
            // only the lines written before that point.
            writer.write(cpuBrand);
            writer.newLine();
            writer.write(cpuModel);
            writer.newLine();
            writer.write(String.valueOf(coreCount));
            writer.newLine();
            writer.write(String.valueOf(maxCpuFreq));
            writer.newLine();
            writer.write(gpuRenderer);
            writer.newLine();
            writer.write(gpuVendor);
            writer.newLine();
            writer.write(String.valueOf(gpuMaxFreq));
            writer.newLine();
            writer.write(String.valueOf(monitor.initialCount));
            writer.newLine();
            writer.write(String.valueOf(minCpuFreq));
            writer.newLine();
            // Core frequencies are joined with commas and no trailing separator, for example
            // "1.8,1.8,2.4,2.4". A null or empty array writes an empty line.
            StringBuilder sbf = new StringBuilder(50);
            if (coreFreqs != null && coreFreqs.length > 0) {
                for (int i = 0; i < coreFreqs.length; i++) {
                    sbf.append(coreFreqs[i]);
                    if (i < coreFreqs.length - 1) {
                        sbf.append(',');
                    }
                }
            }
            writer.write(sbf.toString());
            writer.newLine();
            // The SoC model is the last line and has no trailing newline. readLine still returns
            // it.
            writer.write(monitor.deviceState.info.cpuModel);

        } catch (Exception e) {
            e.printStackTrace();
            // Any failure clears busy so that a later call can try the save again.
            busy = false;
        } finally {
            if (writer != null) {
                try {
                    // Flushing and closing in finally keep whatever was already written, even
                    // after an exception.
                    writer.flush();
                    writer.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    ViewGroup decorView;
    GlProbeView probeView;

    /**
     * Starts the GPU probe unless the cache already supplied the data. Only an Activity context
     * has a window decor view to host the probe, so other contexts are ignored.
     */
    public void attachProbeView(Context context) {
        if (busy) {
            //已从缓存读到信息，无需再探测GPU。
            return;
        }
        try {
            if (context instanceof Activity) {
                decorView = (ViewGroup) ((Activity) context).getWindow().getDecorView();
                if (decorView != null) {
                    probeView = new GlProbeView(context);
                    // Zero alpha and a 1x1 size keep the probe out of sight. Once attached, the
                    // GLSurfaceView creates its surface, and that triggers onSurfaceCreated on the
                    // GL thread.
                    probeView.setAlpha(0f);
                    ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(1, 1);
                    decorView.addView(probeView, params);
                }
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }
    }

    /**
     * Searches root depth-first, first descending into subdirectories whose names contain "kgsl"
     * and returning the first positive value found. It then tries root's own max_freq, falling
     * back to max_gpuclk. The read value is divided by 1000 twice, so 600000000 becomes 600. Any
     * exception returns the value reached so far, usually 0.
     */
    long readGpuFreqDir(String root) {
        long freq = 0L;
        try {
            File dir = new File(root);
            if (dir.exists() && dir.isDirectory()) {
                File[] files = dir.listFiles();
                if (files == null) {
                    return 0L;
                }
                for (int j = 0; j < files.length; j++) {
                    // Only directories with "kgsl" in the name are followed, so the search stays
                    // narrow even when it starts at /sys/devices/.
                    if (files[j] != null && files[j].getName().contains("kgsl")
                            && files[j].isDirectory()) {
                        freq = readGpuFreqDir(files[j].getAbsolutePath());
                        if (freq > 0) {
                            return freq;
                        }
                    }
                }
            }
            // This check also runs after the subdirectory loop found nothing, so a matching file
            // directly under root is still used.
            File file = new File(root + "/max_freq");
            if (!file.exists()) {
                file = new File(root + "/max_gpuclk");
            }
            if (!file.exists()) {
                return freq;
            }
            FileReader fr = new FileReader(file);
            BufferedReader rea = new BufferedReader(fr);
            String gMaxFreqs = rea.readLine();
            if (gMaxFreqs != null) {
                freq = Long.parseLong(gMaxFreqs);
                if (freq > 0L) {
                    freq = freq / 1000 / 1000;
                }
            }
            try {
                fr.close();
            } catch (Exception e) {
            }
        } catch (Exception e) {
            return freq;
        }
        return freq;
    }

    /**
     * Returns the model already stored in deviceState if there is one. Otherwise it takes the
     * first /proc/cpuinfo line with one of the markers and keeps the text after ": ". For most
     * lines that is the first word, so "Processor : AArch64 Processor rev 4" gives "AArch64". For
     * the third marker it is everything through the last closing parenthesis. The result is
     * "UnKnown" when nothing matches or reading fails.
     */
    public String readCpuModel() {
        if (!TextUtils.isEmpty(monitor.deviceState.info.cpuModel)) {
            return monitor.deviceState.info.cpuModel;
        }
        try {
            FileReader fr = new FileReader("/proc/cpuinfo");
            BufferedReader rea = new BufferedReader(fr);
            String line;
            String s = "UnKnown";
            while ((line = rea.readLine()) != null) {
                if (line.contains("AArch") || line.contains("ARM") || line.contains("Intel(R)") || line.contains("model name")) {
                    //aarch64,ARMv7 ,ARMv6
                    int start = line.indexOf(": ");
                    // A matching line without ": " cannot be split, so the scan moves on to the
                    // next line.
                    if (start < 0) {
                        continue;
                    }
                    line = line.substring(start + 2);
                    int index;
                    if (!line.contains("Intel(R)")) {
                        index = line.indexOf(' ');
                    } else {
                        index = line.lastIndexOf(')') + 1;
                    }
                    // An index of 0 or less means there is nothing before the first space, or no
                    // closing parenthesis. The line is skipped rather than producing an empty
                    // model.
                    if (index <= 0) {
                        continue;
                    }
                    s = line.substring(0, index);
                    break;
                }
            }
            rea.close();
            return s;
        } catch (Exception e) {

        }
        return "UnKnown";
    }

    /**
     * Returns the highest per-core maximum clock. It skips the sysfs reads when both the maximum
     * and the array are already known, which is the case after a cache load with a positive stored
     * maximum.
     */
    public float readCpuFreqs() {
        if (maxCpuFreq > 0 && coreFreqs != null) {
            return maxCpuFreq;
        }
        if (coreFreqs == null) {
            // This path sizes the array from monitor.coreCount, while the constructor uses
            // getCoreCount(). Any core beyond that count is never read.
            coreFreqs = new float[monitor.coreCount];
            monitor.deviceState.info.coreFreqs = coreFreqs;
        }
        try {
            //读取核心频率。
            for (int i = 0; i < monitor.coreCount; i++) {
                File file = new File("/sys/devices/system/cpu/cpu" + i + "/cpufreq/cpuinfo_max_freq");
                if (file.exists()) {
                    FileReader fr = new FileReader(file);
                    BufferedReader rea = new BufferedReader(fr);
                    String cpuFreq = rea.readLine();
                    fr.close();
                    if (cpuFreq != null) {
                        // Each core's cpuinfo_max_freq is divided by one million. For example,
                        // 2457600 becomes 2.4576, the scale that the 1.5, 2.0 and 2.5 thresholds
                        // in the scoring methods compare against.
                        float cpuMaxFreq = Long.parseLong(cpuFreq) / 1000000f;
                        coreFreqs[i] = cpuMaxFreq;
                        //每个核频率的值都有可能不一样。
                        if (maxCpuFreq < cpuMaxFreq) {
                            maxCpuFreq = cpuMaxFreq;
                        }
                        // Tracks the smallest per-core maximum, with 0 meaning not yet set. Cores
                        // {1.8, 1.8, 2.4, 2.4} give min 1.8 and max 2.4.
                        if (minCpuFreq == 0 || minCpuFreq > cpuMaxFreq) {
                            minCpuFreq = cpuMaxFreq;
                        }
                    }
                }
            }
        } catch (Exception e) {

        }
        // If no core file could be read, min falls back to max, which may itself still be 0.
        if (minCpuFreq == 0) {
            minCpuFreq = maxCpuFreq;
        }
        monitor.deviceState.info.minCpuFreq = minCpuFreq;
        // Only a previously loaded cache is rewritten here, so the new frequencies replace the
        // stale ones. Without a cache, saving waits for the GPU probe.
        if (busy) {//缓存已存在时，重新写入缓存。
            busy = false;
            saveCache();
        }
        return maxCpuFreq;
    }

    float maxCpuFreq;

    float minCpuFreq;

    float[] coreFreqs;

    protected String gpuVendor;

    protected String gpuRenderer;


    //获取内核数
    public int getCoreCount() {
        // 0 means not known yet. It is filled lazily, and a value loaded from the cache takes
        // precedence.
        if (coreCount == 0) {
            coreCount = Runtime.getRuntime().availableProcessors();
        }
        return coreCount;
    }

    //根据内核数字评分。
    public int getCoreScore() {
        // Reads the field directly, without calling getCoreCount, so before any load or
        // getCoreCount call the count is 0 and the score is 2. Two or three cores fall through to
        // 4.
        if (coreCount >= 16) {
            return 10;
        } else if (coreCount >= 8) {
            return 9;
        } else if (coreCount >= 6) {
            return 8;
        } else if (coreCount >= 4) {
            return 6;
        } else if (coreCount < 2) {
            return 2;
        }
        return 4;
    }

    //获取屏幕分辨率评分。
    public int getScreenScore() {
        // With unknown dimensions the neutral score 5 is returned.
        if (screenWidth != 0 && screenHeight != 0) {
            float densityScore;
            float screenScore;
            if (density <= 1.4) {
                densityScore = 1;
            } else if (density <= 1.5) {
                densityScore = 2;
            } else if (density <= 2.0) {
                densityScore = 4;
            } else if (density <= 2.5) {
                densityScore = 5;
            } else if (density <= 3.0) {
                densityScore = 6;
            } else if (density <= 3.5) {
                densityScore = 8;
            } else if (density <= 4.0) {
                densityScore = 9;
            } else {
                densityScore = 10;
            }
            // The area is compared against fixed resolutions, so portrait and landscape score the
            // same. Only exactly 1920x1080 worth of pixels gets 7.
            int screen = screenWidth * screenHeight;
            if (screen >= 3840 * 2304) {
                screenScore = 10;
            } else if (screen >= 2560 * 1440) {
                screenScore = 9;
            } else if (screen > 1920 * 1080) {
                screenScore = 8;
            } else if (screen == 1920 * 1080) {
                screenScore = 7;
            } else if (screen > 1280 * 720) {
                screenScore = 6;
            } else if (screen >= 1280 * 720) {
                screenScore = 5;
            } else if (screen >= 1024 * 768) {
                screenScore = 4;
            } else if (screen >= 800 * 768) {
                screenScore = 3;
            } else {
                screenScore = 1;
            }
            // The result is the rounded mean of the density and area scores. Density 3.0 (6) with
            // 1080x1920 (7) gives 6.5, which rounds to 7. Density 2.75 (6) with 1080x2340 (8)
            // gives exactly 7.
            return Math.round((densityScore + screenScore) / 2);
        }
        return 5;
    }

    //对内存进行评分
    public int getMemoryScore() {
        int memscore;
        int largeMemoryScore;
        // Both inputs come from the monitor's memoryClass and largeMemoryClass values and are
        // bucketed independently before averaging.
        if (monitor.memoryClass > 256) {//10
            memscore = 10;
        } else if (monitor.memoryClass >= 256) {//8
            memscore = 8;
        } else if (monitor.memoryClass >= 192) {//7
            memscore = 7;
        } else if (monitor.memoryClass >= 128) {//5
            memscore = 5;
        } else if (monitor.memoryClass >= 96) {//3
            memscore = 3;
        } else {//4
            memscore = 4;
        }
        // A largeMemoryClass below 128, including 0 when unknown, contributes only 1.
        if (monitor.largeMemoryClass >= 512) {
            largeMemoryScore = 10;
        } else if (monitor.largeMemoryClass >= 256) {
            largeMemoryScore = 8;
        } else if (monitor.largeMemoryClass >= 128) {
            largeMemoryScore = 6;
        } else {
            largeMemoryScore = 1;
        }
        // Integer division truncates; for example, memoryClass 128 (5) with largeMemoryClass 256
        // (8) gives 13 / 2 = 6.
        return (largeMemoryScore + memscore) / 2;
    }

    //获取GPU评分信息
    public int getGpuScore() {
        // When the GL probe has not delivered a renderer yet, this waits in 1 ms sleeps for at
        // most 100 iterations. An interrupt ends the wait early, and scoring then goes on with
        // whatever is set.
        if (gpuRenderer == null) {
            try {
                //如果GPU为空，则继续等待，确保GPU读到
                int timeout = 0;
                while (gpuRenderer == null && timeout < 100) {//最多等待约100ms
                    Thread.sleep(1);
                    timeout++;
                }
            } catch (Exception e) {

            }
        }
        int gpuScore = 0;
        // The local frequency starts from the probed or cached value. Each branch fills in its
        // default only when that value is 0, and the default reaches the field only at the end,
        // and only if the field was still 0.
        long gMaxFreq = gpuMaxFreq;
        if (gpuRenderer != null) {
            // The family keyword is checked first, and within a family the first matching
            // substring wins, so branch order decides the score. A renderer with the first family
            // keyword and "430" gets 18, and 650 as its frequency if none was read.
            if (gpuRenderer.contains("Adreno")) {
                // Replaces the vendor field with a fixed label for this family. deviceState.info
                // keeps the string read from GL, but a later saveCache writes this label.
                gpuVendor = "高通";
                if (gpuRenderer.contains("540") || gpuRenderer.contains("530") || gpuRenderer.contains("53")
                        || gpuRenderer.startsWith("Adreno (TM) 5") || gpuRenderer.startsWith("Adreno (TM) 6")) {
                    // For the newest models of this family the CPU clocks refine the score.
                    // maxCpuFreq 2.4 gives 20, and maxCpuFreq 1.8 with minCpuFreq 1.2 gives 19.
                    if (maxCpuFreq > 2.0f) {
                        gpuScore = 20;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 624;
                        }
                    } else if (minCpuFreq > 1.5f) {
                        gpuScore = 20;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 624;
                        }
                    } else {
                        gpuScore = 19;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 510;
                        }
                    }
                } else if (gpuRenderer.contains("430")) {
                    gpuScore = 18;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 650;
                    }
                } else if (gpuRenderer.contains("420") || gpuRenderer.contains("418")) {
                    gpuScore = 16;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 600;
                    }
                } else if (gpuRenderer.contains("510") || gpuRenderer.contains("506") || gpuRenderer.contains("505")) {
                    gpuScore = 15;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 500;
                    }
                } else if (gpuRenderer.contains("330")) {
                    gpuScore = 15;
                    if (maxCpuFreq > 2.3f) {
                        if (gMaxFreq == 0) {
                            gMaxFreq = 578;
                        }
                    } else {
                        if (gMaxFreq == 0) {
                            gMaxFreq = 450;
                        }
                    }
                } else if (gpuRenderer.contains("405")) {
                    gpuScore = 14;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 550;
                    }
                } else if (gpuRenderer.contains("320")) {
                    gpuScore = 13;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 400;
                    }
                } else if (gpuRenderer.contains("225")) {
                    gpuScore = 11;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 400;
                    }
                } else if (gpuRenderer.contains("305") || gpuRenderer.contains("306") || gpuRenderer.contains("308")) {
                    gpuScore = 10;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 400;
                    }
                } else if (gpuRenderer.contains("220")) {
                    gpuScore = 8;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 266;
                    }
                } else if (gpuRenderer.contains("205") || gpuRenderer.contains("203")) {
                    gpuScore = 6;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 266;
                    }
                } else if (gpuRenderer.contains("200")) {
                    gpuScore = 5;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 133;
                    }
                } else if (gpuRenderer.startsWith("Adreno 5") || gpuRenderer.startsWith("Adreno 6")) {
                    gpuScore = 20;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 624;
                    }
                } else if (gpuRenderer.startsWith("Adreno 4")) {
                    gpuScore = 14;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 500;
                    }
                } else if (gpuRenderer.startsWith("Adreno 3")) {
                    gpuScore = 10;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 400;
                    }
                }
            } else if (gpuRenderer.contains("Mali")) {
                // The hardware name is lower-cased here and used only by the branch that reads it
                // below.
                String hardware = Build.HARDWARE.toLowerCase();
                if (gpuRenderer.contains("400 MP")) {
                    gpuScore = 7;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 450;
                    }
                } else if (gpuRenderer.contains("400")) {
                    // For this model the score depends on the read GPU clock: above 400 gives 5,
                    // and anything else gives 4, with a default of 266 when no clock was read.
                    if (gMaxFreq > 400) {
                        gpuScore = 5;
                    } else {
                        gpuScore = 4;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 266;
                        } else if (gMaxFreq > 200 && gMaxFreq <= 400) {
                            gpuScore = 4;
                        }
                    }
                } else if (gpuRenderer.contains("450")) {
                    // For this model a clock above 650 gives 6. Anything else gives 5, and the
                    // default of 600 is filled only when the clock is 0.
                    if (gMaxFreq > 650) {
                        gpuScore = 6;
                    } else {
                        if (gMaxFreq > 550 && gMaxFreq <= 650) {
                            gpuScore = 5;
                        } else {
                            gpuScore = 5;
                            if (gMaxFreq == 0) {
                                gMaxFreq = 600;
                            }
                        }
                    }
                } else if (gpuRenderer.contains("T624")) {
                    gpuScore = 12;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 600;
                    }
                } else if (gpuRenderer.contains("T678")) {
                    gpuScore = 15;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 600;
                    }
                } else if (gpuRenderer.contains("T628")) {
                    // This and several later sub-branches read cpuModel, which comes from the
                    // cache or from computeCpuScore. Calling getCpuScore first lets them tell SoCs
                    // apart.
                    if (cpuModel.contains("5420")) {
                        gpuScore = 14;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 533;
                        }
                    } else if (cpuModel.contains("5422")) {
                        gpuScore = 14;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 533;
                        }
                    } else if (cpuModel.contains("5430") || cpuModel.contains("5800")) {
                        gpuScore = 15;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 600;
                        }
                    } else {
                        gpuScore = 13;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 500;
                        }
                    }
                } else if (gpuRenderer.contains("T604")) {
                    gpuScore = 9;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 533;
                    }
                } else if (gpuRenderer.contains("T760")) {
                    // The sub-branches match SoC numbers against the lower-cased hardware name.
                    // Any other hardware gets 14, and 500 as the default.
                    if (hardware.contains("7420")) {
                        gpuScore = 16;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 782;
                        }
                    } else if (hardware.contains("5433")) {
                        gpuScore = 15;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 700;
                        }
                    } else {
                        if (hardware.contains("MT667")) {
                        } else {
                        }
                        gpuScore = 14;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 500;
                        }

                    }
                } else if (gpuRenderer.contains("T720")) {
                    // Sub-branches are tried in order, and the broader second test in each
                    // condition catches any model with that prefix. Any model containing "EXYNOS"
                    // therefore gets 15 here.
                    if (cpuModel.contains("7580") || cpuModel.contains("EXYNOS")) {
                        gpuScore = 15;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 668;
                        }
                    } else if (cpuModel.contains("MT6675") || cpuModel.contains("MT6753")) {
                        gpuScore = 14;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 700;
                        }
                    } else if (cpuModel.contains("MT6673") || cpuModel.contains("MT")) {
                        gpuScore = 13;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 400;
                        }
                    } else {
                        gpuScore = 12;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 600;
                        }
                    }

                } else if (gpuRenderer.contains("T880 MP") || gpuRenderer.contains("T880")) {
                    // Within this model the SoC decides. A model containing "EXYNOS" gets 18
                    // before the more specific names are tried, and unmatched models get 14 with a
                    // default of 700.
                    if (cpuModel.contains("EXYNOS88") || cpuModel.contains("EXYNOS")) {
                        gpuScore = 18;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 650;
                        }
                    } else if (cpuModel.contains("MT679")) {
                        gpuScore = 17;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 900;
                        }
                    } else if (cpuModel.contains("MT6797T")) {
                        gpuScore = 16;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 850;
                        }
                    } else if (cpuModel.contains("MT679M")) {
                        gpuScore = 15;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 700;
                        }
                    } else if (cpuModel.contains("MT6797")) {
                        gpuScore = 15;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 780;
                        }
                    } else if (cpuModel.contains("MT675")) {
                        gpuScore = 13;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 900;
                        }
                    } else if (cpuModel.contains("HI36")) {
                        gpuScore = 18;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 900;
                        }
                    } else {
                        gpuScore = 14;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 700;
                        }
                    }
                } else if (gpuRenderer.contains("T860")) {
                    if (cpuModel.contains("MT66755") || cpuModel.contains("EXYNOS")) {
                        gpuScore = 17;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 700;
                        }
                    } else if (cpuModel.contains("MT6675")) {
                        gpuScore = 14;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 400;
                        }
                    } else if (cpuModel.contains("MT673") || cpuModel.contains("MT")) {
                        gpuScore = 13;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 400;
                        }
                    } else {
                        gpuScore = 12;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 500;
                        }
                    }
                } else if (gpuRenderer.contains("T830")) {
                    gpuScore = 15;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 500;
                    }
                } else if (gpuRenderer.contains("T820")) {
                    gpuScore = 14;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 700;
                    }
                } else if (gpuRenderer.contains("G71") || gpuRenderer.contains("G72")) {
                    gpuScore = 20;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 850;
                    }
                }
            } else if (gpuRenderer.contains("PowerVR")) {
                // Within this family the earlier, more specific names are tried first. The later
                // broad digit tests catch any remaining renderer that contains those digits.
                if (gpuRenderer.contains("SGX 530")) {
                    gpuScore = 4;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 100;
                    }
                } else if (gpuRenderer.contains("SGX 535")) {
                    gpuScore = 5;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 150;
                    }
                } else if (gpuRenderer.contains("SGX 531")) {
                    gpuScore = 6;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 280;
                    }
                } else if (gpuRenderer.contains("SGX 544") || gpuRenderer.contains("SGX 543")) {
                    gpuScore = 8;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 480;
                    }
                } else if (gpuRenderer.contains("G6200") || gpuRenderer.contains("6200")) {
                    if (cpuModel.contains("MT6795")) {
                        gpuScore = 14;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 700;
                        }
                    } else if (cpuModel.contains("MT6595M")) {
                        gpuScore = 12;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 450;
                        }
                    } else if (cpuModel.contains("MT6595") || cpuModel.contains("6595T")) {
                        gpuScore = 13;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 600;
                        }
                    } else {
                        gpuScore = 13;
                        if (gMaxFreq == 0) {
                            gMaxFreq = 600;
                        }
                    }
                } else if (gpuRenderer.contains("G6400") || gpuRenderer.contains("G6430") || gpuRenderer.contains("G6") || gpuRenderer.contains("6")) {
                    gpuScore = 15;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 533;
                    }
                } else if (gpuRenderer.contains("6450") || gpuRenderer.contains("7")) {
                    if (gMaxFreq == 0) {
                        gMaxFreq = 533;
                    }
                    gpuScore = 17;
                } else {
                    gpuScore = 8;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 500;
                    }
                }
            } else if (gpuRenderer.contains("NVIDIA")) {
                // This family is scored from the monitor's CPU clock and core count, not from this
                // class's fields. monitor.maxCpuFreq 2.0 with 4 cores takes the first branch and
                // scores 16.
                if (monitor.maxCpuFreq >= 1.8f && monitor.coreCount > 2) {
                    gpuScore = 16;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 1000;
                    }
                } else if (monitor.maxCpuFreq >= 2.2f && monitor.coreCount >= 2) {
                    gpuScore = 14;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 825;
                    }
                } else if (monitor.maxCpuFreq >= 2.0f && monitor.coreCount >= 2) {
                    gpuScore = 12;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 660;
                    }
                } else if (monitor.maxCpuFreq >= 1.8f && monitor.coreCount >= 2) {
                    gpuScore = 10;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 672;
                    }
                } else {
                    gpuScore = 8;
                    if (gMaxFreq == 0) {
                        gMaxFreq = 520;
                    }
                }
            } else if (gpuRenderer.contains("Android Emulator")) {
                gpuScore = 16;
                gMaxFreq = 0;
            }
        }
        // A probed or cached clock is never overwritten. A default is adopted only when nothing
        // was read, and deviceState always receives the field's final value.
        if (gpuMaxFreq == 0 && gMaxFreq > 0) {
            gpuMaxFreq = gMaxFreq;
        }
        monitor.deviceState.info.gpuMaxFreq = gpuMaxFreq;
        return gpuScore;
    }

    //根据cpu型号和核数计算cpu评分。
    void computeCpuScore() {
        // The upper-cased hardware name drives both the model fallback and the final core-count
        // estimate.
        String hardware = Build.HARDWARE.toUpperCase();
        int score;
        if (!TextUtils.isEmpty(hardware)) {
            boolean empty = TextUtils.isEmpty(this.cpuModel);
            score = 1;
            String model;
            // A cached model and brand are reused as they are. Otherwise the model is derived and
            // the brand guessed from it.
            if (!empty && !TextUtils.isEmpty(cpuBrand)) {
                model = this.cpuModel;
            } else {
                if (hardware.contains("EXYNOS")) {
                    model = hardware.replace("samsung", "");
                } else {
                    model = null;
                    try {
                        // Build.getString is not public, so it is reached by reflection to read
                        // the board platform property. Any failure leaves model null, and the
                        // hardware check below can still fill it.
                        Method getString = Class.forName("android.os.Build")
                                .getDeclaredMethod("getString", String.class);
                        getString.setAccessible(true);
                        model = (String) getString.invoke(Build.class, "ro.board.platform");
                        // A platform value of "mtk" is too generic to tier, so the hardware name
                        // is used instead.
                        if (model != null && model.equals("mtk")) {
                            model = hardware;
                        }
                    } catch (Exception e) {
                    }
                    // The hardware name is also used when the platform is empty, "unknown", or one
                    // of two generic vendor strings, provided the hardware name has at least 4
                    // characters.
                    if (hardware != null && hardware.length() >= 4 && (TextUtils.isEmpty(model) || model.equals("unknown")
                            || model.contains("samsungexynos") || model.contains("mrvl"))) {
                        model = hardware;
                    }
                }
                if (model != null) {
                    model = model.toUpperCase();
                }
                // Without any model there is nothing to tier. The method returns before modelScore
                // or the deviceState fields are updated.
                if (model == null) {
                    return;
                }
                //根据型号判断cpu厂商。
                if (model.contains("EXYNOS") || model.contains("SMDK") || model.contains("UNIVERSAL")) {
                    cpuBrand = "三星";
                } else if (model.contains("MSM") || model.contains("APQ") || model.contains("QSD")) {
                    cpuBrand = "高通";
                } else if (model.contains("REDHOOKBAY") || model.contains("MOOREFIELD") || model.contains("MERRIFIELD")) {
                    cpuBrand = "英特尔";
                } else if (model.contains("MT")) {
                    cpuBrand = "联发科";
                } else if (model.contains("OMAP")) {
                    cpuBrand = "德州仪器";
                } else if (model.contains("PXA")) {
                    cpuBrand = "Marvell";
                } else if (model.contains("HI") || model.contains("K3")) {
                    cpuBrand = "华为海思";
                } else if (model.contains("SP") || model.contains("SC")) {
                    cpuBrand = "展讯";
                } else if (model.contains("TEGRA") || model.contains("NVIDIA")) {
                    cpuBrand = "NVIDIA";
                } else if (model.startsWith("LC")) {
                    cpuBrand = "联芯科技";
                } else {
                    cpuBrand = hardware;
                }
                this.cpuModel = model;
            }
            monitor.deviceState.info.cpuBrand = cpuBrand;
            monitor.deviceState.info.cpuPlatform = model;
            // The tier index is stored directly as the score, so a match in socTier7 yields 7.
            modelScore = findTier(model);
            if (OnLineMonitor.debug) {
                Log.e("OnLineMonitor", "Cpu=" + model + ", mCpuBrand=" + cpuBrand + ",mCPUModelScore=" + modelScore);
            }
            //按通配型号再查一次，如MSM8974 -> MSM8X74，MT6795 -> MT679X
            if (modelScore < 0 && model != null) {
                // Only the character at index 4 is replaced with X, and models of five characters
                // or fewer skip this retry. For MT models the retry runs only when the last
                // character is a digit.
                if (model.startsWith("MSM") && model.length() > 5) {
                    modelScore = findTier(model.substring(0, 4) + "X" + model.substring(5));
                } else if (model.startsWith("MT")) {
                    char last = model.charAt(model.length() - 1);
                    if (last >= '0' && last <= '9') {
                        modelScore = findTier(model.substring(0, model.length() - 1) + "X");
                    }
                }
            }
            // Only a positive tier ends the method here. Tier 0 and -1 both fall through to the
            // estimate from hardware and core count.
            if (modelScore > 0) {
                return;
            }
            //型号匹配不到时，根据硬件平台和核数估算。
            if (hardware.contains("MSM") || hardware.contains("EXYNOS") || hardware.contains("QCOM")
                    || hardware.contains("QUALCOMM") || hardware.contains("APQ")) {
                if (monitor.coreCount >= 10) {
                    score = 10;
                } else if (monitor.coreCount >= 8) {
                    score = 8;
                } else if (monitor.coreCount >= 4) {
                    score = 5;
                } else if (monitor.coreCount >= 2) {
                    score = 3;
                } else {
                    score = 2;
                }
            } else if (hardware.contains("MOOREFIELD") || hardware.contains("HI")) {
                if (monitor.coreCount >= 10) {
                    score = 9;
                } else if (monitor.coreCount >= 8) {
                    score = 8;
                } else if (monitor.coreCount >= 4) {
                    score = 6;
                } else if (monitor.coreCount >= 2) {
                    score = 4;
                } else {
                    score = 2;
                }
            } else if (hardware.contains("MERRIFIELD") || hardware.contains("CLOVERTRAIL") || hardware.contains("REDHOOKBAY")
                    || hardware.contains("TEGRA") || hardware.contains("NVIDIA") || hardware.contains("K3")) {
                if (monitor.coreCount >= 10) {
                    score = 8;
                } else if (monitor.coreCount >= 8) {
                    score = 7;
                } else if (monitor.coreCount >= 4) {
                    score = 5;
                } else if (monitor.coreCount >= 2) {
                    score = 4;
                }
            } else if (hardware.contains("SMDK") || hardware.contains("MT")) {
                if (monitor.coreCount >= 10) {
                    score = 8;
                } else if (monitor.coreCount >= 8) {
                    score = 6;
                } else if (monitor.coreCount >= 4) {
                    score = 4;
                } else if (monitor.coreCount >= 2) {
                    score = 3;
                }
            } else if (hardware.contains("PXA")) {
                if (monitor.coreCount >= 8) {
                    score = 5;
                } else if (monitor.coreCount >= 4) {
                    score = 3;
                } else if (monitor.coreCount >= 2) {
                    score = 2;
                }
            } else if (hardware.contains("SP") || hardware.contains("SC") || hardware.contains("OMAP")) {
                if (monitor.coreCount >= 8) {
                    score = 4;
                } else if (monitor.coreCount >= 4) {
                    score = 2;
                } else if (monitor.coreCount < 2) {
                    score = 0;
                }
            } else {
                // Unrecognized hardware starts from 0 and stays 0 after the clamp.
                score = 0;
            }
            // A maxCpuFreq below 2.0 costs 2 points and below 2.5 costs 1, and the result is
            // clamped at 0. For example, first-group hardware with coreCount 8 and maxCpuFreq 1.9
            // gives 8 - 2 = 6.
            if (monitor.maxCpuFreq < 2.0f) {
                score -= 2;
            } else if (monitor.maxCpuFreq < 2.5f) {
                score--;
            }
            if (score < 0) {
                score = 0;
            }
        } else {
            score = 0;
        }
        // The final clamp also covers the empty-hardware case, so modelScore is never negative
        // when the method gets this far.
        modelScore = score;
        if (modelScore < 0) {
            modelScore = 0;
        }
    }

    //获取cpu评分
    public int getCpuScore() {
        // The score is recomputed on every call, so the SoC reflection lookup and tier search run
        // each time.
        computeCpuScore();
        return modelScore;
    }

    //读取Gpu频率。
    long gpuMaxFreq;

    public long getGpuMaxFreq() {
        return gpuMaxFreq;
    }

    /**
     * Tries the sources in order: the platform gpusysfs clock file, then its max_freq, then the
     * first devfreq entry whose name contains "kgsl", then the recursive search under
     * /sys/devices/. Each raw value is divided by 1000 twice.
     */
    long readGpuMaxFreq() {
        long gMaxFreqs = 0;
        try {
            File gpuFile = new File("/sys/devices/platform/gpusysfs/gpu_max_clock");
            if (!gpuFile.exists()) {
                gpuFile = new File("/sys/devices/platform/gpusysfs/max_freq");
            }
            if (gpuFile.exists()) {
                FileReader fr = new FileReader(gpuFile);
                BufferedReader rea = new BufferedReader(fr);
                String gMaxFreq = rea.readLine();
                if (null != gMaxFreq) {
                    gMaxFreqs = Long.parseLong(gMaxFreq);
                    if (gMaxFreqs > 0) {
                        gMaxFreqs = gMaxFreqs / 1000 / 1000;
                    }
                }
                fr.close();
                // A zero or missing reading from the first source falls through to the devfreq
                // directory.
                if (gMaxFreqs > 0) {
                    return gMaxFreqs;
                }
            }
            gpuFile = new File("/sys/class/devfreq/");
            if (gpuFile.exists() && gpuFile.isDirectory()) {
                File[] files = gpuFile.listFiles();
                if (files == null) {
                    return 0;
                }
                for (int i = 0; i < files.length; i++) {
                    // The loop stops at the first kgsl entry even if its file is missing or reads
                    // 0. The recursive search below then takes over.
                    if (files[i].getName().contains("kgsl")) {
                        gpuFile = new File(files[i].getAbsolutePath() + "/max_freq");
                        if (!gpuFile.exists()) {
                            gpuFile = new File(files[i].getAbsolutePath() + "/max_gpuclk");
                        }
                        if (gpuFile.exists()) {
                            FileReader fr = new FileReader(gpuFile);
                            BufferedReader rea = new BufferedReader(fr);
                            String gMaxFreq = rea.readLine();
                            if (null != gMaxFreq) {
                                gMaxFreqs = Long.parseLong(gMaxFreq);
                                if (gMaxFreqs > 0) {
                                    gMaxFreqs = gMaxFreqs / 1000 / 1000;
                                }
                            }
                            fr.close();
                        }
                        break;
                    }
                }
            }

        } catch (Exception e) {

        }
        // Exceptions above are swallowed, so the directory search also runs after a parse or IO
        // failure.
        if (gMaxFreqs == 0) {
            gMaxFreqs = readGpuFreqDir("/sys/devices/");
        }
        return gMaxFreqs;
    }

    //获取品牌评分。
    public int getBrandScore() {
        // The device brand is lower-cased and matched by substring against groups of names, and
        // the first matching group wins. An empty brand scores 1, and any brand in no group scores
        // 4.
        int brandScore;
        String brand = Build.BRAND.toLowerCase();
        if (TextUtils.isEmpty(brand)) {
            brandScore = 1;
        } else if (brand.contains("samsung") || brand.contains("google")) {
            brandScore = 10;
        } else if (brand.contains("huawei") || brand.contains("honor")) {
            brandScore = 9;
        } else if (brand.contains("xiaomi") || brand.contains("meizu") || brand.contains("vivo") || brand.contains("oppo") ||
                brand.contains("lge") || brand.contains("verizon")) {
            brandScore = 8;
        } else if (brand.contains("motorola") || brand.contains("zte") || brand.contains("sony")
                || brand.contains("zuk") || brand.contains("smartisan")) {
            brandScore = 7;
        } else if (brand.contains("gionee") || brand.contains("letv") || brand.contains("leeco")
                || brand.contains("coolpad") || brand.contains("htc")) {
            brandScore = 6;
        } else if (brand.contains("nubia") || brand.contains("oneplus") || brand.contains("qiku") || brand.contains("360")
                || brand.contains("lenovo") || brand.contains("cmcc") || brand.contains("asus")) {
            brandScore = 5;
        } else {
            brandScore = 4;
        }
        return brandScore;
    }


    /**
     * Only surface creation does real work. It runs once on the GL thread, reads the renderer and
     * vendor, starts removal of the probe view, reads the GPU clock, sets monitor.memoryLevel to 0
     * and calls monitor.onGpuProbed. Any throwable is swallowed, and in that case the monitor is
     * not notified.
     */
    class ProbeRenderer implements GLSurfaceView.Renderer {
        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            try {
                gpuRenderer = gl.glGetString(GL10.GL_RENDERER);
                gpuVendor = gl.glGetString(GL10.GL_VENDOR);
                monitor.deviceState.info.gpuRenderer = gpuRenderer;
                monitor.deviceState.info.gpuVendor = gpuVendor;
                // The view is released before the sysfs reads, so its removal is queued as early
                // as possible. The frequency read does not need the GL context.
                releaseProbe();
                try {
                    gpuMaxFreq = readGpuMaxFreq();
                } catch (Throwable t) {
                }
                monitor.memoryLevel = 0;
                monitor.onGpuProbed();
            } catch (Throwable t) {
            }
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
        }

        @Override
        public void onDrawFrame(GL10 gl) {
        }
    }


    void releaseProbe() {
        // Called on the GL thread; the view leaves the window on the main thread, which also ends
        // its GL thread.
        final ViewGroup parent = decorView;
        final GlProbeView view = probeView;
        // The view and parent are captured in locals before the fields are cleared, so the posted
        // runnable removes the right view. A second call finds null fields and posts nothing.
        if (parent != null && view != null) {
            parent.post(new Runnable() {
                @Override
                public void run() {
                    parent.removeView(view);
                }
            });
        }
        probeView = null;
        decorView = null;
    }

    /**
     * Used only as the probe host. The renderer's single useful callback fires as soon as the
     * surface exists.
     */
    class GlProbeView extends GLSurfaceView {
        ProbeRenderer renderer;

        public GlProbeView(Context context) {
            super(context);
            // An 8-bit RGBA config with no depth or stencil buffer is enough to get a context.
            // GLSurfaceView requires the config chooser to be set before setRenderer, so these two
            // calls must stay in this order.
            setEGLConfigChooser(8, 8, 8, 8, 0, 0);
            renderer = new ProbeRenderer();
            setRenderer(renderer);
        }
    }
}
