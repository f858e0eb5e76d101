package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.DeviceMode;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;

import java.util.Arrays;
import java.util.logging.Logger;

import org.apache.commons.math3.complex.Complex;

import protocol.base.DspSettings;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;
import protocol.base.enums.RxDataFormat;
import protocol.base.enums.SignalPart;
import protocol.logger.ApplicationLogger;

/**
 * This class is holding all static calculation methods
 * that process received data finalizing GUI data.
 *
 */
public class DSPProcessing {

    /** Logger*/
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    private static final double SCALE_FACTOR_FMCW = 52.8;

    /**
     * Half of SCALE_FACTOR_FMCW: 52.8 / 2 = 26.4.
     */
    private static final double SCALE_FACTOR_DOPPLER = 26.4;

    /** Holding a delayed FFT Spectrum for each antenna. Used in MTI filtering*/
    private static double[][] fftSpectrumHistory;

    /**
     * Initialize the FFT spectrum history
     *
     * @param device
     *            currently selected device
     */
    public static void initializeFFTSpectrumHistory(Device device) {
        int fftLength = DeviceDefaultConfiguration.getConfiguration().getFftLength();
        int antennaNum = device.getBaseEndpoint().getFrameFormat().getNumberOfEnabledAntennae();
        // Width fftLength/2 matches the half spectrum produced by selectFFTSamples. This must run
        // before MTI filtering and again whenever the antenna count or FFT length changes, because
        // applyMtiFiltering indexes this array directly.
        fftSpectrumHistory = new double[antennaNum][fftLength / 2];
    }

    /**
     * All data processing after Frame received from device.
     *
     * @param device
     *            Actual Device object
     * @param frameInfo
     *            Frame information data
     * @return ResultSet holding time domain and freq domain data
     */
    public static synchronized ResultSet processFrameData(Device device, FrameInfo frameInfo) {
        int maxRxAntennaeNumber = device.getBaseEndpoint().getDeviceInfo().numAntennasRx;

        // create new antennae
        Antenna[] timeDomainData = createAntennae(frameInfo.rxMask, maxRxAntennaeNumber,
                frameInfo.getNumberOfSignalsPerAntennae(), frameInfo.getSignalLength(), false);

        extractTimeDomainSignals(timeDomainData, frameInfo);

        // When calibration is enabled
        if (device.hasEndpoint(EndpointType.CALIBRATION) && device.hasEndpoint(EndpointType.FMCW)) {
            // Calibration is applied before the FFT so that the subtraction shows in the spectrum.
            // The same array comes back, modified in place.
            timeDomainData = applyCalibrationData(device, timeDomainData);
        }

        // Create frequency domain objects
        Antenna[] freqDomainData = createAntennae(frameInfo.rxMask, maxRxAntennaeNumber, 1, frameInfo.getSignalLength(), true);

        /*
         * Finish FFT processing in every frame
         * pass timeDomainData array to FFT Data Processor and calculate freqDomainData
         * variable
         */
        return FFTDataProcessor(device, timeDomainData, freqDomainData, frameInfo.numRxAntennas,
                frameInfo.getNumberOfSignalsPerAntennae(), frameInfo.getSignalLength());
    }

    /**
     * Applies calibration data to the final signal to get rid of errors resulting
     * in ADC noise.
     *
     * @param device        device to retrieve the calibration data
     * @param timeDomainData in time domain
     * @return
     */
    public static Antenna[] applyCalibrationData(Device device, Antenna[] timeDomainData) {
        double[] calibrationData = device.getCalibrationEndpoint().getAdcCalibrationData();
        // Without calibration data the samples are returned unchanged.
        if (calibrationData == null || calibrationData.length == 0) {
            return timeDomainData; // nothing to subtract from the signal - return native signals
        }

        FrameFormat frameFormat = device.getBaseEndpoint().getFrameFormat();
        // Counts blocks for every Rx antenna the device has, not only the enabled ones. Blocks are
        // picked by the position i in the array of enabled antennas.
        int numberOfSignals = device.getBaseEndpoint().getDeviceInfo().numAntennasRx * frameFormat.getNumSignalsPerAnatennae();

        // Each signal needs at least numSamplesPerChirp calibration values. With this check,
        // offset plus index*interpolationIndex stays below calibrationData.length.
        if (calibrationData.length < numberOfSignals * frameFormat.numSamplesPerChirp) {
            return timeDomainData; // not enough data - return native signals
        }

        double cData[] = new double[frameFormat.numSamplesPerChirp];
        // Integer division; extra values that do not fill a whole block are ignored.
        int calibrationSamplePerChirp = calibrationData.length / numberOfSignals;

        // Stays 1 when the calibration block is not longer than a chirp, so calibration data is
        // only ever thinned out, never stretched.
        double interpolationIndex = 1;
        if(frameFormat.numSamplesPerChirp < calibrationSamplePerChirp) {
            interpolationIndex = (double)calibrationSamplePerChirp / frameFormat.numSamplesPerChirp;
        }

        for (int i = 0; i < timeDomainData.length; i++) {
            for (int j = 0; j < timeDomainData[i].signals.length; j++) {
                // Calibration data holds one block of calibrationSamplePerChirp values per signal,
                // in antenna-major order. Example: 2 signals per antenna, 64 samples, 128
                // calibration samples per chirp (factor 2): antenna 1, signal 0 starts at
                // (1*2+0)*64*2 = 256, and sample 5 reads index 256 + 5*2 = 266.
                int offset = (int) ((i * frameFormat.getNumSignalsPerAnatennae() + j) * frameFormat.numSamplesPerChirp * interpolationIndex);
                for (int index = 0; index < frameFormat.numSamplesPerChirp; index++) {
                    cData[index] = calibrationData[(int) (offset + index * interpolationIndex)];
                }
                for (int k = 0; k < timeDomainData[i].signals[j].getSignalLength(); k++) {
                    // The signal covers every chirp of the frame, so the modulo subtracts the same
                    // per-chirp calibration vector from each chirp. The samples are changed in
                    // place.
                    timeDomainData[i].signals[j].getYData()[k] -= cData[k % frameFormat.numSamplesPerChirp];
                }
            }
        }
        return timeDomainData;
    }

    /**
     * This method checks whether the antenna is enabled on device.
     *
     * Each bit of the mask tells whether the antenna with that index is enabled,
     * e.g. 0x0000000F means that antennas 1 to 4 are enabled, whereas 0x00000005 means only antennas 1 and 3
     * are enabled.
     *
     * @param rxMask
     * @param antennaeNumber
     * @return true is antennae is enabled on device
     */
    public static boolean isAntennaeEnabledByDevice(int rxMask, int antennaeNumber) {
        // Bit 0 stands for antenna index 0. Java takes the shift distance modulo 32 for int.
        if ((rxMask & (1 << antennaeNumber)) != 0) {
            return true;
        }
        return false;
    }

    /**
     * Extract the time domain signals inside each frame
     *
     * The I and Q data format change how the data must be read from dataBuffer
     * Interleaved and not Interleaved data require different data processing:
     * Interleaved (a very simple example with only one chirp in one frame):
     * -------------------------------------------------------------------
     * dataBuffer:
     * I2 IT Q2 QT I1 IT1 Q1 QT1 I0 IT0 Q0 QT0
     * -------------------------------------------------------------------
     * timeDomainSignals
     * I0 IT0 |Q0 QT0 |I1 IT1 |Q1 QT1 |I2 IT2 |Q2 QT2 |
     * -------------------------------------------------------------------
     *
     * Not interleaved:
     * -------------------------------------------------------------------
     * dataBuffer:
     * I2 IT2 Q2 QT2 I1 IT1 Q1 QT1 I0 IT0 Q0 QT0
     * -------------------------------------------------------------------
     * timeDomainSignals
     * I0 Q0 |I1 Q1 |I2 Q2 |IT0 QT0 |IT1 QT1 |IT2 QT2 |
     * -------------------------------------------------------------------
     *
     * timeDomainSignals[numRxAntennas][signals per numRxAntennas]
     *
     *
     * @param timeDomainData
     */
    @Deprecated
    public static void extractTimeDomainSignalsOld(Antenna[] timeDomainData, FrameInfo frameInfo) {
        RxDataFormat frameDataFormat = RxDataFormat.getValue(frameInfo.dataFormat);
        int sample;

        // for each chirp inside a frame
        for (int uChirp = 0; uChirp < frameInfo.numChirps; uChirp++) {
            sample = 0;
            // when data is interleaved inside chirps
            // interleavedRx can be 0 (disabled interleaved) or 1 (enabled interleaved)
            if (frameInfo.interleavedRx != 0) {

                // Interleaved data, not complex interleaved
                if (frameDataFormat != RxDataFormat.RADAR_RX_DATA_COMPLEX_INTERLEAVED) {
                    // The antenna index varies fastest, so consecutive buffer values go to
                    // different antennas.
                    for (int signal = 0; signal < frameInfo.getNumberOfSignalsPerAntennae(); signal++) {
                        for (int i = 0; i < frameInfo.getSignalLength(); i++) {
                            for (int antenna = 0; antenna < frameInfo.numRxAntennas; antenna++) {
                                timeDomainData[antenna].signals[signal].getYData()[i] = frameInfo.dataBuffer[sample++];
                            }
                        }
                    }
                } else {
                    // Interleaved data with complex interleaved signal (I and Q)
                    for (int signal = 0; signal < frameInfo.getNumberOfSignalsPerAntennae(); signal++) {
                        for (int i = 0; i < frameInfo.getSignalLength(); i++) {
                            for (int antenna = 0; antenna < frameInfo.numRxAntennas; antenna++) {
                                timeDomainData[antenna].signals[signal].getYData()[i] = frameInfo.dataBuffer[sample++];
                            }
                        }
                    }
                }
            } else {
                // when data is not interleaved inside chirps
                if (frameDataFormat != RxDataFormat.RADAR_RX_DATA_COMPLEX_INTERLEAVED) {
                    for (int antenna = 0; antenna < frameInfo.numRxAntennas; antenna++) {
                        // reverse loop order
                        for (int signal = 0; signal < frameInfo.getNumberOfSignalsPerAntennae(); signal++) {
                            // len of I part or Q part
                            for (int i = 0; i < frameInfo.getSignalLength(); i++) {
                                timeDomainData[antenna].signals[signal].getYData()[i] = frameInfo.dataBuffer[sample++];
                            }
                        }
                    }
                } else {
                    // reverse loops
                    for (int antenna = 0; antenna < frameInfo.getNumberOfSignalsPerAntennae(); antenna++) {
                        for (int i = 0; i < frameInfo.getSignalLength(); i++) {
                            for (int signal = 0; signal < frameInfo.getNumberOfSignalsPerAntennae(); signal++) {
                                timeDomainData[antenna].signals[signal].getYData()[i] = frameInfo.dataBuffer[sample++];
                            }
                        }
                    }
                }
            }
        }
    }

    public static void extractTimeDomainSignals(Antenna[] timeDomainData, FrameInfo frameInfo) {
        RxDataFormat frameDataFormat = RxDataFormat.getValue(frameInfo.dataFormat);

        for (int chirpNumber = 0; chirpNumber < frameInfo.numChirps; chirpNumber++) {
            // Start of this chirp in dataBuffer. Each chirp holds numRxAntennas*numSamplesPerChirp
            // values, twice that for I/Q formats. Example: 3 antennas, 64 samples, complex: chirp
            // 1 starts at 384.
            int frameStart = chirpNumber * frameInfo.numRxAntennas * frameInfo.numSamplesPerChirp * ((frameDataFormat == RxDataFormat.RADAR_RX_DATA_REAL) ? 1 : 2);
            // Chirps are concatenated in each Signal's y data, so that array must hold
            // numChirps*numSamplesPerChirp values.
            int chirpOffset = chirpNumber * frameInfo.numSamplesPerChirp;
            for (int antennaNumber = 0; antennaNumber < frameInfo.numRxAntennas; antennaNumber++) {
                // Signal 0 carries I; signal 1 carries Q and exists only for non-real formats.
                double[] iSignal = timeDomainData[antennaNumber].signals[0].getYData();
                double[] qSignal = null;
                if (frameDataFormat != RxDataFormat.RADAR_RX_DATA_REAL) {
                    qSignal = timeDomainData[antennaNumber].signals[1].getYData();
                }
                if (frameInfo.interleavedRx == 0) {
                    if (frameDataFormat == RxDataFormat.RADAR_RX_DATA_REAL) {
                        // Without Rx interleaving, antennas follow one another as contiguous
                        // blocks of numSamplesPerChirp.
                        int IBufferOffset = frameStart + antennaNumber * frameInfo.numSamplesPerChirp;
                        for (int sampleNumber = 0; sampleNumber < frameInfo.numSamplesPerChirp; sampleNumber++) {
                            iSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[IBufferOffset + sampleNumber];
                        }
                    } else if (frameDataFormat == RxDataFormat.RADAR_RX_DATA_COMPLEX) {
                        int IBufferOffset = frameStart + 2 * antennaNumber * frameInfo.numSamplesPerChirp;
                        int QBufferOffset = frameStart + (2 * antennaNumber + 1) * frameInfo.numSamplesPerChirp;
                        for (int sampleNumber = 0; sampleNumber < frameInfo.numSamplesPerChirp; sampleNumber++) {
                            iSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[IBufferOffset + sampleNumber];
                            qSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[QBufferOffset + sampleNumber];
                        }
                    } else if (frameDataFormat == RxDataFormat.RADAR_RX_DATA_COMPLEX_INTERLEAVED) {
                        int IBufferOffset = frameStart + 2 * antennaNumber * frameInfo.numSamplesPerChirp;
                        int QBufferOffset = frameStart + 2 * antennaNumber * frameInfo.numSamplesPerChirp;
                        for (int sampleNumber = 0; sampleNumber < frameInfo.numSamplesPerChirp; sampleNumber++) {
                            iSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[IBufferOffset + 2 * sampleNumber];
                            qSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[QBufferOffset + 2 * sampleNumber + 1];
                        }
                    }
                } else {
                    if (frameDataFormat == RxDataFormat.RADAR_RX_DATA_REAL) {
                        // With Rx interleaving, sample n of all antennas comes before sample n+1,
                        // so successive samples of one antenna are numRxAntennas apart.
                        int IBufferOffset = frameStart + antennaNumber;
                        for (int sampleNumber = 0; sampleNumber < frameInfo.numSamplesPerChirp; sampleNumber++) {
                            iSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[IBufferOffset + sampleNumber * frameInfo.numRxAntennas];
                        }
                    } else if (frameDataFormat == RxDataFormat.RADAR_RX_DATA_COMPLEX) {
                        int IBufferOffset = frameStart + antennaNumber;
                        int QBufferOffset = frameStart + antennaNumber;
                        for (int sampleNumber = 0; sampleNumber < frameInfo.numSamplesPerChirp; sampleNumber++) {
                            iSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[IBufferOffset + sampleNumber * frameInfo.numRxAntennas];
                            qSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[QBufferOffset + (sampleNumber + frameInfo.numSamplesPerChirp) * frameInfo.numRxAntennas];
                        }
                    } else if (frameDataFormat == RxDataFormat.RADAR_RX_DATA_COMPLEX_INTERLEAVED) {
                        int IBufferOffset = frameStart + antennaNumber;
                        int QBufferOffset = frameStart + antennaNumber + frameInfo.numRxAntennas;
                        for (int sampleNumber = 0; sampleNumber < frameInfo.numSamplesPerChirp; sampleNumber++) {
                            iSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[IBufferOffset + 2 * sampleNumber * frameInfo.numRxAntennas];
                            qSignal[sampleNumber + chirpOffset] = frameInfo.dataBuffer[QBufferOffset + 2 * sampleNumber * frameInfo.numRxAntennas];
                        }
                    }
                }
            }
        }
    }

    /**
     * Extract the time domain signals inside a frame. This differs to the default extractTimeDomainSignals by making
     * no provisions for the flags interleavedRx or Rx data format. The buffer is read antenna by antenna and
     * signal by signal, each signal covering all chirps of the frame.
     *
     * @param timeDomainData: Antenna array [0..numberOfAntennas - 1] of Signal arrays [0..numberOfSignals - 1]
     * @param frameInfo informationen about the structur of the frame
     */
    @Deprecated
    public static void extractTimeDomainSignalsP2Go(Antenna[] timeDomainData, FrameInfo frameInfo) {
        int bufferSample = 0;

        for (int antenna = 0; antenna < frameInfo.numRxAntennas; antenna++) {
            for (int signal = 0; signal < frameInfo.getNumberOfSignalsPerAntennae(); signal++) {
                // The buffer is read strictly in sequence and must hold numRxAntennas * signals *
                // numChirps * numSamplesPerChirp values.
                for (int sample = 0; sample < frameInfo.numChirps * frameInfo.numSamplesPerChirp; sample++) {
                    timeDomainData[antenna].getSignals()[signal].getYData()[sample] = frameInfo.dataBuffer[bufferSample++];
                }
            }
        }
    }

    /**
     * Perform FFT on time domain signals.
     *
     *
     * @param device
     *            Actual Device object
     * @param timeDomainData
     * @param freqDomainData
     * @param nAntennae
     * @param nSignalsPerAntennae
     * @param signalLength
     * @return
     */
    public static ResultSet FFTDataProcessor(Device device, Antenna[] timeDomainData, Antenna[] freqDomainData,
            int nAntennae, int nSignalsPerAntennae, int signalLength) {
        double speed;
        int fftLength = DeviceDefaultConfiguration.getConfiguration().getFftLength();
        // fftLength/2 points from 0 to half the sample rate divided by 1000. Example: FFT length
        // 512 and sample rate 1000000 give 256 points from 0 to 500.
        double[] freqXSeries = RadarMath.mul(RadarMath.linspace(0, 1, fftLength / 2), (device.getSampleRate()/ 2) / 1000);
        double[] fftOut;
        SignalPart signalPart = device.getBaseEndpoint().getFrameFormat().getSignalPart();

        for (int an = 0; an < nAntennae; an++) {
            double[] iSignal, qSignal;
            Complex[] fftIn;

            iSignal = timeDomainData[an].signals[0].getYData();
            // Real data has one signal per antenna, so Q is substituted by zeros of the same
            // length.
            qSignal = (nSignalsPerAntennae == 1) ? new double[signalLength] :
                       timeDomainData[an].signals[1].getYData();
            fftIn = prepareDataForFFT(signalPart,
                    DeviceDefaultConfiguration.getConfiguration().getFftWindow(), iSignal, qSignal,
                    device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp, fftLength);

            // perform FFT and calculate absolute values of the complex result
            fftOut = RadarMath.abs(RadarMath.fft(fftIn, fftLength));

            // data array index depends on the speed direction
            speed = getStrongestTargetSpeed(device);
            // After this step fftOut holds fftLength/2 values, which is the width MTI filtering
            // and the x series expect.
            fftOut = selectFFTSamples(speed, fftOut, fftLength);

            // apply MTI filtering if Target Tracking form with MTI enabled
            if (device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW)) {
                // Must follow selectFFTSamples because the history rows are half-spectrum length.
                // The filter rewrites fftOut in place.
                applyMtiFiltering(device, fftOut, an);
            }

            // The same x array object is shared by all antennas.
            freqDomainData[an].setXData(freqXSeries);
            freqDomainData[an].getSignals()[0].setYData(fftOut);
        }

        ResultSet rs = new ResultSet(device, timeDomainData, freqDomainData);

        // Recording Results
        if (device.getStateMachine() != null && device.getStateMachine().isRecording()) {
            ((RadarDevice)device).getRecorder().writeResults(rs);
        }

        return rs;
    }

    /**
     * Perform MTI (Moving Target Indication) filtering algorithm for cleaned FFT spectrum output.
     *
     * @param device
     * @param fftOut
     * @param antenna
     */
    public static void applyMtiFiltering(Device device, double[] fftOut, int antenna) {
        // Copy taken before the loop overwrites fftOut, so the history is fed the unfiltered
        // magnitudes.
        double[] fftOutCopy = Arrays.copyOfRange(fftOut, 0, fftOut.length);
        DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();

        // When MTI is off or no settings exist, fftOut is left untouched and the history is not
        // updated.
        if (settings == null || settings.enableMtiFilter == 0) {
            return;
        }

        // mti_filter_length
        double alphaMti = 1.0/settings.mtiFilterLength; // formula to calculate filter coefficient
        double betaMti = 1 - alphaMti;

        for (int i=0; i<fftOut.length; i++) {
            // The difference is taken before the history is updated, so the output compares
            // against previous frames only.
            fftOut[i] = Math.abs(fftOut[i] - fftSpectrumHistory[antenna][i]);
            fftSpectrumHistory[antenna][i] = alphaMti * fftOutCopy[i] + betaMti * fftSpectrumHistory[antenna][i];
        }
    }

    /**
     * Helper method for creating Antenna and Signal objects.
     *
     * @param rxAntennaMask
     * @param maxRxAntennaeNumber
     * @param numberOfSignalsPerAntennae
     * @param signalLength
     * @param isSpectrum indicates whether we are creating time domain or frequency domain data.
     * 					 The latter is used to create data series for the spectrum signal (i.e. FFT result).
     * 					 For such a signal no X axis is set here.
     * @return
     */
    public static Antenna[] createAntennae(int rxAntennaMask, int maxRxAntennaeNumber, int numberOfSignalsPerAntennae, int signalLength, boolean isSpectrum) {
        // One slot per set bit of the mask; antennas are stored compactly in ascending bit order.
        Antenna[] antennae = new Antenna[RadarMath.getNumberOfEnabledAntennaeByDevice(rxAntennaMask)];

        for (int an = 0, enabledSignalCount = 0; an < maxRxAntennaeNumber; an++) {
            // create Antennae objects (+Signal and x value series objects)
            if (isAntennaeEnabledByDevice(rxAntennaMask, an)) { // go through all available RxAntennae digits in binary representation
                // prepare Antenna object (+ enabled Signals objects)
                Signal[] signals = new Signal[numberOfSignalsPerAntennae];
                for (int j = 0; j < numberOfSignalsPerAntennae; j++) {
                    // Names use a 1-based antenna number.
                    String name = isSpectrum ?
                            Signal.generateFreqSignalName(an + 1) :
                            Signal.generateTimeDomainSignalName(an + 1, j);
                    signals[j] = new Signal(name, enabledSignalCount, signalLength);
                }
                // Antenna keeps its physical bit index, while its position in the array is the
                // enabled count.
                antennae[enabledSignalCount] = new Antenna(an, signalLength, signals);
                enabledSignalCount++;
            }
        }


        // The spectrum x data is set later by FFTDataProcessor.
        if (!isSpectrum) {
	        // prepare x data as array of values from 0 to SignalLength(to be displayed on charts)
	        double[] timeXSeries = RadarMath.linspace(0, signalLength-1, signalLength);

	        // set x data series
	        for (Antenna antenna : antennae) {
	            antenna.setXData(timeXSeries);
	        }
        }

        return antennae;
    }

    /**
     * Cut out the correct spectrum part (positive or negative frequencies)
     * @param speed the number speed variable that we gained from ResultSet object
     * @param array of FFT values
     * @param fftLength length of a FFT
     * @return
     */
    public static double[] selectFFTSamples(double speed, double[] array, int fftLength){
        double[] fftData = new double[fftLength / 2];
        // Zero, which includes non-Doppler mode and an empty target list, selects the lower half.
        if (speed > 0) {
            /*
             * Take the upper half of the spectrum in reverse order
             */
            for (int i = 0; i < (fftLength / 2); i++) {
                // Positive speed takes the upper half, reversed. Example for fftLength 8:
                // array[7], array[6], array[5], array[4].
                fftData[i] = array[fftLength - i - 1];
            }
        } else {
            /*
             * Speed lower or equal to 0 - just cut first Fmax values from the Complex FFT
             * object output
             */
            fftData = Arrays.copyOfRange(array, 0, fftLength / 2);
        }
        return fftData;
    }

    /**
     * Determines the strongest target's radial speed.
     * Procedure only valid for DOPPLER mode. Otherwise shall return 0.
     *
     * @param device
     * @return the speed of the target
     */
    public static double getStrongestTargetSpeed(Device device) {
        // Outside Doppler mode, without a target endpoint, or with no targets, the result is 0.
        if (device.getMode() == DeviceMode.DOPPLER && device.hasEndpoint(EndpointType.TARGET)) {
            TargetList lastTargetsList = device.getTargetDetectionEndpoint().getTargets();
            if (lastTargetsList != null && lastTargetsList.targetList.length > 0) {
                return device.getTargetDetectionEndpoint().getTargets().getStrongestTarget().radialSpeed;
            }
        }
        return 0;
    }

    /**
     * Prepares complex signal form timeDomainData
     *
     * @param iSignal
     * @param qSignal
     * @param numberOfSamplesPerChirp
     * @param fftLength
     * @return
     */
    public static Complex[] prepareDataForFFT(SignalPart signalPart, double[] fftWindow, double[] iSignal, double[] qSignal,
                                              int numberOfSamplesPerChirp, int fftLength) {
        Complex[] fftData = new Complex[fftLength];

        // The overall mean is subtracted from each sample, which removes the DC offset before the
        // FFT.
        double iMean = RadarMath.mean(iSignal);
        double qMean = RadarMath.mean(qSignal);

        double[] iSignalMean = RadarMath.meanArray(iSignal, numberOfSamplesPerChirp);
        double[] qSignalMean = RadarMath.meanArray(qSignal, numberOfSamplesPerChirp);

        // adjust window length
        int windowDecimationIndex = 1;
        if(numberOfSamplesPerChirp < fftWindow.length) {
            // Integer division, so every windowDecimationIndex-th window coefficient is used.
            // Example: window 256 and 64 samples give 4, and the scale becomes 52.8*4 = 211.2.
            windowDecimationIndex = fftWindow.length / numberOfSamplesPerChirp;
        }

        double scaleFactor = SCALE_FACTOR_FMCW * windowDecimationIndex;

        for (int i = 0; i < numberOfSamplesPerChirp; i++) {
            if (signalPart == SignalPart.RADAR_SIGNAL_ONLY_I) {
                double iSignalDatum = 0;
                // Samples beyond the window length contribute 0.
                if (i < fftWindow.length) {
                    // The factor 2 is used only when a single part feeds the FFT. The result goes
                    // into the real part, and the imaginary part is 0.
                    iSignalDatum = 2 * (iSignalMean[i] - iMean) * scaleFactor * fftWindow[i*windowDecimationIndex];
                }
                fftData[i] = new Complex(iSignalDatum, 0);
            } else if (signalPart == SignalPart.RADAR_SIGNAL_ONLY_Q) {
                double qSignalDatum = 0;
                if (i < fftWindow.length) {
                    qSignalDatum = 2 * (qSignalMean[i] - qMean) * scaleFactor * fftWindow[i*windowDecimationIndex];
                }
                fftData[i] = new Complex(qSignalDatum, 0);
            } else {
                double iSignalDatum = 0;
                double qSignalDatum = 0;
                if (i < fftWindow.length) {
                    iSignalDatum = (iSignalMean[i] - iMean) * scaleFactor * fftWindow[i*windowDecimationIndex];
                    qSignalDatum = (qSignalMean[i] - qMean) * scaleFactor * fftWindow[i*windowDecimationIndex];
                }
                fftData[i] = new Complex(iSignalDatum, qSignalDatum);
            }
        }

        // Zero-pads up to fftLength, so numberOfSamplesPerChirp must not exceed fftLength.
        for(int i = numberOfSamplesPerChirp; i < fftData.length; i++) {
            fftData[i] = new Complex(0,0);
        }

        return fftData;
    }

    /**
     * Gets the scale factor based on current mode.
     *
     * @param device current device
     * @return double value calculating from constant value and current mode
     */
    public static double getScaleFactor(Device device) {
        DeviceMode mode = device.getMode();

        if(mode == DeviceMode.FMCW) {
            return SCALE_FACTOR_FMCW;
        }
        if(mode == DeviceMode.DOPPLER) {
            return SCALE_FACTOR_DOPPLER;
        }
        // Any mode other than FMCW or Doppler gets a neutral factor.
        return 1.0;
    }

    /**
     * Print a Matlab array representation of an array.
     *
     * @param title
     *            identifier of the array
     * @param array
     */
    protected static void printArray(String title, double[] array) {
        System.out.println();
        System.out.println(title + " = [");

        for (int i = 0; i < array.length - 1; i++) {
            System.out.print(array[i] + ", ");
        }
        // Requires a non-empty array; nothing is printed after the closing bracket.
        System.out.print(array[array.length - 1] + "]");
    }

    /**
     * Get I signal test data.
     *
     * @return
     */
    protected static double[] getTimeDomainYdataISignalResultArray() {
        // An array literal builds a new array on each call, so callers may modify the result.
        double[] array = { 0.0, 0.12533323466777802, 0.24868988990783691, 0.3681245446205139, 0.4817536771297455,
                0.5877852439880371, 0.6845471262931824, 0.7705132365226746, 0.8443279266357422, 0.9048270583152771,
                0.9510565400123596, 0.9822872281074524, 0.9980267286300659, 0.9980267286300659, 0.9822872281074524,
                0.9510565400123596, 0.9048270583152771, 0.8443279266357422, 0.7705132365226746, 0.6845471262931824,
                0.5877852439880371, 0.4817536771297455, 0.3681245446205139, 0.24868988990783691, 0.12533323466777802,
                -3.2162452459154583e-16, -0.12533323466777802, -0.24868988990783691, -0.3681245446205139,
                -0.4817536771297455, -0.5877852439880371, -0.6845471262931824, -0.7705132365226746, -0.8443279266357422,
                -0.9048270583152771, -0.9510565400123596, -0.9822872281074524, -0.9980267286300659, -0.9980267286300659,
                -0.9822872281074524, -0.9510565400123596, -0.9048270583152771, -0.8443279266357422, -0.7705132365226746,
                -0.6845471262931824, -0.5877852439880371, -0.4817536771297455, -0.3681245446205139,
                -0.24868988990783691, -0.12533323466777802, 6.432490491830917e-16, 0.12533323466777802,
                0.24868988990783691, 0.3681245446205139, 0.4817536771297455, 0.5877852439880371, 0.6845471262931824,
                0.7705132365226746, 0.8443279266357422, 0.9048270583152771, 0.9510565400123596, 0.9822872281074524,
                0.9980267286300659, 0.9980267286300659, 0.9822872281074524, 0.9510565400123596, 0.9048270583152771,
                0.8443279266357422, 0.7705132365226746, 0.6845471262931824, 0.5877852439880371, 0.4817536771297455,
                0.3681245446205139, 0.24868988990783691, 0.12533323466777802, 3.6739402930577075e-16,
                -0.12533323466777802, -0.24868988990783691, -0.3681245446205139, -0.4817536771297455,
                -0.5877852439880371, -0.6845471262931824, -0.7705132365226746, -0.8443279266357422, -0.9048270583152771,
                -0.9510565400123596, -0.9822872281074524, -0.9980267286300659, -0.9980267286300659, -0.9822872281074524,
                -0.9510565400123596, -0.9048270583152771, -0.8443279266357422, -0.7705132365226746, -0.6845471262931824,
                -0.5877852439880371, -0.4817536771297455, -0.3681245446205139, -0.24868988990783691,
                -0.12533323466777802, 1.2864980983661833e-15, 0.12533323466777802, 0.24868988990783691,
                0.3681245446205139, 0.4817536771297455, 0.5877852439880371, 0.6845471262931824, 0.7705132365226746,
                0.8443279266357422, 0.9048270583152771, 0.9510565400123596, 0.9822872281074524, 0.9980267286300659,
                0.9980267286300659, 0.9822872281074524, 0.9510565400123596, 0.9048270583152771, 0.8443279266357422,
                0.7705132365226746, 0.6845471262931824, 0.5877852439880371, 0.4817536771297455, 0.3681245446205139,
                0.24868988990783691, 0.12533323466777802, -1.1640334395774461e-15, -0.12533323466777802,
                -0.24868988990783691, -0.3681245446205139, -0.4817536771297455, -0.5877852439880371,
                -0.6845471262931824, -0.7705132365226746, -0.8443279266357422, -0.9048270583152771, -0.9510565400123596,
                -0.9822872281074524, -0.9980267286300659, -0.9980267286300659, -0.9822872281074524, -0.9510565400123596,
                -0.9048270583152771, -0.8443279266357422, -0.7705132365226746, -0.6845471262931824, -0.5877852439880371,
                -0.4817536771297455, -0.3681245446205139, -0.24868988990783691, -0.12533323466777802,
                -7.347880586115415e-16, 0.12533323466777802, 0.24868988990783691, 0.3681245446205139,
                0.4817536771297455, 0.5877852439880371, 0.6845471262931824, 0.7705132365226746, 0.8443279266357422,
                0.9048270583152771, 0.9510565400123596, 0.9822872281074524, 0.9980267286300659, 0.9980267286300659,
                0.9822872281074524, 0.9510565400123596, 0.9048270583152771, 0.8443279266357422, 0.7705132365226746,
                0.6845471262931824, 0.5877852439880371, 0.4817536771297455, 0.3681245446205139, 0.24868988990783691,
                0.12533323466777802, -2.695460855521104e-15, -0.12533323466777802, -0.24868988990783691,
                -0.3681245446205139, -0.4817536771297455, -0.5877852439880371, -0.6845471262931824, -0.7705132365226746,
                -0.8443279266357422, -0.9048270583152771, -0.9510565400123596, -0.9822872281074524, -0.9980267286300659,
                -0.9980267286300659, -0.9822872281074524, -0.9510565400123596, -0.9048270583152771, -0.8443279266357422,
                -0.7705132365226746, -0.6845471262931824, -0.5877852439880371, -0.4817536771297455, -0.3681245446205139,
                -0.24868988990783691, -0.12533323466777802, 2.5729961967323666e-15, 0.12533323466777802,
                0.24868988990783691, 0.3681245446205139, 0.4817536771297455, 0.5877852439880371, 0.6845471262931824,
                0.7705132365226746, 0.8443279266357422, 0.9048270583152771, 0.9510565400123596, 0.9822872281074524,
                0.9980267286300659, 0.9980267286300659, 0.9822872281074524, 0.9510565400123596, 0.9048270583152771,
                0.8443279266357422, 0.7705132365226746, 0.6845471262931824, 0.5877852439880371, 0.4817536771297455,
                0.3681245446205139, 0.24868988990783691, 0.12533323466777802, -2.4505315379436295e-15,
                -0.12533323466777802, -0.24868988990783691, -0.3681245446205139, -0.4817536771297455,
                -0.5877852439880371, -0.6845471262931824, -0.7705132365226746, -0.8443279266357422, -0.9048270583152771,
                -0.9510565400123596, -0.9822872281074524, -0.9980267286300659, -0.9980267286300659, -0.9822872281074524,
                -0.9510565400123596, -0.9048270583152771, -0.8443279266357422, -0.7705132365226746, -0.6845471262931824,
                -0.5877852439880371, -0.4817536771297455, -0.3681245446205139, -0.24868988990783691,
                -0.12533323466777802 };
        return array;
    }

    /**
     * Get Q signal test data.
     *
     * @return
     */
    protected static double[] getTimeDomainYdataQSignalResultArray() {
        double[] array = { 2.3280668791548923e-15, 0.12533323466777802, 0.24868988990783691, 0.3681245446205139,
                0.4817536771297455, 0.5877852439880371, 0.6845471262931824, 0.7705132365226746, 0.8443279266357422,
                0.9048270583152771, 0.9510565400123596, 0.9822872281074524, 0.9980267286300659, 0.9980267286300659,
                0.9822872281074524, 0.9510565400123596, 0.9048270583152771, 0.8443279266357422, 0.7705132365226746,
                0.6845471262931824, 0.5877852439880371, 0.4817536771297455, 0.3681245446205139, 0.24868988990783691,
                0.12533323466777802, -2.205602220366155e-15, -0.12533323466777802, -0.24868988990783691,
                -0.3681245446205139, -0.4817536771297455, -0.5877852439880371, -0.6845471262931824, -0.7705132365226746,
                -0.8443279266357422, -0.9048270583152771, -0.9510565400123596, -0.9822872281074524, -0.9980267286300659,
                -0.9980267286300659, -0.9822872281074524, -0.9510565400123596, -0.9048270583152771, -0.8443279266357422,
                -0.7705132365226746, -0.6845471262931824, -0.5877852439880371, -0.4817536771297455, -0.3681245446205139,
                -0.24868988990783691, -0.12533323466777802, -1.469576117223083e-15, 0.12533323466777802,
                0.24868988990783691, 0.3681245446205139, 0.4817536771297455, 0.5877852439880371, 0.6845471262931824,
                0.7705132365226746, 0.8443279266357422, 0.9048270583152771, 0.9510565400123596, 0.9822872281074524,
                0.9980267286300659, 0.9980267286300659, 0.9822872281074524, 0.9510565400123596, 0.9048270583152771,
                0.8443279266357422, 0.7705132365226746, 0.6845471262931824, 0.5877852439880371, 0.4817536771297455,
                0.3681245446205139, 0.24868988990783691, 0.12533323466777802, -1.9606729027886807e-15,
                -0.12533323466777802, -0.24868988990783691, -0.3681245446205139, -0.4817536771297455,
                -0.5877852439880371, -0.6845471262931824, -0.7705132365226746, -0.8443279266357422, -0.9048270583152771,
                -0.9510565400123596, -0.9822872281074524, -0.9980267286300659, -0.9980267286300659, -0.9822872281074524,
                -0.9510565400123596, -0.9048270583152771, -0.8443279266357422, -0.7705132365226746, -0.6845471262931824,
                -0.5877852439880371, -0.4817536771297455, -0.3681245446205139, -0.24868988990783691,
                -0.12533323466777802, 5.390921711042208e-15, 0.12533323466777802, 0.24868988990783691,
                0.3681245446205139, 0.4817536771297455, 0.5877852439880371, 0.6845471262931824, 0.7705132365226746,
                0.8443279266357422, 0.9048270583152771, 0.9510565400123596, 0.9822872281074524, 0.9980267286300659,
                0.9980267286300659, 0.9822872281074524, 0.9510565400123596, 0.9048270583152771, 0.8443279266357422,
                0.7705132365226746, 0.6845471262931824, 0.5877852439880371, 0.4817536771297455, 0.3681245446205139,
                0.24868988990783691, 0.12533323466777802, -1.715743479332088e-15, -0.12533323466777802,
                -0.24868988990783691, -0.3681245446205139, -0.4817536771297455, -0.5877852439880371,
                -0.6845471262931824, -0.7705132365226746, -0.8443279266357422, -0.9048270583152771, -0.9510565400123596,
                -0.9822872281074524, -0.9980267286300659, -0.9980267286300659, -0.9822872281074524, -0.9510565400123596,
                -0.9048270583152771, -0.8443279266357422, -0.7705132365226746, -0.6845471262931824, -0.5877852439880371,
                -0.4817536771297455, -0.3681245446205139, -0.24868988990783691, -0.12533323466777802,
                5.145992393464733e-15, 0.12533323466777802, 0.24868988990783691, 0.3681245446205139, 0.4817536771297455,
                0.5877852439880371, 0.6845471262931824, 0.7705132365226746, 0.8443279266357422, 0.9048270583152771,
                0.9510565400123596, 0.9822872281074524, 0.9980267286300659, 0.9980267286300659, 0.9822872281074524,
                0.9510565400123596, 0.9048270583152771, 0.8443279266357422, 0.7705132365226746, 0.6845471262931824,
                0.5877852439880371, 0.4817536771297455, 0.3681245446205139, 0.24868988990783691, 0.12533323466777802,
                -1.4708141617546136e-15, -0.12533323466777802, -0.24868988990783691, -0.3681245446205139,
                -0.4817536771297455, -0.5877852439880371, -0.6845471262931824, -0.7705132365226746, -0.8443279266357422,
                -0.9048270583152771, -0.9510565400123596, -0.9822872281074524, -0.9980267286300659, -0.9980267286300659,
                -0.9822872281074524, -0.9510565400123596, -0.9048270583152771, -0.8443279266357422, -0.7705132365226746,
                -0.6845471262931824, -0.5877852439880371, -0.4817536771297455, -0.3681245446205139,
                -0.24868988990783691, -0.12533323466777802, 4.901063075887259e-15, 0.12533323466777802,
                0.24868988990783691, 0.3681245446205139, 0.4817536771297455, 0.5877852439880371, 0.6845471262931824,
                0.7705132365226746, 0.8443279266357422, 0.9048270583152771, 0.9510565400123596, 0.9822872281074524,
                0.9980267286300659, 0.9980267286300659, 0.9822872281074524, 0.9510565400123596, 0.9048270583152771,
                0.8443279266357422, 0.7705132365226746, 0.6845471262931824, 0.5877852439880371, 0.4817536771297455,
                0.3681245446205139, 0.24868988990783691, 0.12533323466777802, -1.2258847382980208e-15,
                -0.12533323466777802, -0.24868988990783691, -0.3681245446205139, -0.4817536771297455,
                -0.5877852439880371, -0.6845471262931824, -0.7705132365226746, -0.8443279266357422, -0.9048270583152771,
                -0.9510565400123596, -0.9822872281074524, -0.9980267286300659, -0.9980267286300659, -0.9822872281074524,
                -0.9510565400123596, -0.9048270583152771, -0.8443279266357422, -0.7705132365226746, -0.6845471262931824,
                -0.5877852439880371, -0.4817536771297455, -0.3681245446205139, -0.24868988990783691,
                -0.12533323466777802 };
        return array;
    }
}
