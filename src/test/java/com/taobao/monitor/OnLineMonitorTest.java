/*
 * Tests the activity monitor that the app's own startup registers. Each test finds the monitor's
 * lifecycle callbacks on the application and reads their state directly after driving activities
 * through Robolectric. The tests cover page naming, one-time startup recording, touch and key
 * timing through a window-callback wrapper, cleanup when the last activity stops, the
 * startup-window idle handler, the memory score and the GL probe. Timing checks use real sleeps
 * because the monitor measures wall-clock time.
 */
package com.taobao.monitor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.zenvatro.alifunction.ui.activity.LauncherActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Proxy;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

/** The monitor as MutiApplication starts it. */
@RunWith(RobolectricTestRunner.class)
public class OnLineMonitorTest {

	/**
	 * Counts each dispatched event and holds the thread for dispatchMs real milliseconds, so
	 * anything timing the call sees at least that cost.
	 */
	public static class PageActivity extends Activity {
		long dispatchMs = 20;
		int touches;
		int keys;

		@Override
		public boolean dispatchTouchEvent(MotionEvent ev) {
			touches++;
			sleepReally(dispatchMs);
			return true;
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			keys++;
			sleepReally(dispatchMs);
			return true;
		}
	}

	// Robolectric's SystemClock.sleep only moves its own clock; the monitor times real time.
	static void sleepReally(long ms) {
		try {
			Thread.sleep(ms);
		} catch (InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Has no code of its own; implementing the marker is what lets the ActivityName extra choose
	 * the page name.
	 */
	public static class MarkedActivity extends Activity implements OnLineMonitor.Marker {
	}

	Application app;
	ActivityLifecycleMonitor callbacks;
	OnLineMonitor monitor;

	@Before
	public void findMonitor() {
		app = RuntimeEnvironment.getApplication();
		List<Application.ActivityLifecycleCallbacks> registered =
				ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
		// Keeps the last match in registration order, which is why the memory test can start the
		// monitor again and repeat this lookup; with no match, callbacks stays null and the next
		// line throws.
		for (Application.ActivityLifecycleCallbacks c : registered) {
			if (c instanceof ActivityLifecycleMonitor) callbacks = (ActivityLifecycleMonitor) c;
		}
		monitor = callbacks.monitor;
	}

	@Test
	public void startedPageIsNamedByClassOrMarkerExtra() {
		Robolectric.buildActivity(PageActivity.class).create().start();
		assertEquals(PageActivity.class.getName(), monitor.pageName);

		Intent named = new Intent(app, MarkedActivity.class).putExtra("ActivityName", "Home");
		Robolectric.buildActivity(MarkedActivity.class, named).create().start();
		assertEquals("Home", monitor.pageName);
	}

	@Test
	public void launcherCreatedFirstIsRecordedOnceFromTheStart() {
		// Taken before the launcher exists, on the same nanoTime-in-milliseconds base as
		// monitorStartTime, so the cost recorded later must be at least this.
		long sinceStart = System.nanoTime() / 1000000 - StartupState.monitorStartTime;
		Robolectric.buildActivity(LauncherActivity.class).create();
		assertEquals(1, monitor.startupCount);
		assertTrue(monitor.startupCost >= sinceStart);
		assertTrue(monitor.monitoringEnabled);

		Robolectric.buildActivity(LauncherActivity.class).create();
		assertEquals(1, monitor.startupCount);
	}

	@Test
	public void anotherFirstActivityTurnsMonitoringOff() {
		// A non-launcher created first disables monitoring, so the launcher that follows is never
		// counted.
		Robolectric.buildActivity(PageActivity.class).create();
		Robolectric.buildActivity(LauncherActivity.class).create();
		assertFalse(monitor.monitoringEnabled);
		assertEquals(0, monitor.startupCount);
	}

	@Test
	public void touchAndKeyAreTimedThroughOneWrapper() {
		PageActivity activity = Robolectric.buildActivity(PageActivity.class).create().start().get();
		// a second start while the activity is still fresh keeps the one wrapper
		callbacks.onActivityStarted(activity);
		Window.Callback wrapper = activity.getWindow().getCallback();
		// The wrapper holds the activity itself rather than another wrapper, showing the repeated
		// start did not wrap twice.
		assertSame(activity, ((ActivityLifecycleMonitor.CallbackWrapper) wrapper).callback);

		wrapper.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
		assertEquals(1, activity.touches);
		assertEquals(1, callbacks.touchCount);
		assertTrue(callbacks.touchCostTotal >= 20);

		activity.dispatchMs = 40;
		wrapper.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
		assertEquals(1, activity.keys);
		// Key events also count in touchCount: 20 ms touch plus 40 ms key gives a total of at
		// least 60 and a max of at least 40.
		assertEquals(2, callbacks.touchCount);
		assertTrue(callbacks.touchCostTotal >= 60);
		assertTrue(callbacks.touchCostMax >= 40);
	}

	@Test
	public void lastStopDropsViewAndFramesAndFlushesPrefs() {
		ActivityController<PageActivity> first = Robolectric.buildActivity(PageActivity.class).create().start();
		ActivityController<PageActivity> second = Robolectric.buildActivity(PageActivity.class).create().start();
		callbacks.touchTracker.frames.add(1L);
		callbacks.touchTracker.currentView = callbacks.rootView;
		monitor.prefs.editor.putLong("startupCost", 7);
		// While the first activity is still started, stopping the second leaves the frame list
		// alone.
		second.stop();
		assertEquals(1, callbacks.touchTracker.frames.size());

		// Stopping the last started activity clears the root view, frames and current view;
		// currentView was set above so the clearing shows.
		first.stop();
		assertNull(callbacks.rootView);
		assertTrue(callbacks.touchTracker.frames.isEmpty());
		assertNull(callbacks.touchTracker.currentView);
		// The stored value is read only after the main looper idles, so the flush is not assumed
		// to finish inside stop.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(7, app.getSharedPreferences("OnLineMonitor", Context.MODE_PRIVATE).getLong("startupCost", -1));
	}

	@Test
	public void firstIdleEndsTheStartupWindowOnce() {
		StartupState.inWindow = true;
		runAMessage();
		assertFalse(StartupState.inWindow);

		// The handler acts once: after the first idle closed the window, reopening it and idling
		// again leaves it open.
		StartupState.inWindow = true;
		runAMessage();
		assertTrue(StartupState.inWindow);
	}

	@Test
	public void memoryScoreFollowsTheDevicesMemoryClass() {
		shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryClass(192);
		// A fresh start registers a new monitor that sees the memory class set above; the asserted
		// 4 equals (7 + 1) / 2 of the two scores named below.
		OnLineMonitor.start(app);
		findMonitor();
		// 192 MB scores 7; Robolectric's large heap is under 128 MB, which scores 1
		assertEquals(4, monitor.collector.getMemoryScore());
	}

	@Test
	public void probeEndWritesTheWholeCacheOnceAndLeavesTheWindow() {
		Robolectric.buildActivity(LauncherActivity.class).setup();
		CpuGpuInfo collector = monitor.collector;
		CpuGpuInfo.GlProbeView probe = collector.probeView;
		assertNotNull(probe.getParent());
		// The proxy answers a renderer name for GL_RENDERER and another string otherwise; it casts
		// the first argument to Integer, so only int-first calls may reach it.
		probe.renderer.onSurfaceCreated((GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[]{GL10.class},
				(gl, method, args) -> (Integer) args[0] == GL10.GL_RENDERER ? "Mali-G78" : "ARM"), null);
		assertEquals("Mali-G78", monitor.deviceState.info.gpuRenderer);
		assertTrue(collector.busy);
		String model = monitor.deviceState.info.cpuModel;
		assertFalse(model.isEmpty());
		// A second monitor built on the same application reads the same CPU model, showing the
		// cache was written.
		assertEquals(model, new OnLineMonitor(app).deviceState.info.cpuModel);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(probe.getParent());
	}

	/** Robolectric runs the idle handlers once the main looper has run a message. */
	static void runAMessage() {
		new Handler(Looper.getMainLooper()).post(() -> { });
		shadowOf(Looper.getMainLooper()).idle();
	}
}
