/*
 * Builds the read-only sample count, frame rate and chirp time fields on simulated BGT61 and BGT60
 * boards. Each test sets values on the board or processor first, then calls setDevice and
 * loadValue on each field and compares what it shows. The sample count is checked against the
 * board's own frame format and must be shown without a unit.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.SimulatedBoard;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.NumberOfSamples;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.ResultingChirpTimes;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ResultingFrameRate;

import org.junit.jupiter.api.Test;

/** The read-only Number of Samples, Resulting Frame Rate and Resulting Chirp Time fields show the board's sample count, frame rate and chirp time. */
class NumberOfSamplesAndFrameRateTest {

	@Test
	void bgt61FieldsShowSamplesPerChirpAndFrameRate() {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT61")) {
			Device device = board.device();
			// Frame rate and chirp time are set before loadValue, so the fields read these values
			// rather than the board's defaults.
			device.getBgt61trxxcEndpoint().setFrameRate(7.5);
			// The chirp time is given in seconds and the field shows microseconds: 64e-6 s reads
			// as 64.
			UserSettingsManager.getBgt61Processor().setChirpTimeLabel(64e-6);
			NumberOfSamples samples = new NumberOfSamples(board.shell);
			ResultingFrameRate frameRate = new ResultingFrameRate(board.shell);
			ResultingChirpTimes chirpTime = new ResultingChirpTimes(board.shell);
			samples.setDevice(device);
			frameRate.setDevice(device);
			chirpTime.setDevice(device);
			samples.loadValue();
			frameRate.loadValue();
			chirpTime.loadValue();
			assertEquals(device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp, samples.getDoubleValue());
			assertEquals("", samples.getUnit());
			assertEquals(7.5, frameRate.getDoubleValue());
			assertEquals(64, chirpTime.getDoubleValue(), 1e-6);
		}
	}

	@Test
	void bgt60FieldShowsSamplesPerChirp() {
		try (SimulatedBoard board = new SimulatedBoard("SIM-BGT60")) {
			Device device = board.device();
			// the standard mode's field of the same name
			var samples = new com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.NumberOfSamples(board.shell);
			var chirpTime = new com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.ResultingChirpTimes(board.shell);
			// Here the chirp time goes to the BGT60 endpoint, not to a processor, and is set
			// before loadValue: 133e-6 s shows as 133.
			device.getBgt60trxxcEndpoint().setChirpTimeLabel(133e-6);
			samples.setDevice(device);
			chirpTime.setDevice(device);
			samples.loadValue();
			chirpTime.loadValue();
			assertEquals(device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp, samples.getDoubleValue());
			assertEquals("", samples.getUnit());
			assertEquals(133, chirpTime.getDoubleValue(), 1e-6);
		}
	}
}
