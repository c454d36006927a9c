package com.taobao.monitor;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Measures how long each page takes to load: from its creation to the last layout of its view
 * tree before the user first taps it.
 */
public class ActivityTracker {

	ViewTreeObserver.OnGlobalLayoutListener globalLayoutListener;
	int version;
	long createdTime;
	long loadTime;
	boolean tapped;

	void onCreated(Activity activity) {
		createdTime = System.nanoTime() / 1000000;
		loadTime = 0;
		tapped = false;
	}

	void onStarted(Activity activity, View rootView) {
		if (OnLineMonitor.debug) Log.d("OnLineMonitor", "page " + activity.getClass().getName() + " shows " + rootView);
	}

	void onPaused(Activity activity) {
		if (OnLineMonitor.debug) Log.d("OnLineMonitor", "page " + activity.getClass().getName() + " loaded in " + loadTime + " ms");
	}

	/** A tap ends the load: later layouts answer the user. */
	void onTouchEnd() {
		tapped = true;
	}

	ViewTreeObserver.OnGlobalLayoutListener createListener(final int version) {
		this.version = version;
		return new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				if (version == ActivityTracker.this.version && !tapped) {
					loadTime = System.nanoTime() / 1000000 - createdTime;
				}
			}
		};
	}
}
