/*
 * Holds one received frame's dimensions and sample buffers and derives sample counts from them,
 * where dataFormat decides whether each sample has one value or two.
 */
package protocol.base;

import protocol.base.enums.RxDataFormat;

public class FrameInfo
{
	public int frameNumber;
	public int numChirps;
	public int numRxAntennas;
	public int numSamplesPerChirp;
	public int rxMask;
	public int adcResolution;
	public int interleavedRx;
	public int dataFormat;
	public float[] dataBuffer;
	public float[] rawDataBuffer;

	public int getSampleDataTotalLength()
	{
		// Example: 16 chirps × 64 samples × 3 antennas × 2 values gives 6144.
		return this.numChirps * this.numSamplesPerChirp * this.numRxAntennas * getNumberOfSignalsPerAntennae();
	}

	public int getNumberOfSignalsPerAntennae()
	{
		// dataFormat is used as an ordinal of RxDataFormat, so it must be within the enum's range.
		RxDataFormat eDataFormat = RxDataFormat.values()[this.dataFormat];
		switch (eDataFormat)
		{
			case RADAR_RX_DATA_REAL:
				return 1;
			// Every format other than real counts two values per sample.
			default:
				return 2;
		}
	}
	
	public int getSignalLength()
	{
		// Counts samples for a single antenna and a single value per sample.
		return this.numChirps * this.numSamplesPerChirp;
	}
	
	@Override
	public String toString()
	{
		// The two buffers are left out.
		return "\nframeNumber = " + this.frameNumber +
			   "\nnumChirps = " + this.numChirps +
			   "\nnumRxAntennas = " + this.numRxAntennas +
			   "\nnumSamplesPerChirp = " + this.numSamplesPerChirp +
			   "\nrxMask = " + this.rxMask +
			   "\nadcResolution = " + this.adcResolution +
			   "\ninterleavedRx = " + this.interleavedRx +
			   "\ndataFormat = " + this.dataFormat;
	}
}
