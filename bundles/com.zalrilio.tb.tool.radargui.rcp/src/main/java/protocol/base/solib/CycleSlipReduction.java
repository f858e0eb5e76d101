/*
 * Maps the cycle slip reduction codes 0, 1 and 2 to the disabled, x2 and x4 constants and back,
 * with a display label for each; unmatched codes mean disabled.
 */
package protocol.base.solib;

public enum CycleSlipReduction {
	EP_RADAR_SOLIB_PLL_CSR_DISABLED (0),
	EP_RADAR_SOLIB_PLL_CSR_X2 (1),
	EP_RADAR_SOLIB_PLL_CSR_X4 (2)
	;

	/**
	 * Codes are unique per constant, so getValue(int) finds at most one match.
	 */
	private final int v;
	// constructor
    CycleSlipReduction(int v) { this.v = v; }

    private static final CycleSlipReduction[] vals = values();

    // method to get e.g. CycleSlipReduction.getValue(0) will return CycleSlipReduction.EP_RADAR_SOLIB_PLL_CSR_DISABLED
    public static CycleSlipReduction getValue(int _id) {
    	int nLength = vals.length;
        for (int i = 0; i < nLength; i++) {
            if(vals[i].v == _id)
            	return vals[i];
        }
        return EP_RADAR_SOLIB_PLL_CSR_DISABLED;
    }

	@Override
	public String toString() {
		String strCode;

		// Switching on getValue(v) resolves to this constant itself; the default branch repeats
		// the disabled label.
		switch(getValue(v)) {
			case EP_RADAR_SOLIB_PLL_CSR_DISABLED: strCode = "Disabled";
				break;
			case EP_RADAR_SOLIB_PLL_CSR_X2: strCode = "x2";
				break;
			case EP_RADAR_SOLIB_PLL_CSR_X4: strCode = "x4";
				break;
			default: strCode = "Disabled";
				break;
		}
		
		return strCode;
	}
}
