/*
 * Tests CpuGpuInfo, the collector of a fresh OnLineMonitor built before each test, by setting
 * device fields directly and checking the scores. Some inputs are read from the collector and some
 * from the monitor, such as the memory classes, core count and maximum CPU frequency, so each test
 * sets the field on the object that score uses. The last two tests check that saveCache is read
 * back when the next monitor is constructed, and that readCpuModel agrees with the host's
 * /proc/cpuinfo.
 */
package com.taobao.monitor;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;

import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class CpuGpuInfoTest {

	Application app;
	OnLineMonitor monitor;
	CpuGpuInfo info;

	@Before
	public void newMonitor() {
		app = RuntimeEnvironment.getApplication();
		monitor = new OnLineMonitor(app);
		info = monitor.collector;
	}

	@Test
	public void coreScreenMemoryAndBrandScores() {
		info.coreCount = 8;
		// Each of these core counts scores one more than the count.
		assertEquals(9, info.getCoreScore());
		info.coreCount = 3;
		assertEquals(4, info.getCoreScore());
		info.coreCount = 1;
		assertEquals(2, info.getCoreScore());

		// 1080 x 2340 scores 8; density 4.0 scores 9 and anything above 4.0 scores 10
		info.screenWidth = 1080;
		info.screenHeight = 2340;
		info.density = 4.0f;
		assertEquals(9, info.getScreenScore());
		info.density = 5.0f;
		assertEquals(9, info.getScreenScore());
		info.density = 3.0f;
		assertEquals(7, info.getScreenScore());
		// A zero width drops the score to 5 even with a density set.
		info.screenWidth = 0;
		assertEquals(5, info.getScreenScore());

		monitor.memoryClass = 128;
		monitor.largeMemoryClass = 256;
		// Memory classes of 128 and 256 give 6; 64 with no large class gives 2.
		assertEquals(6, info.getMemoryScore());
		monitor.memoryClass = 64;
		monitor.largeMemoryClass = 0;
		assertEquals(2, info.getMemoryScore());

		ShadowBuild.setBrand("HONOR");
		assertEquals(9, info.getBrandScore());
		ShadowBuild.setBrand("");
		assertEquals(1, info.getBrandScore());
		ShadowBuild.setBrand("acme");
		// A brand not in the list scores 4.
		assertEquals(4, info.getBrandScore());
	}

	@Test
	public void cpuScoreFromTierWildcardOrHardwareEstimate() {
		ShadowBuild.setHardware("qcom");
		info.cpuBrand = "高通";
		info.cpuModel = "MSM8996";
		// Models listed in a tier get that tier's score: 10 and 7 here.
		assertEquals(10, info.getCpuScore());
		info.cpuModel = "MSM8974";
		assertEquals(7, info.getCpuScore());
		info.cpuModel = "MT6799";
		assertEquals(7, info.getCpuScore());

		// no tier: Qualcomm hardware with 8 cores scores 8, less 2 below 2.0 GHz, 1 below 2.5
		monitor.coreCount = 8;
		info.cpuModel = "SDM845";
		monitor.maxCpuFreq = 1.9f;
		// 8 less 2 for 1.9 GHz gives 6; at 2.2 GHz only 1 comes off, giving 7.
		assertEquals(6, info.getCpuScore());
		monitor.maxCpuFreq = 2.2f;
		assertEquals(7, info.getCpuScore());
		// tier 0 is estimated as well
		info.cpuModel = "MT6516";
		monitor.maxCpuFreq = 2.6f;
		// At 2.6 GHz nothing is taken off, so the 8-core estimate stays at 8.
		assertEquals(8, info.getCpuScore());
		ShadowBuild.setHardware("sc8830");
		monitor.coreCount = 1;
		// Other hardware with a single core scores 0.
		assertEquals(0, info.getCpuScore());
	}

	@Test
	public void gpuScoreByRendererFamilyFillsOnlyAMissingFrequency() {
		info.gpuRenderer = "Adreno (TM) 530";
		info.maxCpuFreq = 2.1f;
		assertEquals(20, info.getGpuScore());
		assertEquals(624, info.gpuMaxFreq);
		assertEquals("高通", info.gpuVendor);
		// The filled frequency is also visible in the monitor's device state.
		assertEquals(624, monitor.deviceState.info.gpuMaxFreq);

		info.gpuRenderer = "Adreno (TM) 330";
		assertEquals(15, info.getGpuScore());
		// A frequency that is already set is not overwritten: it stays 624 while the score changes
		// to 15.
		assertEquals(624, info.gpuMaxFreq);

		// The frequency is cleared before each renderer that should fill in its own.
		info.gpuMaxFreq = 0;
		info.gpuRenderer = "Mali-T628";
		info.cpuModel = "EXYNOS5422";
		assertEquals(14, info.getGpuScore());
		assertEquals(533, info.gpuMaxFreq);

		info.gpuMaxFreq = 0;
		info.gpuRenderer = "PowerVR Rogue G6200";
		info.cpuModel = "MT6795";
		assertEquals(14, info.getGpuScore());

		info.gpuRenderer = "NVIDIA Tegra";
		monitor.maxCpuFreq = 2.2f;
		monitor.coreCount = 2;
		// This score reads the monitor's CPU clock and core count, which are set just above.
		assertEquals(14, info.getGpuScore());

		info.gpuMaxFreq = 0;
		info.gpuRenderer = "Android Emulator OpenGL ES Translator";
		assertEquals(16, info.getGpuScore());
		// This renderer scores 16 but fills in no frequency.
		assertEquals(0, info.gpuMaxFreq);
	}

	@Test
	public void cacheWrittenIsReadBackByTheNextMonitor() {
		info.cpuBrand = "三星";
		info.cpuModel = "EXYNOS8890";
		info.coreCount = 8;
		info.maxCpuFreq = 2.3f;
		info.minCpuFreq = 1.6f;
		info.coreFreqs = new float[]{1.6f, 2.3f};
		info.gpuRenderer = "Mali-T880";
		info.gpuVendor = "ARM";
		info.gpuMaxFreq = 650;
		monitor.initialCount = 3;
		monitor.deviceState.info.cpuModel = "AArch64";
		info.saveCache();

		// A new monitor reads the saved cache while it is being constructed.
		OnLineMonitor next = new OnLineMonitor(app);
		CpuGpuInfo read = next.collector;
		assertEquals("三星", read.cpuBrand);
		assertEquals("EXYNOS8890", read.cpuModel);
		assertEquals(8, read.coreCount);
		assertEquals(2.3f, read.maxCpuFreq, 0);
		assertEquals(1.6f, read.minCpuFreq, 0);
		// The two saved frequencies come back padded with zeros to eight entries.
		assertArrayEquals(new float[]{1.6f, 2.3f, 0, 0, 0, 0, 0, 0}, read.coreFreqs, 0);
		// Renderer, vendor and CPU model come back in the monitor's device state.
		assertEquals("Mali-T880", next.deviceState.info.gpuRenderer);
		assertEquals("ARM", next.deviceState.info.gpuVendor);
		assertEquals(650, read.gpuMaxFreq);
		assertEquals(3, next.initialCount);
		assertEquals("AArch64", next.deviceState.info.cpuModel);
	}

	@Test
	public void cpuModelIsReadFromProcCpuinfo() throws Exception {
		String model = info.readCpuModel();
		// Reads the host's own /proc/cpuinfo, so this test needs a host that has that file.
		String cpuinfo = new String(Files.readAllBytes(Paths.get("/proc/cpuinfo")));
		// an Arm server's cpuinfo may have no model line at all
		if (cpuinfo.contains("model name") || cpuinfo.contains("AArch") || cpuinfo.contains("ARM")) {
			// The model must appear after a colon and a space in some line.
			assertTrue(cpuinfo.contains(": " + model));
		} else {
			assertEquals("UnKnown", model);
		}
	}
}
