package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsSaver;
import com.zalrilio.tb.tool.radargui.rcp.view.part.VelocityView;

import java.lang.reflect.Constructor;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

/** Units: the speed unit chosen in the menu decides how the views show a target's km/h speed; the range and spectrum units are kept. */
class UnitsTest {

	@Test
	void viewsShowSpeedInTheSelectedUnit() {
		Display.getDefault();
		VelocityView view = new VelocityView();
		UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.METER_PER_SECOND);
		assertEquals(10.0, view.getRadialSpeedConverted(36.0), 1e-9);
		UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.KILOMETER_PER_HOUR);
		assertEquals(36.0, view.getRadialSpeedConverted(36.0), 1e-9);
	}

	@Test
	void rangeUnitChosenInTheMenuIsTheUnitAtTheNextStart() throws Exception {
		Display.getDefault();
		UserSettingsManager settings = UserSettingsManager.getInstance();
		RangeUnit before = settings.getRangeUnit();
		try {
			// As RangeSelectionHandler does for the cm item; the next start builds the manager from the saved session
			settings.setRangeUnit(RangeUnit.CENTIMETER, true);
			Constructor<UserSettingsManager> start = UserSettingsManager.class.getDeclaredConstructor();
			start.setAccessible(true);
			assertEquals(RangeUnit.CENTIMETER, start.newInstance().getRangeUnit());
		} finally {
			settings.setRangeUnit(before, true);
		}
	}

	@Test
	void spectrumUnitSavedByTheSpectrumViewReadsBackTheSameAtTheNextStart() throws Exception {
		SettingsSaver saver = new SettingsSaver();
		try {
			// As FreqDomainView.saveAllSettings does with the view's unit in dB
			saver.saveFreqDomainViewSettings(2000, 0, false, true, true, true, true, true, true);
			assertTrue(new SettingsSaver().getData().getFFTMagnitudeUnit());
		} finally {
			Files.deleteIfExists(Paths.get(saver.filename));
		}
	}

	@Test
	void velocityPlotRangeSavedInMetersPerSecondReadsBackTheSameAtTheNextStart() throws Exception {
		SettingsSaver saver = new SettingsSaver();
		try {
			// Speed in m/s, then the range as VelocityPlotView.saveAllSettings saves it
			saver.saveUserSettings(false, false, false, 500, 500, 120, 0, 1, true, new int[0]);
			saver.saveVelocityPlotViewSettings(1, 10, -2, 2);
			assertEquals(-2, new SettingsSaver().getData().getVelocityPlotLower(), 1e-9);
			assertEquals(2, new SettingsSaver().getData().getVelocityPlotUpper(), 1e-9);
		} finally {
			Files.deleteIfExists(Paths.get(saver.filename));
		}
	}
}
