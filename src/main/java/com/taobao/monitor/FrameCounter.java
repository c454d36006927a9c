package com.taobao.monitor;

import android.app.Activity;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;

/**
 * Counts the frames drawn while the user scrolls, and while the content keeps moving after the
 * finger lifts, until the next touch or pause. It works per gesture: the page hooks have nothing
 * to do.
 */
public class FrameCounter {

	long lastTouchTime;
	boolean scrolling;
	boolean inFling;
	/** Pre-draw times of the current gesture, in ms. */
	final ArrayList<Long> frames = new ArrayList<Long>();
	View currentView;

	/** A touch or key down; the event is null for a key. */
	void onTouch(MotionEvent event, long now, View rootView) {
		currentView = rootView;
		scrolling = false;
		inFling = false;
		frames.clear();
	}

	void onTouchMove(MotionEvent event, long now) {
		scrolling = true;
	}

	void onTouchEnd(long now) {
		inFling = scrolling;
		scrolling = false;
		if (OnLineMonitor.debug) Log.d("OnLineMonitor", frames.size() + " frames while scrolling");
	}

	void onPreDraw(long now) {
		if (scrolling || inFling) {
			frames.add(now);
		}
	}

	void onPause() {
		scrolling = false;
		inFling = false;
	}

	void onActivityCreated(Activity activity) {
	}

	void onActivityStarted(Activity activity) {
	}

	void onActivityPaused(Activity activity) {
	}
}
