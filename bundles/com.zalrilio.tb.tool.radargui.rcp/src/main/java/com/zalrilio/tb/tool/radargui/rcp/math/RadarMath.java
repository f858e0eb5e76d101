package com.zalrilio.tb.tool.radargui.rcp.math;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;

import java.util.Arrays;
import java.util.HashMap;

import org.apache.commons.math3.complex.Complex;
import org.apache.commons.math3.stat.regression.SimpleRegression;
import org.apache.commons.math3.transform.DftNormalization;
import org.apache.commons.math3.transform.FastFourierTransformer;
import org.apache.commons.math3.transform.TransformType;
import org.apache.commons.math3.util.Pair;

import protocol.ProtocolDevice;
import protocol.base.enums.EndpointType;

/**
 * Static numeric helpers for radar spectra. linspace results are cached in a static map shared by
 * all callers.
 */
public class RadarMath {

	/**
	 * 256 fixed coefficients, symmetric and zero at both ends. Using them element-wise with
	 * times() requires a signal of exactly that length.
	 */
	public static final double[] fft_window = new double[] {
			0, 0.000109, 0.000438, 0.000985, 0.001755, 0.002747, 0.003965, 0.005412,
			0.007091, 0.009008, 0.011165, 0.013569, 0.016225, 0.019139, 0.022318, 0.025769,
			0.029499, 0.033515, 0.037827, 0.042441, 0.047366, 0.052612, 0.058187, 0.064101,
			0.070362, 0.07698, 0.083964, 0.091325, 0.09907, 0.10721, 0.115754, 0.124711,
			0.134089, 0.143897, 0.154145, 0.164839, 0.175988, 0.187599, 0.199678, 0.212233,
			0.225269, 0.238792, 0.252807, 0.267318, 0.282328, 0.29784, 0.313857, 0.330381,
			0.347411, 0.364949, 0.382992, 0.40154, 0.42059, 0.440139, 0.460181, 0.480712,
			0.501727, 0.523217, 0.545174, 0.567591, 0.590456, 0.613759, 0.637488, 0.66163,
			0.686172, 0.711099, 0.736394, 0.762042, 0.788025, 0.814324, 0.840921, 0.867795,
			0.894924, 0.922289, 0.949864, 0.977628, 1.005556, 1.033624, 1.061805, 1.090074,
			1.118404, 1.146768, 1.175138, 1.203486, 1.231783, 1.26, 1.288108, 1.316076,
			1.343876, 1.371477, 1.398849, 1.425961, 1.452783, 1.479285, 1.505436, 1.531207,
			1.556567, 1.581486, 1.605936, 1.629887, 1.65331, 1.676177, 1.69846, 1.720131,
			1.741165, 1.761535, 1.781216, 1.800182, 1.818411, 1.835879, 1.852564, 1.868445,
			1.883501, 1.897713, 1.911063, 1.923534, 1.935108, 1.945773, 1.955512, 1.964315,
			1.972169, 1.979063, 1.98499, 1.989941, 1.99391, 1.996891, 1.99888, 1.999876,
			1.999876, 1.99888, 1.996891, 1.99391, 1.989941, 1.98499, 1.979063, 1.972169,
			1.964315, 1.955512, 1.945773, 1.935108, 1.923534, 1.911063, 1.897713, 1.883501,
			1.868445, 1.852564, 1.835879, 1.818411, 1.800182, 1.781216, 1.761535, 1.741165,
			1.720131, 1.69846, 1.676177, 1.65331, 1.629887, 1.605936, 1.581486, 1.556567,
			1.531207, 1.505436, 1.479285, 1.452783, 1.425961, 1.398849, 1.371477, 1.343876,
			1.316076, 1.288108, 1.26, 1.231783, 1.203486, 1.175138, 1.146768, 1.118404,
			1.090074, 1.061805, 1.033624, 1.005556, 0.977628, 0.949864, 0.922289, 0.894924,
			0.867795, 0.840921, 0.814324, 0.788025, 0.762042, 0.736394, 0.711099, 0.686172,
			0.66163, 0.637488, 0.613759, 0.590456, 0.567591, 0.545174, 0.523217, 0.501727,
			0.480712, 0.460181, 0.440139, 0.42059, 0.40154, 0.382992, 0.364949, 0.347411,
			0.330381, 0.313857, 0.29784, 0.282328, 0.267318, 0.252807, 0.238792, 0.225269,
			0.212233, 0.199678, 0.187599, 0.175988, 0.164839, 0.154145, 0.143897, 0.134089,
			0.124711, 0.115754, 0.10721, 0.09907, 0.091325, 0.083964, 0.07698, 0.070362,
			0.064101, 0.058187, 0.052612, 0.047366, 0.042441, 0.037827, 0.033515, 0.029499,
			0.025769, 0.022318, 0.019139, 0.016225, 0.013569, 0.011165, 0.009008, 0.007091,
			0.005412, 0.003965, 0.002747, 0.001755, 0.000985, 0.000438, 0.000109, 0
	};

	/**
	 * Returns FFT bin index for given distance. Bins are fractional as they
	 * represent ranges either side of the central bin frequency
	 */
	public static double getFFTBinIndexForDistance(int fftSize, double bandwidth_MHz, int signalLength, double distance_cm) {
		// 300 / (2·B) is metres per bin for B in MHz, scaled by signalLength / fftSize for zero
		// padding. For example, B = 220, fftSize 256 and signalLength 128 give 300 / 880 ≈ 0.341
		// m, so 100 cm lands at about bin 2.93.
		double distancePerBin = 300.0 / (2.0 * bandwidth_MHz * fftSize / signalLength); // [m]
		return distance_cm / (100.0 * distancePerBin);
	}


	/**
	 * Returns fftLength for given distance. Bins are fractional as they
	 * represent ranges either side of the central bin frequency
	 */
	public static int getFFTArrayLengthForDistance(int fftSize, double bandwidth_MHz, int signalLength, double distance_cm) {
		double binIndex = getFFTBinIndexForDistance(fftSize, bandwidth_MHz, signalLength, distance_cm);
		// At least two bins are kept, and the +1 includes the bin itself. For example, bin 2.93 →
		// ceil 3 → length 4.
		double arrayLength = Math.max(2, (int) Math.ceil(binIndex)); // depending on signalLength the bin could be greater than fftSize / 2.
		return (int) arrayLength + 1;
	}


	/**
	 * Returns FFT bin index for given signal frequency.
	 */
	public static double getFFTBinIndexForFreq(int fftSize, double bandwidth_MHz, int signalLength, double frequency) {
		double distancePerBin = 300.0 / (2.0 * bandwidth_MHz * fftSize / signalLength);
		return frequency / distancePerBin;
	}


	/**
	 * Returns FFT bin index for maximum distance range.
	 */
	public static double getDistanceRangeFFTbinIndex(ProtocolDevice device) {
		return getDistanceRangeFftBinIndexForRange(device, UserSettingsManager.getInstance().getSpectrumRange());
	}

   public static double getDistanceRangeFftBinIndexForRange(ProtocolDevice device, double spectrumRange) {
        // Falls back to 220 MHz when there is no FMCW endpoint. Converting kHz to MHz uses integer
        // division, so 200500 kHz becomes 200.
        int bandwidth_MHz = 220;
        if (device.hasEndpoint(EndpointType.FMCW)) {
            bandwidth_MHz = device.getFmcwEndpoint().getConfiguration().getBandwidth_kHz() / 1000;
        }

        int fftLength = DeviceDefaultConfiguration.getConfiguration().getFftLength();

        // FFT bin index for distance range is calculated depending on FMCW bandwidth (not radar signal bandwidth)
        int numSamplesPerChirp = device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp;
        double binIndex = RadarMath.getFFTBinIndexForDistance(fftLength, bandwidth_MHz, numSamplesPerChirp, spectrumRange);
        // Rounded to the nearest whole bin, but returned as a double.
        return Math.round(binIndex);
   }


    /**
     * Returns FFT array length for maximum distance range.
     */
    public static int getDistanceRangeFFTArrayLength(ProtocolDevice device) {
        // Uses the same 220 MHz fallback and integer kHz-to-MHz truncation as
        // getDistanceRangeFftBinIndexForRange.
        int bandwidth_MHz = 220;
        if (device.hasEndpoint(EndpointType.FMCW)) {
            bandwidth_MHz = device.getFmcwEndpoint().getConfiguration().getBandwidth_kHz() / 1000;
        }

        int fftLength = DeviceDefaultConfiguration.getConfiguration().getFftLength();

        // FFT bin index for distance range is calculated depending on FMCW bandwidth (not radar signal bandwidth)
        int numSamplesPerChirp = device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp;
        double spectrumRange = UserSettingsManager.getInstance().getSpectrumRange();
        return RadarMath.getFFTArrayLengthForDistance(fftLength, bandwidth_MHz, numSamplesPerChirp, spectrumRange);
	}

	/**
	 * Each element of x corresponds to and independent variable and y is a
	 * corresponding value that is subtracted from the the input y signal
	 * 
	 * @param in
	 *            input array
	 * @return array with subtracted trend
	 */
	public static double[] detrend(double[] in) {
		// The trend is fitted against the sample index 0..n-1.
		double[] x = new double[in.length];
		for (int i = 0; i < in.length; i++) {
			x[i] = i;
		}
		return detrend(x, in);
	}

	/**
	 * Each element of x corresponds to and independent variable and y is a
	 * corresponding value that is subtracted from the the input y signal
	 * 
	 * @param x
	 *            x array
	 * @param y
	 *            y array
	 * @return y array with subtracted trend
	 */
	public static double[] detrend(double[] x, double[] y) {
		if (x.length != y.length) {
			throw new IllegalArgumentException("The x and y data elements needs to be of the same length");
		}
		// The input y is overwritten in place and the same array is returned, so callers needing
		// the original must copy it first. With fewer than two points, SimpleRegression yields NaN
		// slope and intercept, and every element becomes NaN.
		SimpleRegression regression = new SimpleRegression();
		for (int i = 0; i < x.length; i++) {
			regression.addData(x[i], y[i]);
		}
		double slope = regression.getSlope();
		double intercept = regression.getIntercept();
		for (int i = 0; i < x.length; i++) {
			y[i] = y[i] - (intercept + x[i] * slope);
		}
		return y;
	}

	/**
	 * Returns x - y where y is a scalar.
	 * 
	 * @param x
	 *            vector
	 * @param y
	 *            scalar
	 * @return vector z
	 */
	public static double[] sub(double[] x, double y) {
		// Returns a new array; x itself is not modified.
		double[] ret = new double[x.length];
		int i = 0;
		for (double value : x) {
			ret[i++] = value - y;
		}
		return ret;
	}

	/**
	 * Returns x - y where both x and y are vectors of the same length
	 * 
	 * @param x
	 *            vector
	 * @param y
	 *            vector
	 * @return vector z
	 */
	public static double[] sub(double[] x, double[] y) {
		// The output length follows x, so y must be at least as long as x.
		double[] ret = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			ret[i] = x[i] - y[i];
		}
		return ret;
	}

	/**
	 * Sum of array elements.
	 * 
	 * @param in
	 *            input array
	 * @return sum of values of an input array.
	 */
	public static double sum(double[] in) {
		double out = 0;
		for (double value : in) {
			out += value;
		}
		return out;
	}

	/**
	 * Returns elementwise x * y where y is a scalar.
	 * 
	 * This method just calls {@link #mul(double[], double)}
	 */
	public static double[] mul(double y, double[] x) {
		return RadarMath.mul(x, y);
	}

	/**
	 * Returns elementwise x * y where y is a scalar.
	 * 
	 * @param x
	 *            vector
	 * @param y
	 *            scalar
	 * 
	 * @return element wise multiplication.
	 */
	public static double[] mul(double[] x, double y) {
		double[] ret = new double[x.length];
		int i = 0;
		for (double value : x) {
			ret[i++] = value * y;
		}
		return ret;
	}

	/**
	 * @param in
	 *            input array
	 * @return Mean of the array in.
	 */
	public static double mean(double[] in) {
		// An empty array gives 0/0, which is NaN.
		return sum(in) / in.length;
	}

	/**
	 * Average samples of all the chirps in this frame.
	 * 
	 * @param in Input array.
	 * @param numberOfSamplesPerChirp Number of samples per chirp.
	 * @return Array of Mean samples.
	 */
    public static double[] meanArray(double[] in, int numberOfSamplesPerChirp) {
        // Expects chirps stored back to back. Element i is the mean of in[i], in[i + n], in[i +
        // 2n] and so on. Trailing samples that do not fill a whole chirp are ignored: length 10
        // with n = 4 averages 2 chirps and drops the last 2 samples.
        double[] meanSamples = new double[numberOfSamplesPerChirp];
        int numberOfChirps = in.length / numberOfSamplesPerChirp;

        for (int i = 0; i < numberOfSamplesPerChirp; i++) {
            double sum = 0;
            for (int j = 0; j < numberOfChirps; j++) {
                sum += in[j * numberOfSamplesPerChirp + i];
            }
            meanSamples[i] = sum / numberOfChirps;
        }
        return meanSamples;
    }

	/**
	 * @param L
	 *            length of the window
	 * @return Hann window coefficients of length L
	 */
	public static double[] hann(int L) {
		// Both ends are exactly 0, and the peak of 1 falls at the middle index.
		double[] ret = new double[L];
		double N = L - 1;
		for (int n = 0; n <= N; n++) {
			ret[n] = 0.5 * (1.0 - Math.cos(2.0 * Math.PI * n / N));
		}
		return ret;
	}

	/**
	 * Returns a new array with elements x[i] * y[i].
	 */
	public static double[] times(double[] x, double[] y) {
		double[] ret = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			ret[i] = x[i] * y[i];
		}
		return ret;
	}

	/**
	 * Finds the smallest power of 2 that is not smaller than i.
	 * 
	 * @param i
	 *            input number
	 * @return next power to input number i.
	 */
	/**
	 * Range per FFT bin in m: c / (2 B) for the chirp's samples, spread over fftLength bins.
	 */
	public static double calc_dist_per_bin(int numSamplesPerChirp, int fftLength, double bandwidth_Hz) {
		return com.zalrilio.tb.tool.radargui.rcp.Constants.SPEED_OF_LIGHT / (2 * bandwidth_Hz) * numSamplesPerChirp / fftLength;
	}

	/**
	 * Speed per Doppler FFT bin in m/s: c / (2 fc N T) for N chirps repeated every T seconds.
	 */
	public static double calc_speed_per_bin(double centerFrequency_Hz, double fftLength, double chirpRepetitionTime_s) {
		return com.zalrilio.tb.tool.radargui.rcp.Constants.SPEED_OF_LIGHT / (2 * centerFrequency_Hz * fftLength * chirpRepetitionTime_s);
	}

	public static int nextpow2(int i) {
		// Returns 1 for any i ≤ 1. For example, 100 gives 128 and 128 stays 128.
		int o = 1;
		while (o < i)
			o = o << 1;
		return o;
	}

	/**
	 * @param x
	 *            input signal in time domain
	 * @param nfft
	 *            FFT length
	 * @return FFT of input signal x of FFT length nfft
	 */
	public static Complex[] fft(Complex[] x, int nfft) {
		// FastFourierTransformer accepts only power-of-two lengths, so nfft must be one. If nfft
		// is shorter than x, copyOf truncates the input.
		FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
		int oldLen = x.length;
		Complex fftin[] = Arrays.copyOf(x, nfft);
		// copyOf pads object arrays with null. The tail must hold zero Complex values before the
		// transform.
		for (int i = oldLen; i < nfft; i++) {
			fftin[i] = new Complex(0);
		}
		return fft.transform(fftin, TransformType.FORWARD);
	}

	/**
	 * @param x
	 *            input signal in time domain
	 * @param nfft
	 *            FFT length
	 * @return Standard FFT of input signal x of FFT length nfft
	 */
	public static Complex[] fft(double[] x, int nfft) {
		// nfft must be a power of two, as in the Complex overload. Input longer than nfft is
		// truncated.
		FastFourierTransformer fft = new FastFourierTransformer(DftNormalization.STANDARD);
		int oldLen = x.length;
		double fftin[] = Arrays.copyOf(x, nfft);
		for (int i = oldLen; i < nfft; i++) {
			fftin[i] = 0;
		}
		return fft.transform(fftin, TransformType.FORWARD);
	}

	/**
	 * elementwise x / y
	 * 
	 * @param x
	 *            input array
	 * @param y
	 *            scalar divisor
	 * @return elementwise x / y
	 */
	public static Complex[] div(Complex[] x, int y) {
		Complex[] ret = new Complex[x.length];
		for (int i = 0; i < x.length; i++) {
			// Each element is divided by y. With y = 0, Complex.divide yields NaN.
			ret[i] = x[i].divide(y);
		}
		return ret;
	}

	/**
	 * Keyed by the argument values as text. Returned arrays are shared between callers and must
	 * not be modified.
	 */
	private static HashMap<String, double[]> linspaceCache = new HashMap<>();

	/**
	 * @param xmin minimum value
	 * @param xmax maximum value
	 * @param n length
	 * @return linearly spaced array between xmin and xmax
	 */
	public static double[] linspace(double xmin, double xmax, int n) {
		String key = xmin + "," + xmax + "," + n;
		double ret[];

		if ((ret = linspaceCache.get(key)) != null) {
			return ret;
		}

		ret = new double[n];
		double val = xmin;
		// For example, (0, 1, 5) gives 0, 0.25, 0.5, 0.75, 1. The values are built by repeated
		// addition, so the last may differ from xmax by rounding. With n = 1 only xmin is stored.
		double delta = (xmax - xmin) / (n - 1);
		for (int i = 0; i < n; i++) {
			ret[i] = val;
			val += delta;
		}
		linspaceCache.put(key, ret);

		return ret;
	}

	/**
	 * @param xmin minimum value
	 * @param xmax maximum value
	 * @param n length
	 * @param binWidth step between consecutive values
	 * @return n values starting at xmin, spaced by binWidth
	 */
	public static double[] linspace(double xmin, double xmax, int n, double binWidth) {
		// xmax only distinguishes cache entries. The values depend solely on xmin, n and binWidth.
		String key = xmin + "," + xmax + "," + n + "," + binWidth;
		double ret[];

		if ((ret = linspaceCache.get(key)) != null) {
			return ret;
		}

		ret = new double[n];
		double val = xmin;
		for (int i = 0; i < n; i++) {
			ret[i] = val;
			val += binWidth;
		}
		linspaceCache.put(key, ret);

		return ret;
	}


	/**
	 * @param xmin minimum value
	 * @param xmax maximum value
	 * @param step step between each value return values are xmin, (xmin+step), (xmin+step+step), ...
	 * @return linearly spaced array between xmin and xmax
	 */
	public static double[] equidistantspace(double xmin, double xmax, double step) {
		double val =  xmin;
		// One extra element is added so the last value reaches or passes xmax. For example, (0, 1,
		// 0.3) gives ceil(3.33) + 1 = 5 values: 0, 0.3, 0.6, 0.9, 1.2.
		int n = (int) Math.ceil((xmax - xmin) / step);
		n++;
		double ret[] = new double[n];
		for (int i = 0; i < n; i++) {
			ret[i] = val;
			val += step;
		}
		return ret;
	}


	/**
	 * @param x array
	 * @return returns the absolute values for each element in x as a double
	 *         array
	 */
	public static double[] abs(Complex[] x) {
		double[] ret = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			ret[i] = x[i].abs();
		}
		return ret;
	}

	/**
	 * Calculates absolute value.
	 * 
	 * @param x Array in.
	 * @return Array of absolute values.
	 */
	public static double[] abs(double[] x) {
		double[] ret = new double[x.length];
		for (int i = 0; i < x.length; i++) {
			ret[i] = Math.abs(x[i]);
		}
		return ret;
	}

	/**
	 * Calculated maximum value and its index.
	 * 
	 * @param x Array in.
	 * @return Pair of max value of array and its position.
	 */
	public static Pair<Double, Integer> maxInd(double[] x) {
		// An empty array throws. On ties the first index is kept, and a NaN at position 0 is never
		// replaced.
		double max = x[0];
		int idx = 0;
		for (int i = 1; i < x.length; i++) {
			if (max < x[i]) {
				max = x[i];
				idx = i;
			}
		}
		return new Pair<>(max, idx);
	}


	/**
	 * Calculates maximum value.
	 * 
	 * @param x Array in.
	 * @return Maximum value.
	 */
	public static double max(double[] x) {
		// An empty array throws. A NaN at position 0 is returned unchanged, because no comparison
		// with it succeeds.
		double max = x[0];
		for (int i = 1; i < x.length; i++) {
			if (max < x[i]) {
				max = x[i];
			}
		}
		return max;
	}

	/**
	 * Calculates minimum value.
	 *
	 * @param x Array in.
	 * @return Minimum value.
	 */
	public static double min(double[] x) {
		// An empty array throws, in the same way as max.
		double min = x[0];
		for (int i = 1; i < x.length; i++) {
			if (min > x[i]) {
				min = x[i];
			}
		}
		return min;
	}

	/**
	 * Calculates sample rate for connected device.
	 *
	 * @param samplesPerChirp Number of samples per chirp in received frame.
	 * @param chirpTime chirp time.
	 * @return sample rate.
	 */
	public static double calculateSampleRate(int samplesPerChirp, double chirpTime) {
		// A zero chirp time returns 0 instead of dividing. The 1e9 factor converts nanoseconds to
		// seconds: 128 samples over 128000 gives 1,000,000 per second.
		if (chirpTime == 0) {
			return 0;
		}
		return (samplesPerChirp  * 1000000000.0 ) / chirpTime;
	}

	/**
	 * Calculates chirp time for connected device.
	 *
	 * @param samplesPerChirp Number of samples per chirp in received frame.
	 * @param sampleRate sample rate.
	 * @return chirp time.
	 */
	public static double calculateChirpTime(int samplesPerChirp, double sampleRate) {
		// Inverse of calculateSampleRate, giving nanoseconds. A zero rate returns 0.
		if (sampleRate == 0) {
			return 0;
		}
		return (samplesPerChirp  * 1000000000.0 ) / sampleRate;
	}

	/**
	 * Calculates maximum chirps number for frame for connected device.
	 *
	 * @param maxBufferSize Maximum number of entries stored in device buffer.
	 * @param numOfSamplesPerChirp Number of samples per chirp
	 * @param numberOfSignalsPerAntenna Number of signal types per antena.
	 * @param numberOfAntenna number of antenna.
	 * @param maxNumChirpsPerFrame Maximum number of chirp per frame.
	 * @return maximum chirps number.
	 */
	public static int calculateMaximumChirpsNumber(int maxBufferSize, int numOfSamplesPerChirp, int numberOfSignalsPerAntenna, int numberOfAntenna, int maxNumChirpsPerFrame) {
		// For example, a buffer of 65536 with 2 signals, 3 antennas and 128 samples gives 65536 /
		// 768 / 2 ≈ 42.67. That is capped at the maximum first, then rounded down to 42.
		double numberOfChirps = (double) maxBufferSize / (numberOfSignalsPerAntenna * numberOfAntenna * numOfSamplesPerChirp) / 2.0;

		if (numberOfChirps > maxNumChirpsPerFrame) {
			numberOfChirps = (double) maxNumChirpsPerFrame;
		}
		return (int) Math.floor(numberOfChirps);
	}


	/**
	 * Counts set bits among the lowest 8 only, so 0x07 gives 3. Unlike updateFrameFormat, the
	 * count is not limited by the device's antenna number.
	 */
	public static int getNumberOfEnabledAntennaeByDevice(int rxMask) {
		int antennaeCounter = 0;
		for (int i = 0; i < 8; i++) {
			if (((rxMask >> i) & 1) == 1) {
				antennaeCounter++;
			}
		}
		return antennaeCounter;
	}
	
	
	public static double convertRangeToFrequency (Device device) {

		double delta = 1.0 / (((double)DeviceDefaultConfiguration.getConfiguration().getFftLength()/2) - 1);

		double binIndex = RadarMath.getDistanceRangeFFTbinIndex(device);
		int sampleRate = device.getSampleRate();

		return ((delta * binIndex * sampleRate) / 2) / 1000;

	}

}
