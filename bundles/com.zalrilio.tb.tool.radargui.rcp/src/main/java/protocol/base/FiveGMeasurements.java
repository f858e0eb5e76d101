package protocol.base;

/**
 * 5GMeasurements
 */
public class FiveGMeasurements {
	public int rfCenterFrequency;// Hz
	public int averageOutputPower;//  # in dBm, average power over RB during SF
	public int signalLevel;//  # [dBm] # average over RB during whole UL SF, TS sequence
	public int temperature;
	/**
	 * 2200 is the top of range and marks overflow, not a reading.
	 */
	public int ifQuadratureOuput;//  # [0,2200] 2200 = overflow
}
