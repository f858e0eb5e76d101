package protocol;

public class Conversions {
	
	/**
	 * Converts magnitude of the FFT samples to MagnitudeDb 
	 * @param magnitude - Value as magnitude of FFT signal (range is 0 to data length)
	 * @return - Value in dB
	 */
	/**
	 * Values per metre of the length units "m", "cm", "mm", "inch" and "foot" (1 for any other).
	 */
	public static double getLengthUnitFactor(String unit) {
		switch (unit) {
		case "cm":
			return 100.0;
		case "mm":
			return 1000.0;
		case "inch":
			return 1 / 0.0254;
		case "foot":
			return 1 / 0.3048;
		default:
			return 1.0;
		}
	}

	/**
	 * Values per m/s of the speed units "m/s", "km/h" and "mph" (1 for any other).
	 */
	public static double getSpeedUnitFactor(String unit) {
		switch (unit) {
		case "km/h":
			return 3.6;
		case "mph":
			return 3600 / 1609.344;
		default:
			return 1.0;
		}
	}

	public static double convertFFTMagnitudeTodB(double magnitude) {
		// Amplitude ratio, so 20*log10: magnitude 100 gives 40 dB, 1 gives 0 dB, 0 gives negative
		// infinity and a negative value gives NaN.
		return 20 * Math.log10(magnitude);
	}
	
	/**
	 * Converts MagnitudeDb to magnitude of the FFT samples 
	 * @param db - Value in dB
	 * @return - Value as magnitude of FFT signal (range is 0 to data length)
	 */
	public static double convertdBToFFTMagnitude(double db) {
		// Inverse of convertFFTMagnitudeTodB: 40 dB gives 100 and 0 dB gives 1.
		return Math.pow(10, db/20);
	}

	/**
	 * Converts speed value received in m/s to km/h 
	 * @param value_ms
	 * @return
	 */
	public static double convertTokmh(double value_ms) {
		// Times 3.6 in double arithmetic: 10 m/s gives 36 km/h.
		return value_ms * 36 / 10;
	}

	/**
	 * Converts speed value used in km/h to m/s 
	 * @param value_kmh
	 * @return
	 */
	public static double convertToms(double value_kmh) {
		return value_kmh * 10 / 36;
	}
	
	/**
	 * Converts Centimiter to Meter
	 * @param value_cm
	 * @return
	 */
	public static double convertToMeter(double value_cm) {
		return value_cm / 100;
	}	
	
	/**
	 * Converts meter to centimeter
	 * @param value_m
	 * @return
	 */
	public static double convertToCentimiter(double value_m) {
		return value_m * 100;
	}
	
	/**
	 * Covert received FFTMagnitude to current unit. If isInDb, then the unit is dB, otherwise the unit is linear.
	 * @param value
	 * @param isInDb
	 * @return
	 */
	public static double convertToCurrentFFTMagnitudeUnit(double value, boolean isInDb) {
		// Expects a linear value, so passing a value already in dB converts it twice.
		if(isInDb) {
			return convertFFTMagnitudeTodB(value);
		}
		else {
			return value;
		}
	}
	
	/**
	 * Covert current FFTMagnitude to default unit. If isInDb, then the unit is dB, otherwise the unit is linear.
	 * @param value
	 * @param isInDb
	 * @return
	 */
	public static double convertToDefaultFFTMagnitudeUnit(double value, boolean isInDb) {
		if(isInDb) {
			return convertdBToFFTMagnitude(value);
		}
		else {
			return value;
		}
	}	
}
