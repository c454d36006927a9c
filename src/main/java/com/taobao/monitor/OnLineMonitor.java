package com.taobao.monitor;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Process;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * The performance monitor. start() creates it for the app's process and joins it to the
 * activity lifecycle; ActivityLifecycleMonitor, CpuGpuInfo and ProcessCpuTracker report to it.
 */
public class OnLineMonitor {

	public static boolean enabled;
	public static boolean debug;
	/** Also traces every lifecycle step of every activity. */
	public static boolean detailed;
	public static int sdkVersion = Build.VERSION.SDK_INT;

	/** An activity that implements Marker may name its page with an "ActivityName" extra. */
	public interface Marker {
	}

	static class DeviceInfo {
		int screenWidth;
		int screenHeight;
		float density;
		float[] coreFreqs;
		float minCpuFreq;
		String cpuModel;
		String cpuBrand;
		String cpuPlatform;
		String gpuRenderer;
		String gpuVendor;
		long gpuMaxFreq;
	}

	static class DeviceState {
		volatile boolean touchActive;
		boolean touchStarted;
		/** Process start to the monitor's start, in ms, on a start in the window. */
		int startupDelay;
		WeakReference<Activity> activityRef;
		boolean scrollIdle;
		final DeviceInfo info = new DeviceInfo();
	}

	/** Lists the fragments of the first activities created, each once it has resumed. */
	static class ComponentTracker {
		Activity pendingActivity;
		ArrayList<String> fragments;

		void track(Activity activity) {
			pendingActivity = activity;
		}

		void flush() {
			Log.i("OnLineMonitor", "fragments: " + fragments);
			fragments = null;
		}
	}

	/** The monitor's stored values; they are saved when flushed. */
	static class Prefs {
		final SharedPreferences.Editor editor;

		Prefs(Context context) {
			editor = context.getSharedPreferences("OnLineMonitor", Context.MODE_PRIVATE).edit();
		}

		void flush() {
			editor.apply();
		}
	}

	final DeviceState deviceState = new DeviceState();
	long lastFrameTime;
	/** A touch is in progress: set on its down, cleared on its up or cancel. */
	boolean started;
	String pageName;
	boolean pageNameLocked;
	boolean firstCheck;
	Context appContext;
	Thread mainThread;
	boolean monitoringEnabled = true;
	/** A first activity created within this many ms of the start is timed from the start. */
	long startupThreshold = 5000;
	ProcessCpuTracker procStat;
	CpuGpuInfo collector;
	final ComponentTracker componentTracker = new ComponentTracker();
	Handler monitorHandler;
	ViewTreeObserver.OnGlobalLayoutListener layoutListener;
	int layoutVersion;
	boolean pendingCleanup;
	int pendingCount;
	Prefs prefs;
	int initialCount;
	short coreCount;
	/** The top CPU frequency, in GHz. */
	float maxCpuFreq;
	int memoryClass;
	int largeMemoryClass;
	int memoryLevel;
	int startupCount;
	long startupCost;

	OnLineMonitor(Context context) {
		collector = new CpuGpuInfo(this, context);
		procStat = new ProcessCpuTracker(Process.myPid());
		prefs = new Prefs(context);
		// Message 13 ends the pause of monitoring after a start that was not recorded.
		monitorHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
			@Override
			public boolean handleMessage(Message msg) {
				if (msg.what == 13) {
					monitoringEnabled = true;
				}
				return true;
			}
		});
	}

	/**
	 * Starts monitoring the app from its Application.onCreate: the launcher activity is the
	 * expected startup page, and the launch is timed from this call.
	 */
	public static void start(Application app) {
		enabled = true;
		OnLineMonitor monitor = new OnLineMonitor(app);
		ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
		monitor.memoryClass = am.getMemoryClass();
		monitor.largeMemoryClass = am.getLargeMemoryClass();
		monitor.deviceState.info.cpuModel = monitor.collector.readCpuModel();
		// The first sample also reads the process start time.
		monitor.procStat.updateCpuUsage();
		StartupState.startTime = -1;
		StartupState.monitorStartTime = System.nanoTime() / 1000000;
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		if (launch != null && launch.getComponent() != null) {
			StartupState.pageNames = new String[]{launch.getComponent().getClassName()};
			StartupState.pageCount = 1;
			StartupState.pageCounted = new boolean[1];
		}
		ActivityLifecycleMonitor callbacks = new ActivityLifecycleMonitor(app);
		callbacks.monitor = monitor;
		callbacks.pageTracker = new ActivityTracker();
		callbacks.touchTracker = new FrameCounter();
		app.registerActivityLifecycleCallbacks(callbacks);
		new IdleStartMonitor().register();
	}

	/** Fills the core count and the top CPU frequency that the CPU score rests on. */
	int getCpuScore() {
		coreCount = (short) collector.getCoreCount();
		maxCpuFreq = collector.readCpuFreqs();
		return collector.getCpuScore();
	}

	/** Records the launch: the time it ended and what it cost, both in ms. */
	void onMonitorStart(long startMs, long costMs) {
		startupCount++;
		startupCost = costMs;
		prefs.editor.putLong("startupTime", startMs).putLong("startupCost", costMs);
		if (debug) Log.d("OnLineMonitor", "startup cost " + costMs + " ms");
	}

	void onInputEvent(long now) {
		started = true;
	}

	/** Stage: 0 created, 1 started, 2 resumed, 3 paused, 4 stopped, 5 destroyed. */
	void postTrace(Activity activity, int stage) {
		Log.d("OnLineMonitor", "stage " + stage + " " + activity.getClass().getName());
	}

	/** Called as an activity is created; the GPU probe needs an activity's window. */
	void onActivityCreated(Activity activity) {
		collector.attachProbeView(activity);
	}

	void onActivityResume(Activity activity) {
		if (componentTracker.pendingActivity != activity) {
			return;
		}
		componentTracker.pendingActivity = null;
		if (activity instanceof FragmentActivity) {
			for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
				if (componentTracker.fragments == null) componentTracker.fragments = new ArrayList<String>();
				componentTracker.fragments.add(f.getClass().getName());
			}
		}
	}

	void onActivityPause(Activity activity) {
		if (debug) Log.d("OnLineMonitor", "pause " + pageName);
	}

	void onActivityEnd(Activity activity) {
		if (debug) Log.d("OnLineMonitor", "stop " + activity.getClass().getName());
	}

	/** Event: 1 created, 2 started, 3 resumed, 4 paused, 5 stopped, 6 destroyed. */
	void dispatchEvent(Activity activity, int event) {
		if (debug) Log.d("OnLineMonitor", "event " + event + " " + activity.getClass().getName());
	}

	/** Toggle 20: the app has come to the foreground. */
	void dispatchToggle(int toggle) {
		if (debug) Log.d("OnLineMonitor", "toggle " + toggle);
	}

	void recordWindows(Activity activity) {
		if (debug) Log.d("OnLineMonitor", "windows of " + activity.getClass().getName() + " closed");
	}

	/** State 4: an activity is saving its state. */
	void setState(int state) {
		if (debug) Log.d("OnLineMonitor", "state " + state);
	}

	/** A listener that marks the last frame time on each layout, until a newer one replaces it. */
	ViewTreeObserver.OnGlobalLayoutListener createLayoutListener(final int version) {
		layoutVersion = version;
		return new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (version == layoutVersion) {
					lastFrameTime = System.nanoTime() / 1000000;
				}
			}
		};
	}

	/** The GPU probe is done: saves what it found with the other device values. */
	void onGpuProbed() {
		collector.saveCache();
	}
}
