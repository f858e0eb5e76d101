/*
 * Holds one frame's time-domain and frequency-domain antenna data for a device and changes the
 * frequency data in place for display. postProcessResults sets the order of steps: it zeroes
 * values under the threshold first, then, for FMCW devices, replaces the frequency axis with a
 * range axis and trims every signal to the range FFT length.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumUnit;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;

import protocol.Conversions;
import protocol.base.enums.EndpointType;

public class ResultSet {

	public Device device;
	protected Antenna[] timeDomainData;
	protected Antenna[] freqDomainData;

	public ResultSet(Device device, Antenna[] timeDomainData, Antenna[] freqDomainData) {
		this.device = device;
		this.timeDomainData = timeDomainData;
		this.freqDomainData = freqDomainData;
	}

	public Antenna[] getTimeDomainData() {
		return timeDomainData;
	}

	public Antenna[] getFreqDomainData() {
		return freqDomainData;
	}

	/**
	 * Works on the y arrays in place. Every value strictly below lowThreshold becomes 0; a value
	 * equal to the threshold is kept.
	 */
	public void deleteDataBelowThreshold(double lowThreshold) {

		if (freqDomainData != null) {
			final int originalValue = 0;

			int numAntennae = freqDomainData.length;
			for (int antennae = 0; antennae < numAntennae; antennae++) {
				int numSignalsPerAntennae = freqDomainData[antennae].getNumberOfSignals();

				for (int signal = 0; signal < numSignalsPerAntennae; signal++) {
					int numberOfSamplesPerSignal = freqDomainData[antennae].getSignals()[signal].getYData().length;

					for (int sample = 0; sample < numberOfSamplesPerSignal; sample++) {

						if (freqDomainData[antennae].getSignals()[signal].getYData()[sample] < lowThreshold) {
							freqDomainData[antennae].getSignals()[signal].getYData()[sample] = originalValue;
						}
					}
				}
			}
		}
	}

	/**
	 * freqDomainData must be non-null here, unlike in deleteDataBelowThreshold.
	 */
	public void applyDistanceRangeLimit(int length) {

		for (Antenna antenna : freqDomainData) {
			antenna.applyLengthToSignals(length);

		}
	}

	/**
	 * Each antenna gets its own axis running from 0 to maximumRangeInMeters in rangeLength points,
	 * with the device's bin width passed to linspace. Setting the axis also resizes every signal
	 * to that length.
	 */
	public void convertFreqToRange(int maximumRangeInMeters, int rangeLength) {
		// we need number of values of maximum range accodring to fft range
		for (Antenna antenna : freqDomainData) {
			antenna.setXData(RadarMath.linspace(0.0, maximumRangeInMeters, rangeLength, this.device.getBinWidth()));
		}
	}

	/**
	 * Replaces each FFT magnitude with its dB value in place, so calling this twice converts
	 * values that are already in dB.
	 */
	public void convertMagnitudeTodB() {
		for (int antennae = 0; antennae < freqDomainData.length; antennae++) {
			for (int signal = 0; signal < freqDomainData[antennae].getNumberOfSignals(); signal++) {
				for (int sample = 0; sample < freqDomainData[antennae].getSignals()[signal].getYData().length; sample++) {
					double value = freqDomainData[antennae].getSignals()[signal].getYData()[sample];
					freqDomainData[antennae].getSignals()[signal].getYData()[sample] = Conversions
							.convertFFTMagnitudeTodB(value);
				}
			}
		}
	}

	/**
	 * Thresholding runs only when enableThresholdCheckBox is false. The range conversion is
	 * skipped when the FREQUENCY unit is chosen, but trimming still applies.
	 */
	public void postProcessResults(SpectrumUnit spectrumUnit, boolean enableThresholdCheckBox, double sliderThreshold) {

		if (enableThresholdCheckBox == false) {

			deleteDataBelowThreshold(sliderThreshold);
		}

		if (device.hasEndpoint(EndpointType.FMCW)) {

			if (spectrumUnit != SpectrumUnit.FREQUENCY) {

				RangeUnit unit = UserSettingsManager.getInstance().getRangeUnit();
				int sprectrumRange = UserSettingsManager.getInstance().getSpectrumRange();

				// put 1/100 to meters 
				if (unit == RangeUnit.METER)
					sprectrumRange = sprectrumRange / 100;

				// With METER units the setting is divided by 100 using integer division, so 1250
				// becomes 12 and the remainder is dropped.
				convertFreqToRange(sprectrumRange, RadarMath.getDistanceRangeFFTArrayLength(device));
			}

			// After convertFreqToRange the signals already have this length, so the trim then
			// changes nothing. In the FREQUENCY case it is the only length change.
			applyDistanceRangeLimit(RadarMath.getDistanceRangeFFTArrayLength(device));
		}
	}
}
