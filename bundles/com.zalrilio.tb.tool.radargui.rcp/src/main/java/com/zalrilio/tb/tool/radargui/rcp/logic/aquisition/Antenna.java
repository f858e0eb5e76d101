/*
 * Groups the signals measured on one antenna, checking when it is built that every signal has the
 * stated length. Whenever the shared x axis is replaced or a new length is applied, it keeps the
 * axis, each signal and the stored length in step.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import java.util.Arrays;

public class Antenna {

	/**
	 * Index of the antenna
	 */
	protected int index;
	/**
	 * Number of samples in signal
	 */
	protected int signalLength;
	/**
	 * X axis values shared by the signals of this antenna
	 */
	protected double[] xData;
	/**
	 * Signals of this antenna
	 */
	protected Signal[] signals;

	public Antenna(int antennaIndex, int signalLength, Signal[] signals) throws IllegalArgumentException {


		this.index = antennaIndex;
		this.signalLength = signalLength;

		if (signals == null)
			throw new IllegalArgumentException("Error creating signal - null parameter");

		// An empty signals array passes these checks. xData stays null until setXData is called.
		for (Signal signal : signals) {
			if (signal == null)
				throw new IllegalArgumentException("Error creating signal - null parameter");
			if (signal.getSignalLength() != signalLength)
				throw new IllegalArgumentException("Invalid signal length limit");
		}

		this.signals = signals;

	}

	public int getIndex() {
		return index;
	}

	public int getSignalsLength() {
		return signalLength;
	}


	public int getNumberOfSignals() {
		return signals != null ? signals.length : 0;
	}

	public Signal[] getSignals() {
		return signals;
	}

	public double[] getXData() {
		return xData;
	}

	public void setXData(double[] data) {
		xData = data;

		// Each signal receives the same array but then copies it through applyLength, so later
		// writes to data no longer reach the signals.
		for (Signal signal : signals) {
			signal.setXData(data);
			signal.applyLength(data.length);
		}

		signalLength = data.length;
	}

	public void applyLengthToSignals(int length) {

		// xData must already be set, because Arrays.copyOf throws on null. A length larger than
		// the current one pads the axis with zeros.
		xData = Arrays.copyOf(xData, length);

		for (int i = 0; i < signals.length; i++) {
			signals[i].applyLength(length);
		}

		signalLength = length;
	}

	public void printSignals() {
		for (Signal signal : signals) {
			System.out.println("Signal: " + signal.getName());
			for (int i = 0; i < signal.getYData().length; i++) {
				System.out.println("Sample[" + i + "] = " + signal.getYData()[i]);
			}
		}
	}

}
