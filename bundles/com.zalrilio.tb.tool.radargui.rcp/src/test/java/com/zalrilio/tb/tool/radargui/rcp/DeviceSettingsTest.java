package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import org.junit.jupiter.api.Test;


/** Device settings: what the settings pane's Apply writes to the simulated board is what the board reads back. */
class DeviceSettingsTest {

	@Test
	void appliedFrameFormatAndFmcwSettingsAreReadBackFromTheBoard() throws Exception {
		try (SimulatedBoard board = new SimulatedBoard("SIM-RADAR")) {
			Device device = board.device();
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
		}
	}
}
