package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import org.eclipse.swt.widgets.Display;
import org.junit.jupiter.api.Test;

import protocol.UsbComProtocol;

/** Device settings: what the settings pane's Apply writes to the simulated board is what the board reads back. */
class DeviceSettingsTest {

	@Test
	void appliedFrameFormatAndFmcwSettingsAreReadBackFromTheBoard() throws Exception {
		Display.getDefault();
		StateMachine stateMachine = new StateMachine();
		assertTrue(stateMachine.connect("SIM-RADAR"));
		try {
			Device device = stateMachine.getCurrentDevice();
			// As the sections' submit() and the pane's Apply do: edit the pending values, then write them.
			int samples = device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp == 64 ? 128 : 64;
			device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp = samples;
			device.getBaseEndpoint().writeFrameFormatToDevice();
			int lower = device.getFmcwEndpoint().getConfiguration().lowerFrequency_kHz + 100000;
			device.getFmcwEndpoint().getConfiguration().lowerFrequency_kHz = lower;
			device.getFmcwEndpoint().writeConfigurationToDevice();

			device.getBaseEndpoint().readFrameFormatFromDevice();
			device.getFmcwEndpoint().readConfigurationFromDevice();
			assertEquals(samples, device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp);
			assertEquals(lower, device.getFmcwEndpoint().getConfiguration().lowerFrequency_kHz);
		} finally {
			// (StateMachine.disconnect would also switch the perspective through the workbench's event broker)
			stateMachine.getCurrentDevice().deinitialize();
			UsbComProtocol.getInstance().disconnect();
		}
	}
}
