/*
 * Maps fractional order codes 0 to 4 to constants and back, with display labels. Code 0 is the
 * integer setting, labelled Disabled, and it is also the fallback for unmatched codes.
 */
package protocol.base.solib;

public enum FractionalOrder {
	EP_RADAR_SOLIB_PLL_FRAC_ORD_INT (0),
	EP_RADAR_SOLIB_PLL_FRAC_ORD_FIRST (1),
	EP_RADAR_SOLIB_PLL_FRAC_ORD_SECOND (2),
	EP_RADAR_SOLIB_PLL_FRAC_ORD_THIRD (3),
	EP_RADAR_SOLIB_PLL_FRAC_ORD_FOURTH (4)
	;

	private final int v;
    FractionalOrder(int v) { this.v = v; }

    private static final FractionalOrder[] vals = values();

    /**
     * Linear search over the cached values array: getValue(3) returns
     * EP_RADAR_SOLIB_PLL_FRAC_ORD_THIRD and getValue(-1) returns EP_RADAR_SOLIB_PLL_FRAC_ORD_INT.
     */
    public static FractionalOrder getValue(int _id) {
        for (int i = 0; i < vals.length; i++) {
            if(vals[i].v == _id)
            	return vals[i];
        }
        return EP_RADAR_SOLIB_PLL_FRAC_ORD_INT;
    }

	@Override
	public String toString() {
		String strCode;

		switch(getValue(v)) {
			// The integer-order constant shows as "Disabled", the same text as the default branch.
			case EP_RADAR_SOLIB_PLL_FRAC_ORD_INT: strCode = "Disabled";
				break;
			case EP_RADAR_SOLIB_PLL_FRAC_ORD_FIRST: strCode = "1st";
				break;
			case EP_RADAR_SOLIB_PLL_FRAC_ORD_SECOND: strCode = "2nd";
				break;
			case EP_RADAR_SOLIB_PLL_FRAC_ORD_THIRD: strCode = "3rd";
				break;
			case EP_RADAR_SOLIB_PLL_FRAC_ORD_FOURTH: strCode = "4th";
				break;
			default: strCode = "Disabled";
				break;
		}
		
		return strCode;
	}
}
