/*
 * Checks ProcessCpuTracker against this JVM's own process. Robolectric gets a replacement
 * Process.readProcFile that reads the real file. The test takes a baseline sample, burns about 300
 * ms of thread CPU, then expects a second sample to report a share between 1 and 100.
 */
package com.taobao.monitor;

import static org.junit.Assert.assertTrue;

import android.os.Process;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowProcess;

import java.io.IOException;
import java.lang.management.ManagementFactory;
import java.lang.management.ThreadMXBean;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ProcessCpuTrackerTest.ProcFileShadow.class)
public class ProcessCpuTrackerTest {

	/** Robolectric's Process has no readProcFile: this one parses the real file per the format flags. */
	@Implements(Process.class)
	public static class ProcFileShadow extends ShadowProcess {
		@Implementation
		protected static boolean readProcFile(String file, int[] format, String[] outStrings,
				long[] outLongs, float[] outFloats) {
			String b;
			try {
				b = new String(Files.readAllBytes(Paths.get(file)));
			} catch (IOException e) {
				return false;
			}
			int i = 0;
			int out = 0;
			for (int mode : format) {
				// Flag bits as used here: 0x200 wraps the field in parentheses, 0x100 skips
				// repeated terminators, the low byte is the terminator, and 0x1000, 0x2000 and
				// 0x4000 store the field as string, long or float. A field with no store bit is
				// skipped without using an output slot.
				boolean parens = (mode & 0x200) != 0;
				if (parens) i++;
				if (i >= b.length()) return false;
				int start = i;
				int end = -1;
				// For "123 (name) S" with a parenthesised space-terminated field, i steps past
				// '(', end lands on ')', i moves past it and past the space, and the value is
				// "name".
				if (parens) {
					end = b.indexOf(')', i);
					i = end + 1;
				}
				char term = (char) (mode & 0xff);
				while (i < b.length() && b.charAt(i) != term) i++;
				if (end < 0) end = i;
				if (i < b.length()) i++;
				while ((mode & 0x100) != 0 && i < b.length() && b.charAt(i) == term) i++;
				String value = b.substring(start, end).trim();
				// One counter indexes all three output arrays, so the caller's arrays are filled
				// in the same positions the format lists.
				if ((mode & 0x2000) != 0) outLongs[out++] = Long.parseLong(value);
				else if ((mode & 0x4000) != 0) outFloats[out++] = Float.parseFloat(value);
				else if ((mode & 0x1000) != 0) outStrings[out++] = value;
			}
			return true;
		}
	}

	@Test
	public void busyProcessGetsAShareOfCpuTimeBetweenTwoCalls() {
		ProcessCpuTracker tracker = new ProcessCpuTracker((int) ProcessHandle.current().pid());
		tracker.updateCpuUsage();
		ThreadMXBean threads = ManagementFactory.getThreadMXBean();
		// Spins until this thread has used 300,000,000 ns of CPU more than now, so the second
		// sample has real work to measure.
		long until = threads.getCurrentThreadCpuTime() + 300_000_000L;
		while (threads.getCurrentThreadCpuTime() < until) {
			Math.sqrt(until);
		}
		int share = tracker.updateCpuUsage();
		assertTrue(share + "%", share > 0 && share <= 100);
		assertTrue(tracker.procStartMs > 0);
		assertTrue(tracker.threadCount > 1);
	}
}
