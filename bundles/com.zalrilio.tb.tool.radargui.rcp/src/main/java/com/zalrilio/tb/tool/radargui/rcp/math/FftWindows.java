package com.zalrilio.tb.tool.radargui.rcp.math;

import org.apache.commons.math3.util.FastMath;

/**
 * Class that calculates the coefficients for a window that can be used after
 * data acquisition and before calculation of the FFT algorithm.
 * <p>
 * In general windows are used in real data collection to avoid high side lobes
 * in the data processing part, the data can be multiplied elementwise by win
 * coefficients and windowed data can then be put in the FFT algorithm.
 * This will result in lower side lobe level.
 *
 */
public class FftWindows {

	/**
	 * Generates a hamming window with specified size.
	 * The algorithm is based on the Matlab implementation of the hamming window.
	 * This win gives higher immediate side lobes than the blackman harris algo
	 * but than rolls off faster
	 *
	 * @param length of the coefficients array
	 * @return win coefficients
	 */
	public static double[] getHammingWindow(int length) {
		double[] win = new double[length];

		// Length 1 would divide by zero in the cosine argument, so its single coefficient is set
		// to 1. Length 0 skips the loop and returns an empty array.
		if (win.length != 1) {
			for (int i = 0; i < win.length; i++) {
				// Symmetric; both end values are 0.54 - 0.46 = 0.08, to float precision.
				win[i] = 0.54f - 0.46f * Math.cos (2 * Math.PI * ((float) (i)) / ((float) (win.length - 1)));
			}
		} else {
			win[0] = 1;
		}

		return win;
	}

	/**
	 * Generates a Hanning window with specified size.
	 * The algorithm is based on the matlab Hanning implementation.
	 *
	 * @param length of the coefficients array
	 * @return win coefficients
	 */
	public static double[] getHanningWindow(int length) {
		double[] win = new double[length];

		if (win.length != 1) {
			for (int i = 0; i < win.length; i++) {
				// Ends are 0 and, for odd lengths, the middle is 1. Length 5 gives 0, 0.5, 1, 0.5,
				// 0.
				win[i] = 0.5 * (1 - Math.cos (2 * Math.PI * ((float) (i)) / ((float) (win.length - 1))));
			}
		} else {
			win[0] = 1;
		}

		return win;
	}

	/**
	 * Generates a Blackman Harris window with specified size.
	 * The algorithm is based on the Matlab Blackman Harris, win lobe width is equal to 4 bins.
	 *
	 * @param length of the coefficients array
	 * @return win coefficients
	 */
	public static double[] getBlackmanHarrisWindow(int length) {

		double[] win = new double[length];

		if (win.length != 1) {
			final float a0 = 0.35875f;
			final float a1 = 0.48829f;
			final float a2 = 0.14128f;
			final float a3 = 0.01168f;
			// phi runs from 0 to π, so the end values are a0 - a1 + a2 - a3 ≈ 0.00006.
			final double arg = Math.PI / (win.length - 1);

			for (int i = 0; i < win.length; i++) {
				final double phi = arg * i;

				win[i] = a0 + a2*Math.cos (4*phi) - a1*Math.cos (2*phi) - a3*Math.cos (6*phi);
			}
		} else {
			win[0] = 1;
		}

		return win;

	}

	/**
	 * Generates Chebyshev window.
	 * The algorithm is based on the Matlab chebwin algorithm
	 *
	 * @param length the length of the window
	 * @param at_dB attenuation in decibels
	 * @return generated window coefficients
	 */
	public static double[] getChebyshevWindow(int length, float at_dB) {

		double[] win = new double[length];
		double max_val = 0;

		if (win.length != 1) {

			// Normalize attenuation from decibels to ratio
			double pssbnd_ripple = Math.pow (10, at_dB / 20);
			int i, j;

			// Now Calculate alpha co-efficient used in Chebyshev polynomial
			double alpha = Math.cosh (1.0f / (win.length - 1) * FastMath.acosh (pssbnd_ripple));

			// Calculate electrical angle Chebyshev nulls
			float win_even = (win.length - 1) / 2;

			if ((win.length % 2) == 0)
				win_even = win_even + 0.5f;

			// Calculate Chebyshev window using time sampling
			for (j = 0; j < (win.length / 2) + 1; j++) {
				// index
				float n = j - win_even;
				float sum = 0;

				for (i = 1; i <= win_even; i++) {
					double poly_order = alpha * Math.cos (Math.PI * i / win.length);
					double res = cheby_poly (win.length - 1, poly_order);

					sum = (float) (sum + res * Math.cos (2 * n * Math.PI * i / (float) win.length));
				}

				win[j] = pssbnd_ripple + 2.0f * sum;
				// Only the first half plus one is computed; mirroring fills the rest so the window
				// is symmetric.
				win[(win.length - j) - 1] = win[j];

				if (win[j] > max_val)
					max_val = win[j];
			}

			// Normalize window to set max gain 1.0
			double factor = 1.0f / max_val;
			// Dividing by the largest coefficient makes the peak exactly 1.
			for (i = 0; i < win.length; i++) {
				win[i] = win[i] * factor;
			}
		} else {
			win[0] = 1;
		}

		return win;
	}

	/**
	 * Chebyshev polynomial of the given order: the cos form for |poly_order| ≤ 1, the cosh form
	 * above. From getChebyshevWindow the argument is always positive, because i ≤ (length-1)/2
	 * keeps π·i/length below π/2.
	 */
	protected static double cheby_poly(int size, double poly_order) {
		//! Calculates Chebyshev polynomial
		double ret = 0;
		if (Math.abs (poly_order) <= 1) {
			ret = Math.cos (size * FastMath.acos (poly_order));
		} else {
			ret = Math.cosh (size * FastMath.acosh (poly_order));
		}

		return ret;
	}

}
