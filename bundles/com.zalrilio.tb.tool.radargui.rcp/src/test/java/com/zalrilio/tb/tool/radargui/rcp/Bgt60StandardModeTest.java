package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60Processor;
import com.zalrilio.tb.tool.radargui.rcp.customization.SdkResult;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.ConnectionMonitor;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.SettingsPaneView;

import java.lang.reflect.Method;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.junit.jupiter.api.Test;

import protocol.endpoint.BGT60TRxxEndpoint;

/** The standard mode of the BGT60 processor on the simulated BGT60TRxx board. */
class Bgt60StandardModeTest {

	/**
	 * Initializing the processor's GUI writes its initial sequencer configuration to the board, which reads it back;
	 * acquisition started before (as auto-connect does) is restarted with it, so its frames reach the SDK, also in the
	 * km/h a session may have ended in (a unit only shows the values); presence's optimal configuration (its Apply)
	 * then shows speeds in m/s again.
	 */
	@Test
	void bgt60ProcessorWritesItsInitialConfigurationToTheSequencer() throws Exception {
		// a workbench that has no parts: the processor's perspective and parts are asked for in vain
		StateMachine stateMachine = new StateMachine();
		stateMachine.eventBroker = SimulatedBoard.nothing(IEventBroker.class);
		SimulatedBoard.withoutWorkbench(stateMachine);
		UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.KILOMETER_PER_HOUR);
		// the connection monitor acquisition pauses (stopped again at the end)
		ConnectionMonitor connectionMonitor = new ConnectionMonitor(stateMachine);
		SimulatedBoard.set(stateMachine, "connectionMonitor", connectionMonitor);
		// the settings pane of the other boards, its unit listeners registered without a device (TabView.deviceChanged)
		SettingsPaneView pane = new SettingsPaneView();
		Method register = SettingsPaneView.class.getDeclaredMethod("registerEventListeners");
		register.setAccessible(true);
		register.invoke(pane);
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60", stateMachine)) {
			Bgt60Processor processor = UserSettingsManager.getBgt60Processor();
			assertSame(processor, UserSettingsManager.getProcessor());
			stateMachine.startAcquisition();
			assertTrue(stateMachine.isAcquisition());
			processor.initializeGuiElements();
			SdkResult result = UserSettingsManager.getRadarSDK().getResult();
			for (int i = 0; i < 100 && result.frameData == null; i++) {
				Thread.sleep(100);
				result = UserSettingsManager.getRadarSDK().getResult();
			}
			stateMachine.stopAcquisition();
			assertNotNull(result.frameData, "no frame reached the SDK");

			// written after the frame definition and slice size, which the board took first
			BGT60TRxxEndpoint sequencer = board.device().getBgt60trxxcEndpoint();
			sequencer.readChirpTiming();
			sequencer.readAllChirpEndDelays();
			assertEquals(processor.getInitialChirpTiming().pa_delay_100ps, sequencer.getChirpTiming().pa_delay_100ps);
			assertArrayEquals(processor.getInitialEndDelaysPerChirp(), sequencer.getDeviceEndDelaysPerChirp());

			UserSettingsManager.getInstance().getPresenceSensingProcessor().loadOptimalConfiguration(board.device());
			assertEquals(SpeedUnit.METER_PER_SECOND, UserSettingsManager.getInstance().getSpeedUnit());
		} finally {
			Method deregister = SettingsPaneView.class.getDeclaredMethod("deregisterEventListeners");
			deregister.setAccessible(true);
			deregister.invoke(pane);
			UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.METER_PER_SECOND);
			connectionMonitor.stopMonitoring();
			UserSettingsManager.setDevice(null);
		}
	}
}
