/*
 * Builds a playback device by hand with one base endpoint, one receive antenna and a single-chirp
 * frame format of 64 I/Q samples. It feeds the device one frame that holds a complex tone and
 * checks that the first frequency-domain signal peaks at the tone's bin. The device is never
 * connected; processData is called directly with the frame.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.endpoint.PlaybackBaseEndpoint;

import org.junit.jupiter.api.Test;

import protocol.base.DeviceInfo;
import protocol.base.EndpointInfo;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.enums.EndpointType;
import protocol.base.enums.RxDataFormat;
import protocol.base.enums.SignalPart;

/** Time-domain and spectrum plots: a frame's I/Q tone becomes the spectrum peak. */
class PlotFromFrameTest {

	@Test
	void spectrumPeakFollowsTheToneOfTheFrame() {
		PlayerDevice device = new PlayerDevice(null);
		device.addEndpoint(new EndpointInfo(EndpointType.BASE), 1);
		PlaybackBaseEndpoint base = (PlaybackBaseEndpoint) device.getBaseEndpoint();
		DeviceInfo info = new DeviceInfo();
		info.description = "Position2Go test";
		info.numAntennasRx = 1;
		base.updateDeviceInfo(info);
		FrameFormat format = new FrameFormat();
		format.numSamplesPerChirp = 64;
		format.numChirpsPerFrame = 1;
		format.rxMask = 1;
		format.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
		base.updateFrameFormat(format);

		FrameInfo frame = new FrameInfo();
		frame.numChirps = 1;
		frame.numRxAntennas = 1;
		frame.numSamplesPerChirp = 64;
		frame.rxMask = 1;
		frame.dataFormat = RxDataFormat.RADAR_RX_DATA_COMPLEX.ordinal();
		frame.dataBuffer = new float[128];
		for (int n = 0; n < 64; n++) {
			frame.dataBuffer[n] = (float) (0.5 + 0.1 * Math.cos(2 * Math.PI * 8 * n / 64));
			frame.dataBuffer[64 + n] = (float) (0.5 + 0.1 * Math.sin(2 * Math.PI * 8 * n / 64));
		}

		// This is the yData of the first signal of the first frequency-domain set. With 128
		// points, the expected peak below is 8 × 2 × 128 / 64 = 32.
		double[] spectrum = device.processData(frame).getFreqDomainData()[0].getSignals()[0].getYData();
		int peak = 0;
		for (int i = 1; i < spectrum.length; i++) {
			if (spectrum[i] > spectrum[peak]) {
				peak = i;
			}
		}
		// Tone at bin 8 of 64 samples: 8/64 of the (zero-padded) FFT length, which is twice the half spectrum.
		assertEquals(8 * 2 * spectrum.length / 64, peak);
	}
}
