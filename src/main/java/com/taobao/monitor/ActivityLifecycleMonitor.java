/*
 * Follows every activity's lifecycle for the monitor. It stamps each callback with a millisecond
 * time, keeps the monitor's page name current, and forwards each step to the monitor, the page
 * tracker and the touch tracker. On creation it checks the opened activities against the startup
 * page sequence in StartupState. When the whole sequence matches, it works out the launch cost and
 * calls onMonitorStart. On start it re-installs versioned layout and pre-draw listeners and wraps
 * the window callback so touch and key events pass through dispatchEvent. startedCount counts
 * activities that are started and not yet stopped.
 */
package com.taobao.monitor;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.Log;
import android.view.ActionMode;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ActivityLifecycleMonitor implements Application.ActivityLifecycleCallbacks {

	OnLineMonitor monitor;
	String activityName;
	ActivityTracker pageTracker;
	FrameCounter touchTracker;
	boolean activityReady;
	long createdTime;
	long startedTime;
	long resumedTime;
	long pausedTime;
	long stoppedTime;
	long destroyedTime;
	short createdCount;
	int createToStartMs;
	boolean pending;
	boolean scrolling;
	volatile short startedCount=0;
	short sequenceIndex=0;
	volatile View rootView;
	PreDrawListener preDrawListener;
	ViewTreeObserver viewTreeObserver;
	int viewTreeVersion;
	volatile Activity currentActivity;
	int touchCount;
	long touchCostMax;
	int touchCostTotal;
	GestureDetector gestureDetector;
	boolean tapTracking=true;
	ArrayList<String> activityNames=new ArrayList<String>();


	public ActivityLifecycleMonitor(Context c){
	}

	/**
	 * Marker activities may name themselves through the "ActivityName" intent extra. A null or
	 * empty extra falls back to the class name, which every other activity uses.
	 */
	String resolveActivityName(Activity activity) {
		String name = "";
		if (activity instanceof OnLineMonitor.Marker) {
			Intent intent = activity.getIntent();
			if (intent != null)
				name = intent.getStringExtra("ActivityName");
			if (!TextUtils.isEmpty(name))
				return name;
		}
		name = activity.getClass().getName();
		return name;
	}

	/**
	 * Only sets the shared scrolling flag. It returns false so the gesture is not consumed and the
	 * events still reach the window.
	 */
	class GestureListener extends GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			scrolling=true;
			if(OnLineMonitor.debug)Log.d("OnLineMonitor", "onFling");
			return false;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2,
				float distanceX, float distanceY) {
			scrolling=true;
			if(OnLineMonitor.debug)Log.d("OnLineMonitor", "onScroll");
			return false;
		}
	}

	/**
	 * Times one touch or key dispatch through the wrapped callback and updates the tap, scroll and
	 * touch counters around it. It returns whatever the original callback returns.
	 */
	@SuppressLint("NewApi")
	public boolean dispatchEvent(Window.Callback cb, MotionEvent event, KeyEvent e) {
		// With both events null, the original callback is never called.
		if (event == null && e == null) {
			return false;
		}
		boolean handled = false;
		// Times are in milliseconds from the monotonic nanoTime clock, matching the lifecycle
		// stamps.
		long now = System.nanoTime() / 1000000;
		// hijack touch events
		if (pageTracker != null && gestureDetector != null && event != null) {
			// Feeding the detector before dispatch lets onScroll or onFling set scrolling before
			// the MOVE check below runs.
			gestureDetector.onTouchEvent(event);
		}

		int action;
		if (event != null) {
			action = event.getAction();
		} else {
			// KeyEvent.ACTION_DOWN and ACTION_UP share values with the MotionEvent constants, so
			// key events go through the same switch.
			action = e.getAction();
		}
		// detect if tapOnly/scroll event
		switch (action) {
		// A down event starts a new gesture, so the tap flag, scroll flag and per-gesture cost
		// counters are reset.
		case MotionEvent.ACTION_DOWN:
			tapTracking = true;
			scrolling = false;
			monitor.deviceState.touchActive = true;
			monitor.deviceState.touchStarted = true;

			touchTracker.onTouch(event, now, rootView);
			touchCount = 0;
			touchCostTotal = 0;
			touchCostMax = 0;

			monitor.onInputEvent(now);
			break;
		}
		if (event != null) {
			handled = cb.dispatchTouchEvent(event);
		} else if (e != null) {
			handled = cb.dispatchKeyEvent(e);
		}

		OnLineMonitor m = monitor;
		if (m != null) {
			m.lastFrameTime = now;
			touchTracker.lastTouchTime = now;

			// Cost is the time spent inside the original callback. For example, now 1000 and done
			// 1012 give delta 12, which is added to the total and raises the max if larger.
			long done = System.nanoTime() / 1000000;
			long delta = done - now;

			touchCount++;
			touchCostTotal += delta;
			if (touchCostMax < delta) {
				touchCostMax = delta;
			}
		}


		switch (action) {
		case MotionEvent.ACTION_MOVE:
			// Reports the move only once per gesture, on the first move after the detector saw a
			// scroll; clearing tapTracking blocks repeats.
			if (event != null && tapTracking && touchTracker != null && scrolling){
				tapTracking = false;

				touchTracker.onTouchMove(event, now);
				break;
			}

			break;
		case MotionEvent.ACTION_UP:
			// A handled up event that never scrolled counts as a tap for the page tracker. There
			// is no break, so up also runs the cancel steps that end the touch.
			if(handled){
				if (pageTracker != null&&!scrolling) {
					pageTracker.onTouchEnd();
				}
			}

		case MotionEvent.ACTION_CANCEL:
			monitor.started=false;
			monitor.deviceState.touchActive=false;
			
			// The touch tracker is told of the end only while a scroll or fling is in progress.
			if(touchTracker != null&&(touchTracker.scrolling||touchTracker.inFling)){
				touchTracker.onTouchEnd(now);

			}
			
			break;
		}
		return handled;
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityCreated(final Activity activity, Bundle savedInstanceState) {
		// The stamp is taken before the null check, so createdTime is set even when nothing else
		// runs.
		createdTime = System.nanoTime() / 1000000;
		if(monitor==null)return;
		// Stored as toString so onActivityDestroyed can remove the same entry.
		activityNames.add(activity.toString());
		activityName = resolveActivityName(activity);
		monitor.pageName = activityName;
		if (OnLineMonitor.detailed) {
			monitor.postTrace(activity,0);
		}

		// At most three activities are handed to the component tracker, and only while it has none
		// pending.
		if ((createdCount < 3)&& monitor.componentTracker.pendingActivity==null) {
			monitor.componentTracker.track(activity);
			createdCount++;
		}

		// 启动过程检查
		if (!pending || monitor.firstCheck) {
			// Runs once per process, on the first create that sees no app context. If the
			// GestureDetector cannot be built, it stays null and dispatchEvent skips gesture
			// feeding.
			if (monitor.appContext == null) {
				if (monitor.mainThread == null) {
					monitor.mainThread = Thread.currentThread();

				}
				monitor.appContext = activity.getApplicationContext();
				try {
					gestureDetector = new GestureDetector(monitor.appContext,
							new GestureListener());
				} catch (Throwable e) {
				}
				monitor.getCpuScore();
			}
			// A new startup run begins when none has been recorded yet or the monitor asks for a
			// fresh check.
			if (StartupState.startTime < 0 || monitor.firstCheck) {

				if (StartupState.pendingTimer != null) {
					StartupState.pendingTimer.cancel();
					StartupState.pendingTimer = null;
				}
				// A previous run exists, so its page sequence, window flag, source tag and matched
				// pages are reset before the new run starts.
				if (StartupState.startTime > 0) {
					// reset the page sequence of a previous start
					sequenceIndex = 0;
					StartupState.inWindow = false;
					monitor.monitoringEnabled = true;
					StartupState.sourceTag = "0";
					if (StartupState.pageCounted != null) {
						for (int i = 0; i < StartupState.pageCounted.length; i++) {
							StartupState.pageCounted[i] = false;
						}
					}

				}

				StartupState.startTime = createdTime;

				// Example: monitorStartTime 5000, createdTime 5800 and a threshold of 1000 give
				// 800 <= 1000, so this start is in the window.
				if (!StartupState.inWindow
						&& (createdTime - StartupState.monitorStartTime) <= monitor.startupThreshold) {
					StartupState.inWindow = true;
				}
				if (monitor.collector != null && monitor.collector.counterField != null) {
					try {
						monitor.collector.frameCountDelta[1] = monitor.collector.counterField
								.getInt(Thread.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}
			// Compares the n-th created activity with the n-th expected startup page. A mismatch
			// marks the run pending and turns monitoring off.
			if (sequenceIndex < StartupState.pageCount) {
				if (StartupState.pageNames[sequenceIndex] != null
						&& StartupState.pageNames[sequenceIndex].equals(activity.getClass().getName())) {
					StartupState.pageCounted[sequenceIndex] = true;

					pending = false;

				} else {
					pending = true;
					monitor.monitoringEnabled = false;

				}

			}
			// The index advances on every create, even past pageCount, so a finished sequence
			// cannot match again.
			sequenceIndex++;
			// The full sequence matched; pending is set first so this run is reported only once.
			if (!pending && sequenceIndex == StartupState.pageCount) {
				pending = true;
				if (StartupState.shouldRecord()) {
					long now = System.nanoTime() / 1000000;

					long startTime = monitor.procStat.procStartMs;

					// Inside the window, cost is measured from monitorStartTime; outside it, from
					// this run's startTime.
					long realStartTime = StartupState.monitorStartTime;
					if (!StartupState.inWindow)
						realStartTime = StartupState.startTime;
					long forwardStartMs = 0;
					if (StartupState.inWindow) {
						// Time since procStartMs on the elapsedRealtime clock, used as the launch
						// cost measured from the process start.
						forwardStartMs = SystemClock.elapsedRealtime() - startTime;

					}
					long launchCostMs = (now - realStartTime);
					if (StartupState.inWindow) {
						monitor.deviceState.startupDelay = (int) (forwardStartMs- launchCostMs);
					}
					// Example: forwardStartMs 3000 and launchCostMs 2000 give a gap of 1000, which
					// is within 5000. startupDelay becomes 1000 and the start is reported at now +
					// 500 with cost 3000. A gap over 5000, or none, reports now and launchCostMs.
					if (forwardStartMs > 0 && forwardStartMs > launchCostMs
							&& (forwardStartMs - launchCostMs) <= 1000 * 5) {
						// the process start time is close enough, use it
						long startMs = now + monitor.deviceState.startupDelay / 2;
						monitor.onMonitorStart(startMs,forwardStartMs);
					} else {
						monitor.onMonitorStart(now,launchCostMs);
					}

					if (monitor.collector != null
							&& monitor.collector.counterField != null) {
						try {
							monitor.collector.frameCountDelta[2] = monitor.collector.counterField
									.getInt(Thread.class);
						} catch (Exception e) {
							e.printStackTrace();
						}
					}
					if (monitor.deviceState != null)
						monitor.deviceState.activityRef = new WeakReference<Activity>(activity);
					if (monitor.collector != null)
						monitor.collector.readCpuFreqs();

				} else {
					// When the run should not be recorded, message 13 is posted with a five-second
					// delay and monitoring is disabled.
					monitor.monitorHandler.sendEmptyMessageDelayed(
							13, 1000 * 5);
					monitor.monitoringEnabled = false;

				}

			}

		}

		// Marks a fresh create, so the next onActivityStarted computes createToStartMs and wraps
		// the window callback.
		activityReady = true;

		monitor.onActivityCreated(activity);
		if (pageTracker != null)
			pageTracker.onCreated(activity);
		if (touchTracker != null)
			touchTracker.onActivityCreated(activity);
		
		OnLineMonitor m = monitor;
		if (m != null) {
			m.dispatchEvent(activity, 1);
		}
	}

	@Override
	public void onActivityDestroyed(Activity activity) {
		// Window records are taken before event 6 is dispatched. The activity is then dropped from
		// activityNames by its toString value.
		destroyedTime = System.nanoTime() / 1000000;
		if (OnLineMonitor.detailed) {
			monitor.postTrace(activity,5);
		}
		OnLineMonitor m = monitor;
		if (m != null) {
			m.recordWindows(activity);

			m.dispatchEvent(activity, 6);
		}
		if (OnLineMonitor.detailed) {
			monitor.collector.destroyedPageName=resolveActivityName(activity);
		}
		activityNames.remove(activity.toString());

	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityPaused(Activity activity) {
		pausedTime = System.nanoTime() / 1000000;
		activityName = resolveActivityName(activity);
		if (OnLineMonitor.detailed) {
			monitor.postTrace(activity,3);
		}
		// Cleared so that a later start without a new create (a restart) skips callback wrapping
		// and reports createToStartMs as 0.
		activityReady = false;

		if (touchTracker != null&&(touchTracker.scrolling||touchTracker.inFling)) {
			touchTracker.onPause();
		}

		if (monitor != null) {
			monitor.pageName = activityName;

			monitor.onActivityPause(activity);
		}

		if (pageTracker != null) {
			pageTracker.onPaused(activity);
		}

		if (touchTracker != null)
			touchTracker.onActivityPaused(activity);
		// The paused activity and its tree observer are no longer referenced; onActivityResumed
		// and onActivityStarted set them again.
		currentActivity = null;
		viewTreeObserver=null;
		
		OnLineMonitor m = monitor;
		if (m != null) {
			m.dispatchEvent(activity, 4);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityResumed(Activity activity) {
		if (monitor != null && OnLineMonitor.detailed) {
			monitor.postTrace(activity,2);
		}
		resumedTime = System.nanoTime() / 1000000;
		currentActivity = activity;
		activityName = resolveActivityName(activity);
		// The decor's root view is refreshed so dispatchEvent passes the resumed activity's tree
		// to the touch tracker.
		rootView=activity.getWindow().getDecorView().getRootView();

		if (monitor != null) {
			monitor.pageName = activityName;

			monitor.onActivityResume(activity);
			monitor.dispatchEvent(activity, 3);
		}
	}

	@Override
	public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
		if (monitor != null) {
			monitor.setState(4);
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onActivityStarted(final Activity activity) {
		// Nothing is tracked, not even startedCount, unless both the monitor and the page tracker
		// exist.
		if (monitor == null) return;
		if (pageTracker == null) return;
		
		startedTime = System.nanoTime() / 1000000;
		if (OnLineMonitor.detailed) {
			if(!activityReady)
			monitor.postTrace(activity,1);
		}
		// For example, created at 1200 and started at 1250 gives 50; a restart without a create
		// gives 0.
		if(activityReady)createToStartMs = (int) (startedTime - createdTime);
		else createToStartMs=0;

		// The first activity started from a count of zero resets scroll idleness and dispatches
		// toggle 20.
		if (startedCount == 0) {
			monitor.deviceState.scrollIdle = false;
			monitor.dispatchToggle(20);
		}
		startedCount++;
		// TabActivity is counted in startedCount but gets no listeners, no wrapper and no start
		// event.
		if(activity instanceof TabActivity){
			// 暂时屏蔽TabActivity
			return;
		}
		
		if(!monitor.pageNameLocked) {
			activityName = resolveActivityName(activity);
			monitor.pageName = activityName;
		}
		try {
			rootView=activity.getWindow().getDecorView().getRootView();
		} catch (Throwable e) {

		}
		
		// Without a root view no listeners are installed and no start event is sent.
		if(rootView==null)return;
		viewTreeObserver= rootView.getViewTreeObserver();
		
		// The old listeners are removed only when a monitor layout listener exists. Bumping
		// viewTreeVersion then makes any listener still attached elsewhere ignore callbacks. For
		// example, going from 3 to 4 leaves listeners built with 3 inert.
		if (viewTreeObserver != null&& viewTreeObserver.isAlive()) {
			if (monitor.layoutListener != null) {
				// Before API 16, the removal method is named removeGlobalOnLayoutListener.
				if (OnLineMonitor.sdkVersion >= 16)
				{
					viewTreeObserver.removeOnGlobalLayoutListener(pageTracker.globalLayoutListener);
					viewTreeObserver.removeOnGlobalLayoutListener(monitor.layoutListener);
				}
				else
				{
					viewTreeObserver.removeGlobalOnLayoutListener(pageTracker.globalLayoutListener);
					viewTreeObserver.removeGlobalOnLayoutListener(monitor.layoutListener);
				}

				viewTreeObserver.removeOnPreDrawListener(preDrawListener);
				
			}
			viewTreeVersion++;
			monitor.layoutListener = monitor.createLayoutListener(viewTreeVersion);
			pageTracker.globalLayoutListener= pageTracker.createListener(viewTreeVersion);
			viewTreeObserver.addOnGlobalLayoutListener(pageTracker.globalLayoutListener);
			viewTreeObserver.addOnGlobalLayoutListener(monitor.layoutListener);

			preDrawListener = new PreDrawListener(viewTreeVersion);

			viewTreeObserver.addOnPreDrawListener(preDrawListener);

		}
		// Wraps only on a fresh create, and the instanceof check keeps a window from being wrapped
		// twice.
		if(activityReady){
			Window w=activity.getWindow();
			Window.Callback cb = w.getCallback();
			if (!(cb instanceof CallbackWrapper)) {
				w.setCallback(new CallbackWrapper(cb));
			}
		}
		if(pageTracker != null){
			pageTracker.onStarted(activity,rootView);
		}
		if(touchTracker != null){
			touchTracker.onActivityStarted(activity);
		}
		monitor.dispatchEvent(activity, 2);
	}

	@Override
	public void onActivityStopped(Activity activity) {
		stoppedTime = System.nanoTime() / 1000000;
		if (monitor != null && OnLineMonitor.detailed) {
			if(!activity.isFinishing())
			monitor.postTrace(activity,4);
		}

		// Clamped so stops without a matching start cannot drive the count negative.
		startedCount--;
		if (startedCount < 0) {
			startedCount = 0;
		}
		if (monitor != null) {
			// The last started activity stopped. The root view and touch frames are dropped, and
			// the startup is marked stopped when it is not pending or its pending cleanup is done.
			if (startedCount == 0) {
				rootView = null;

				if (!pending
						|| (monitor.pendingCleanup && monitor.pendingCount <= 0)) {
					StartupState.stopped = true;
				}
				touchTracker.frames.clear();
				touchTracker.currentView = null;
			}
			monitor.onActivityEnd(activity);
		}
		if (monitor != null) {
			monitor.dispatchEvent(activity, 5);
			// Once three activities have been handed to the component tracker, its fragment data
			// is flushed on each stop.
			if(createdCount==3&&monitor.componentTracker.fragments!=null){
				monitor.componentTracker.flush();
			}
			monitor.prefs.flush();
		}
	}

	@SuppressLint("NewApi")
	class PreDrawListener implements ViewTreeObserver.OnPreDrawListener {
		int version;

		public PreDrawListener(int version) {
			this.version = version;
		}

		@Override
		public boolean onPreDraw() {
			if (viewTreeVersion != version) {
				return true;
			}
			long now = System.nanoTime() / 1000000;

			if (touchTracker != null) {
				touchTracker.onPreDraw(now);
			}
			return true;
		}

	}

	@SuppressLint("NewApi")
	class CallbackWrapper implements Window.Callback {
		Window.Callback callback;

		public CallbackWrapper(Window.Callback callback) {
			this.callback = callback;
		}

		@Override
		public boolean dispatchGenericMotionEvent(MotionEvent event) {
			return callback.dispatchGenericMotionEvent(event);
		}

		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean res = false;
			try {
				res = dispatchEvent(callback, null, event);
			} catch (Throwable e) {

			}
			return res;
		}

		@Override
		public boolean dispatchKeyShortcutEvent(KeyEvent event) {
			return callback.dispatchKeyShortcutEvent(event);
		}

		@Override
		public boolean dispatchPopulateAccessibilityEvent(
				AccessibilityEvent event) {
			return callback.dispatchPopulateAccessibilityEvent(event);
		}

		@Override
		public boolean dispatchTouchEvent(MotionEvent event) {
			boolean res = false;
			try {
				res = dispatchEvent(callback, event, null);
			} catch (Throwable e) {

			}
			return res;
		}

		@Override
		public boolean dispatchTrackballEvent(MotionEvent event) {
			return callback.dispatchTrackballEvent(event);
		}

		@Override
		public void onActionModeFinished(ActionMode mode) {
			callback.onActionModeFinished(mode);
		}

		@Override
		public void onActionModeStarted(ActionMode mode) {
			callback.onActionModeStarted(mode);
		}

		@Override
		public void onAttachedToWindow() {
			callback.onAttachedToWindow();
		}

		@Override
		public void onContentChanged() {
			callback.onContentChanged();
		}

		@Override
		public boolean onCreatePanelMenu(int featureId, Menu menu) {
			return callback.onCreatePanelMenu(featureId, menu);
		}

		@Override
		public View onCreatePanelView(int featureId) {
			return callback.onCreatePanelView(featureId);
		}

		@Override
		public void onDetachedFromWindow() {
			callback.onDetachedFromWindow();
		}

		@Override
		public boolean onMenuItemSelected(int featureId, MenuItem item) {
			return callback.onMenuItemSelected(featureId, item);
		}

		@Override
		public boolean onMenuOpened(int featureId, Menu menu) {
			return callback.onMenuOpened(featureId, menu);
		}

		@Override
		public void onPanelClosed(int featureId, Menu menu) {
			callback.onPanelClosed(featureId, menu);
		}

		@Override
		public boolean onPreparePanel(int featureId, View v, Menu menu) {
			return callback.onPreparePanel(featureId, v, menu);
		}

		@Override
		public boolean onSearchRequested() {
			return callback.onSearchRequested();
		}

		@Override
		public boolean onSearchRequested(SearchEvent searchEvent) {
			return false;
		}

		@Override
		public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
			callback.onWindowAttributesChanged(attrs);
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			callback.onWindowFocusChanged(hasFocus);
		}

		@Override
		public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
			return this.callback.onWindowStartingActionMode(callback);
		}

		@Override
		public ActionMode onWindowStartingActionMode(
				ActionMode.Callback callback, int type) {
			return this.callback.onWindowStartingActionMode(callback, type);
		}
	}
}
