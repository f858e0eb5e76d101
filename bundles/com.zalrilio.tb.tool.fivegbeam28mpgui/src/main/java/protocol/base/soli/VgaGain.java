/*
 * Maps gain steps in decibels to enum constants and back, and formats each as a signed dB label.
 */
package protocol.base.soli;

public enum VgaGain {
	EP_RADAR_SOLI_VGA_GAIN_0DB (0),
	EP_RADAR_SOLI_VGA_GAIN_5DB (5),
	EP_RADAR_SOLI_VGA_GAIN_10DB (10),
	EP_RADAR_SOLI_VGA_GAIN_15DB (15),
	EP_RADAR_SOLI_VGA_GAIN_20DB (20),
	EP_RADAR_SOLI_VGA_GAIN_25DB (25),
	EP_RADAR_SOLI_VGA_GAIN_30DB (30)
	;

	private final int v;
	VgaGain(int v) { this.v = v; }

	private static final VgaGain[] vals = values();

	/**
	 * Linear search by code; an unmatched code such as 12 returns the 0 dB constant.
	 */
	public static VgaGain getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id)
				return vals[i];
		}

		return EP_RADAR_SOLI_VGA_GAIN_0DB;
	}

	public int getValue() {
		return v;
	}

	@Override
	public String toString() {
		// Zero gets three spaces instead of a sign, so 0 gives "   0 dB" and 20 gives "+20 dB".
		return new StringBuilder(
				getValue() == 0 ? "   " : "+").
				append(getValue()).append(" dB").toString();
	}
}
