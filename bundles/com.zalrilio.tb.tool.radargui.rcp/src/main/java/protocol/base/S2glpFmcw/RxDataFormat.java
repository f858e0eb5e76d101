/*
 * Maps three receive data layouts to the fixed integer codes 0, 1 and 2, with a lookup from code
 * to constant and two ways to turn a constant into its name as text.
 */
package protocol.base.S2glpFmcw;

public enum RxDataFormat {
	EP_RADAR_BASE_RX_DATA_REAL			            		(0x00000000),			///< real input data
	EP_RADAR_BASE_RX_DATA_COMPLEX							(0x00000001),			///< complex input data
	EP_RADAR_BASE_RX_DATA_COMPLEX_INTERLEAVED 				(0x00000002);			///< complex interleaved input data
	
	private final int _value;
	RxDataFormat(int _id) {
        this._value = _id;
    }
	/**
	 * Linear scan over values(); a code that matches nothing, such as 7, returns
	 * EP_RADAR_BASE_RX_DATA_REAL instead of null, so a caller cannot tell an unknown code from 0
	 * by the result.
	 */
	static public RxDataFormat getValue(int _id){
		RxDataFormat[] vals = values();
		for (int i = 0; i < vals.length; i++){
			if(vals[i]._value == _id ){
				return vals[i];
			}
		}
		
		return EP_RADAR_BASE_RX_DATA_REAL;
	}
	
	@Override
	public String toString() {

		String strCode;
		
		// getValue on this constant's own code maps back to this constant, so each constant prints
		// its declared name.
		switch (getValue(this._value)) {
		case EP_RADAR_BASE_RX_DATA_REAL:
			strCode = "EP_RADAR_BASE_RX_DATA_REAL";
			break;
		case EP_RADAR_BASE_RX_DATA_COMPLEX:
			strCode = "EP_RADAR_BASE_RX_DATA_COMPLEX";
			break;
		case EP_RADAR_BASE_RX_DATA_COMPLEX_INTERLEAVED:
			strCode = "EP_RADAR_BASE_RX_DATA_COMPLEX_INTERLEAVED";
			break;
		default:
			strCode = "EP_RADAR_BASE_RX_DATA_UNKNOWN";
			break;
		}

		return strCode;
	}

	/**
	 * Gives the same text as toString for each of the three constants; a null argument throws
	 * NullPointerException at the switch.
	 */
	public static String getCenum(RxDataFormat en) {

		String strCode;

		switch (en) {
		case EP_RADAR_BASE_RX_DATA_REAL:
			strCode = "EP_RADAR_BASE_RX_DATA_REAL";
			break;
		case EP_RADAR_BASE_RX_DATA_COMPLEX:
			strCode = "EP_RADAR_BASE_RX_DATA_COMPLEX";
			break;
		case EP_RADAR_BASE_RX_DATA_COMPLEX_INTERLEAVED:
			strCode = "EP_RADAR_BASE_RX_DATA_COMPLEX_INTERLEAVED";
			break;
		default:
			strCode = "RADAR_DIR_UPCHIRP_ONLY";
			break;
		}

		return strCode;
	}
	
	
}
