package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.SdkResult;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.BGTSettingsPaneView;

import java.lang.reflect.Field;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.jupiter.api.Test;

/** Acquisition on the BGT60TRxx board: its sequencer's frames reach the BGT60 processor and the radar SDK's results. */
class Bgt60AcquisitionTest {

	/**
	 * Started in the expert mode, the board's frames (one person walking 1 m to 4 m away) go through the processor's SDK
	 * thread: the SDK gives the frame per RX antenna and a range spectrum peaking at the walker. The standard mode was
	 * used before in the session: its General Settings, closed, are not set when the board connects in the expert mode.
	 */
	@Test
	void bgt60FramesReachTheProcessorsSdk() throws Exception {
		// a workbench that shows nothing: the processor's perspective and parts are not looked at here
		StateMachine stateMachine = new StateMachine();
		stateMachine.eventBroker = SimulatedBoard.nothing(IEventBroker.class);
		SimulatedBoard.withoutWorkbench(stateMachine);
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60", stateMachine)) {
			BGTSettingsPaneView generalSettings = new BGTSettingsPaneView();
			Field f = TabView.class.getDeclaredField("radarStateMachine");
			f.setAccessible(true);
			f.set(generalSettings, stateMachine);
			generalSettings.postConstruct(board.shell);
			UserSettingsManager.getProcessor().initializeGuiElements();
			while (board.shell.getDisplay().readAndDispatch()) {
				// what the processor queued for its settings is shown
			}
		}
		UserSettingsManager.getInstance().setEasyMode(false, new StateMachine());
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60", stateMachine)) {
			Device device = board.device();
			assertSame(UserSettingsManager.getBgt60ExpertModeProcessor(), UserSettingsManager.getProcessor());
			assertTrue(device.getAcquisition().start());
			SdkResult result = UserSettingsManager.getRadarSDK().getResult();
			for (int i = 0; i < 100 && result.rangeSpectrumResultData == null; i++) {
				Thread.sleep(100);
				result = UserSettingsManager.getRadarSDK().getResult();
			}
			device.getAcquisition().stop();
			assertNotNull(result.rangeSpectrumResultData, "no frame reached the SDK");
			int antennas = Integer.bitCount(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask);
			assertEquals(antennas, result.rangeSpectrumResultRows);
			assertEquals(device.getBaseEndpoint().getDeviceFrameFormats()[0].numSamplesPerChirp, result.frameColumns);
			assertEquals(antennas * result.frameRows * result.frameColumns, result.frameData.length);
			int peak = 1;
			for (int bin = 1; bin < result.rangeSpectrumResultColumns; bin++) {
				peak = result.rangeSpectrumResultData[bin] > result.rangeSpectrumResultData[peak] ? bin : peak;
			}
			double range = peak * result.rangeSpectrumResultDistancePerBin;
			assertTrue(range > 0.8 && range < 4.2, "peak at " + range + " m");
		} finally {
			UserSettingsManager.setDevice(null);
			UserSettingsManager.getInstance().setEasyMode(true, new StateMachine());
		}
	}
}
