package protocol.base;

import protocol.base.enums.RxDataFormat;

/**
 * @name       FrameInfo
 * 
 * information class with all current frame settings which are
 * needed to process the samples data.
 *
 */
public class FrameInfo {
    /** receiving antennas */
    public int numRxAntennas;
    /** resolution of adc */
    public int adcResolution;
    /** number of chirps in sequence */
    public int numChirps;
    /** number of samples in a single chirp */ 
    public int numSamplesPerChirp;
    /** interleaving of the received data */
    public int interleavedRx;
    /** receiving antennas enabled */
    public int rxMask;
    /** data format of the samples; radar real data has one signal, all others two */
    public int dataFormat;
    /** actual data buffer containing all samples data */
    public float[] dataBuffer;
    /** number of actual chirp sequence */
    public int frameNumber;

    /**
     * @name       getSampleDataTotalLength
     *
     * gets the total length of samples data as float array size.
     * The whole sample buffer contains all signals chirrps, samples and antennae.
     *
     * @return     The sample data total length.
     */
    public int getSampleDataTotalLength() {
        // Float count for the whole buffer, e.g. 16 chirps * 64 samples * 3 antennas * 2 signals =
        // 6144 floats.
        return this.numChirps * this.numSamplesPerChirp * this.numRxAntennas * getNumberOfSignalsPerAntennae();
    }

    /**
     * @name       getNumberOfSignalsPerAntennae
     *
     * gets the number of signals per receiving antennae. Depends on the selected
     * samples data format. IQ data has 2, radar real data 1 signal for each antennae.
     *
     * @return     The number of signals per antennae.
     */
    public int getNumberOfSignalsPerAntennae() {
        int ret = 1;
        // dataFormat is used as an ordinal; a value outside the enum range throws
        // ArrayIndexOutOfBoundsException.
        RxDataFormat eDataFormat = RxDataFormat.values()[this.dataFormat];
        // Every format other than RADAR_RX_DATA_REAL counts as two signals per antenna.
        if (eDataFormat != RxDataFormat.RADAR_RX_DATA_REAL) {
            ret = 2;
        }

        return ret;
    }

    /**
     * @name       getSignalLength
     *
     * gets the signal length. One signal always contains all chirps samples.
     *
     * @return     numChirps * numSamplesPerChirp
     */
    public int getSignalLength() {
        // One signal holds every sample of every chirp, e.g. 16 * 64 = 1024 values.
        return this.numChirps * this.numSamplesPerChirp;
    }
}
