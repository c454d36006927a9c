/*
 * Reads the Application's private callback list to find the ActivityLifecycleMonitor registered at
 * startup, and takes its OnLineMonitor. It creates LauncherActivity, then fully sets up whichever
 * activity the launcher started, and idles the main looper before printing the page name and
 * startup cost. A synthetic touch-down sent through the window callback feeds the touch counters.
 * The device scores come from the monitor's CpuGpuInfo.
 */
package com.taobao.monitor;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.view.MotionEvent;

import com.zenvatro.alifunction.ui.activity.LauncherActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/**
 * The performance monitor as the app starts it: launches the app's launcher and the screen it
 * opens, taps that screen, and prints what the monitor recorded. Run: mvn -q test -Dtest=MonitorExample
 */
@RunWith(RobolectricTestRunner.class)
public class MonitorExample {

	@Test
	public void run() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		ActivityLifecycleMonitor callbacks = null;
		// mActivityLifecycleCallbacks is a private framework field; if none of its entries is an
		// ActivityLifecycleMonitor, callbacks stays null and the next statement throws.
		List<Application.ActivityLifecycleCallbacks> registered =
				ReflectionHelpers.getField(app, "mActivityLifecycleCallbacks");
		// If several entries match, the last one wins.
		for (Application.ActivityLifecycleCallbacks c : registered) {
			if (c instanceof ActivityLifecycleMonitor) callbacks = (ActivityLifecycleMonitor) c;
		}
		OnLineMonitor monitor = callbacks.monitor;

		Robolectric.buildActivity(LauncherActivity.class).create();
		// If the launcher started nothing, getNextStartedActivity gives null and getComponent
		// throws.
		Class<? extends Activity> next = Class.forName(shadowOf(app).getNextStartedActivity()
				.getComponent().getClassName()).asSubclass(Activity.class);
		ActivityController<? extends Activity> screen = Robolectric.buildActivity(next).setup();
		shadowOf(Looper.getMainLooper()).idle();
		System.out.println("page: " + monitor.pageName);
		System.out.println("startup cost: " + monitor.startupCost + " ms");

		// Arguments are downTime 0, eventTime 0, ACTION_DOWN, x 10, y 10 and meta state 0. Only a
		// down is sent, with no matching up.
		screen.get().getWindow().getCallback().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
		System.out.println("touch: " + callbacks.touchCount + " event(s), " + callbacks.touchCostTotal + " ms");

		CpuGpuInfo info = monitor.collector;
		System.out.println("device scores: core " + info.getCoreScore() + ", screen " + info.getScreenScore()
				+ ", memory " + info.getMemoryScore() + ", cpu " + monitor.getCpuScore() + ", gpu " + info.getGpuScore());
		System.out.println("cpu model: " + info.readCpuModel());
	}
}
