package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.NumberOfSamples;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ResultingFrameRate;

import org.junit.jupiter.api.Test;

/** The read-only Number of Samples and Resulting Frame Rate fields show the board's sample count and frame rate. */
class NumberOfSamplesAndFrameRateTest {

	@Test
	void bgt61FieldsShowSamplesPerChirpAndFrameRate() {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			Device device = board.device();
			device.getBgt61trxxcEndpoint().setFrameRate(7.5);
			NumberOfSamples samples = new NumberOfSamples(board.shell);
			ResultingFrameRate frameRate = new ResultingFrameRate(board.shell);
			samples.setDevice(device);
			frameRate.setDevice(device);
			samples.loadValue();
			frameRate.loadValue();
			assertEquals(device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp, samples.getDoubleValue());
			assertEquals("", samples.getUnit());
			assertEquals(7.5, frameRate.getDoubleValue());
		}
	}

	@Test
	void bgt60FieldShowsSamplesPerChirp() {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60")) {
			Device device = board.device();
			// the standard mode's field of the same name
			var samples = new com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.NumberOfSamples(board.shell);
			samples.setDevice(device);
			samples.loadValue();
			assertEquals(device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp, samples.getDoubleValue());
			assertEquals("", samples.getUnit());
		}
	}
}
