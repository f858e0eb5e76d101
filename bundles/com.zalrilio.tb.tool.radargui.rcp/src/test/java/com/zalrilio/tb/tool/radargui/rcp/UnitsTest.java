package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsSaver;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FreqDomainPlotSettingsSdk;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.VelocityView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainFromSdkView;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;
import org.junit.jupiter.api.Test;

/** Units: the speed unit chosen in the menu decides how the views show a target's km/h speed; the range and spectrum units are kept, and the spectrum settings' Default gives the default unit. */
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

	/** Default in the processors' spectrum settings puts the FFT magnitude back to its default unit, linear. */
	@Test
	void spectrumSettingsDefaultSelectsTheDefaultMagnitudeUnit() throws Exception {
		StateMachine stateMachine = new StateMachine();
		stateMachine.eventBroker = SimulatedBoard.nothing(IEventBroker.class);
		SimulatedBoard.withoutWorkbench(stateMachine);
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60", stateMachine)) {
			FreqDomainFromSdkView view = new FreqDomainFromSdkView();
			Field f = TabView.class.getDeclaredField("radarStateMachine");
			f.setAccessible(true);
			f.set(view, stateMachine);
			view.postConstruct(new Composite(board.shell, SWT.NONE));
			UserSettingsManager.getGuiProcessor().setScaleLinear(false);
			FreqDomainPlotSettingsSdk dialog = new FreqDomainPlotSettingsSdk(board.shell, view, stateMachine);
			board.shell.getDisplay().asyncExec(() -> {
				dialog.onDefault();
				for (Shell shell : board.shell.getShells())
					if (!shell.isDisposed())
						shell.close();
			});
			dialog.open();
			// as the workbench does when the part closes: the view stops listening to the unit settings
			Method preDestroy = FreqDomainFromSdkView.class.getDeclaredMethod("preDestroy");
			preDestroy.setAccessible(true);
			preDestroy.invoke(view);
			assertTrue(UserSettingsManager.getGuiProcessor().isScaleLinear());
		} finally {
			UserSettingsManager.setDevice(null);
			Files.deleteIfExists(Paths.get(new SettingsSaver().filename));
		}
	}
}
