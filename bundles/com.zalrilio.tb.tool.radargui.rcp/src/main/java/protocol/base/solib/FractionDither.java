/*
 * Maps dither codes 0 to 3 to the weak, mean, strong and disabled constants, with a display label
 * for each. Unmatched codes fall back to the disabled constant, code 3, rather than to the code-0
 * constant.
 */
package protocol.base.solib;

public enum FractionDither {
	EP_RADAR_SOLIB_PLL_FRAC_DITHER_WEAK (0),
	EP_RADAR_SOLIB_PLL_FRAC_DITHER_MEAN (1),
	EP_RADAR_SOLIB_PLL_FRAC_DITHER_STRONG (2),
	EP_RADAR_SOLIB_PLL_FRAC_DITHER_DISABLED (3)
	;

	private final int v;
    FractionDither(int v) { this.v = v; }

    private static final FractionDither[] vals = values();

    /**
     * For example, getValue(9) returns EP_RADAR_SOLIB_PLL_FRAC_DITHER_DISABLED and getValue(0)
     * returns the weak constant.
     */
    public static FractionDither getValue(int _id) {
        for (int i = 0; i < vals.length; i++) {
            if(vals[i].v == _id)
            	return vals[i];
        }
        return EP_RADAR_SOLIB_PLL_FRAC_DITHER_DISABLED;
    }

	@Override
	public String toString() {
		String strCode;

		switch(getValue(v)) {
			case EP_RADAR_SOLIB_PLL_FRAC_DITHER_WEAK: strCode = "Weak";
				break;
			case EP_RADAR_SOLIB_PLL_FRAC_DITHER_MEAN: strCode = "Mean";
				break;
			case EP_RADAR_SOLIB_PLL_FRAC_DITHER_STRONG: strCode = "Strong";
				break;
			case EP_RADAR_SOLIB_PLL_FRAC_DITHER_DISABLED: strCode = "Disabled";
				break;
			default: strCode = "Disabled";
				break;
		}
		
		return strCode;
	}
}
