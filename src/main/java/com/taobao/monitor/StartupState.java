package com.taobao.monitor;

import java.util.Timer;

/**
 * The app's startup: the expected page sequence, which pages of it were created in order, and the
 * times the launch cost is measured from (ms, System.nanoTime() based).
 */
public class StartupState {

	/** Creation time of the first activity of the current start; below 0 before any. */
	static long startTime = -1;
	/** The time the monitor started, for a start in the window. */
	static long monitorStartTime;
	/** The start belongs to the process start (a cold start). */
	static boolean inWindow;
	static boolean stopped;
	static String sourceTag = "0";
	static Timer pendingTimer;
	static String[] pageNames;
	static int pageCount;
	static boolean[] pageCounted;

	/** A start is recorded only if every page of the sequence was created in order. */
	static boolean shouldRecord() {
		for (int i = 0; i < pageCount; i++) {
			if (!pageCounted[i]) {
				return false;
			}
		}
		return true;
	}
}
