/*
 * Supplies start-up values for one device type by overriding the two loading hooks of
 * DeviceDefaults. Most working values are set together with a matching default, so the two start
 * equal. loadBoundaryParameters fills in the allowed speed and samples-per-chirp ranges.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;

import protocol.base.enums.SignalPart;

public class Sense2GoLPulseDefaults extends DeviceDefaults {

	@Override
	protected void loadDefaultParameters() {
		scaleFactorFmcw = 26.4;
		defaultScaleFactorFmcw = 26.4;

		fftLength = 256;
		defaultFftLength = 256;

		// The frame holds one chirp of 128 samples with only the lowest receive-mask bit set. The
		// signal part is stored as an enum ordinal, so reordering SignalPart would change the
		// stored value.
		this.frameFormat_default.numChirpsPerFrame = 1;
		this.frameFormat_default.numSamplesPerChirp = 128;
		this.frameFormat_default.rxMask = 0b001;
		this.frameFormat_default.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();

		this.dopplerFrequencyDefault_kHz = 24125000;
		this.fftWindowType = FftWindow.CHEBYSHEV;
		this.defaultFftWindow_Db = FftWindow.CHEBYSHEV;

		attenuation_Db = 60;	
		defaultAttenuation_Db = 60;
	}

	@Override
	protected void loadBoundaryParameters() {
		// The minimum-speed setting may range from 0 to 19 and the maximum-speed setting from 1 to
		// 20. Each maximum bound therefore sits one above the matching minimum bound.
		this.speedMinimumValueMin_kmh = 0;
		this.speedMinimumValueMax_kmh = 19;

		this.speedMaximumValueMin_kmh = 1;
		this.speedMaximumValueMax_kmh = 20;

		// The default of 128 samples lies inside this 32 to 256 range.
		this.numberOfSamplesPerChirpMaximumValue = 256;
		this.numberOfSamplesPerChirpMinimumValue = 32;
	}
}
