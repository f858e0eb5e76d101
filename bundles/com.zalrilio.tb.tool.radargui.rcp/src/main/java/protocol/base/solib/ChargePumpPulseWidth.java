/*
 * Maps the pulse width values 860, 1200 and 1500 to constants and formats each as its number;
 * unmatched values fall back to the 860 constant.
 */
package protocol.base.solib;

public enum ChargePumpPulseWidth {
	EP_RADAR_SOLIB_PLL_CP_PULSE_860PS (860),
	EP_RADAR_SOLIB_PLL_CP_PULSE_1200PS (1200),
	EP_RADAR_SOLIB_PLL_CP_PULSE_1500PS (1500)
	;

	/**
	 * No public accessor returns this code; only getValue(int) and toString read it.
	 */
	private final int v;
	ChargePumpPulseWidth(int v) { this.v = v; }

	private static final ChargePumpPulseWidth[] vals = values();

	/**
	 * Matching is exact, so 1000 matches nothing and returns EP_RADAR_SOLIB_PLL_CP_PULSE_860PS.
	 */
	public static ChargePumpPulseWidth getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id)
				return vals[i];
		}

		return EP_RADAR_SOLIB_PLL_CP_PULSE_860PS;
	}

	@Override
	public String toString() {
		String strCode;

		switch (getValue(v)) {
		case EP_RADAR_SOLIB_PLL_CP_PULSE_860PS:
			strCode = "860";
			break;
		case EP_RADAR_SOLIB_PLL_CP_PULSE_1200PS:
			strCode = "1200";
			break;
		case EP_RADAR_SOLIB_PLL_CP_PULSE_1500PS:
			strCode = "1500";
			break;
		default:
			strCode = "860";
			break;
		}

		return strCode;
	}
}
