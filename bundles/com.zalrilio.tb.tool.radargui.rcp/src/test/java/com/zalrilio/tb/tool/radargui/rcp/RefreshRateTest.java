package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import org.junit.jupiter.api.Test;

/** GUI refresh interval: the saved interval decides how often a device's frames are handed to the plots. */
class RefreshRateTest {

	@Test
	void framesReachThePlotsOncePerRefreshInterval() throws Exception {
		UserSettingsManager settings = UserSettingsManager.getInstance();
		int saved = settings.getRefreshRate();
		try {
			settings.saveRefreshRate(300);
			PlayerDevice device = new PlayerDevice(null);
			// as the acquisition's start does
			device.setLastGuiUpdateTime(System.currentTimeMillis());
			assertFalse(device.isGuiUpdateTime());
			Thread.sleep(350);
			assertTrue(device.isGuiUpdateTime());
			assertFalse(device.isGuiUpdateTime());
		} finally {
			settings.saveRefreshRate(saved);
		}
	}
}
