package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;

import java.util.ArrayList;

/**
 * AntennaSet represents the content of a raw data frame.
 */
public class AntennaSet
{ 
	/** The antennae. */
	protected Antenna[] antennae = null;
	/** flag indicating data has range FFT spectrum format */
	public boolean isSpectrum = false;
	/** samples per chirp / range FFT length */
	public int signalLength = 0;
	/** range FFT length */
	public int fftLength = 0;
	/** Rx antennae mask */
	public int rxAntennaMask = 0;
    /** max amount of antennae that can be enabled */
	public int maxRxAntennaeNumber = 0;
    /** amount of signals per antenna */
	public int numberOfSignalsPerAntenna = 0;
	/** connected device configuration **/
	public Device device = null;
	
	
	/**
	 * Creates the antennae and their signals.
	 *
	 * @param rxAntennaMask Rx antennae mask.
	 * @param maxRxAntennaeNumber max amount of antennae that can be enabled.
	 * @param numberOfSignalsPerAntenna amount of signals per antenna.
	 * @param signalNames signal names array.
	 * @param signalLength samples per chirp / range FFT length
	 * @param fftLength range FFT length
	 * @param isSpectrum true if data has range FFT spectrum format.
	 * @param device connected device configuration.
	 */
	public void create(int rxAntennaMask, int maxRxAntennaeNumber, int numberOfSignalsPerAntenna,
					   ArrayList<String> signalNames, int signalLength, int fftLength, boolean isSpectrum, Device device)
	{
        /* prepare antennae matrix */
		antennae = new Antenna[RadarMath.getNumberOfEnabledAntennaeByDevice(rxAntennaMask)];

        // Names are consumed antenna by antenna. Signal j of antenna i takes name i *
        // numberOfSignalsPerAntenna + j. With 2 antennae and 2 signals each, names 0 and 1 go to
        // antenna 0 and names 2 and 3 to antenna 1. signalNames needs at least antennae.length *
        // numberOfSignalsPerAntenna entries, otherwise get throws.
        int nameCnt = 0;
        for (int i = 0; i < antennae.length; i++)
        {
            Signal[] signalArray = new Signal[numberOfSignalsPerAntenna];
            for (int j = 0; j < numberOfSignalsPerAntenna; j++)
            {
                signalArray[j] = new Signal(signalNames.get(nameCnt), i, signalLength);
                nameCnt++;
            }
            antennae[i] = new Antenna(i, signalLength, signalArray);
        }

        /* initialize misc members */
		this.rxAntennaMask = rxAntennaMask;
        // These are assigned only after all signals are built. If a name lookup throws, antennae
        // already refers to the new partly filled array while these fields keep their previous
        // values.
        this.maxRxAntennaeNumber = maxRxAntennaeNumber;
        this.numberOfSignalsPerAntenna = numberOfSignalsPerAntenna;
		this.signalLength = signalLength;
		this.fftLength = fftLength;
		this.isSpectrum = isSpectrum;
		this.device = device;
	}
	
	/**
	 * Get the antennae.
	 *
	 * @return the antennae
	 */
	public Antenna[] getAntennae()
	{
		// Returns the internal array itself, so changes made by the caller affect this set.
		return antennae;
	}
}
