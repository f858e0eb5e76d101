package protocol.base;

import protocol.Conversions;

/**
 * Information about a single detected target.
 */
public class TargetInfo extends PolarPlotPoint {
	/** Target id of the information */
	public int targetId;
	/**
	 * FFT magnitude level, see {@link #getFFTMagnitude(boolean)} for the dB conversion
	 */
	public float level;
	/** Velocity on radial direction from the sensor */
	public float radialSpeed;
	/** Velocity on azimuth direction from the sensor */
	public float azimuthSpeed;
	/** Velocity on elevation direction from the sensor */
	public float elevationSpeed;

	/**
	 * When isdB is false the raw level is returned unchanged; otherwise it goes through
	 * Conversions.convertFFTMagnitudeTodB.
	 */
	public double getFFTMagnitude(boolean isdB){
		if (isdB)
			return  Conversions.convertFFTMagnitudeTodB(level);
		else
			return level;

	}

}
