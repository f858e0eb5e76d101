/*
 * Maps codes 0 to 2 to processing modes: time data only, or time data plus a 1D or a 2D FFT.
 * getValue resolves a code and falls back to time-only for unknown codes, and toString prints the
 * constant's name.
 */
package protocol.base.enums;

public enum SpuMode {
	SPU_MODE_TIME_ONLY(0),
	SPU_MODE_TIME_AND_FFT1D(1),
	SPU_MODE_TIME_AND_FFT2D(2);
	
	
	private final int v;
	
	private SpuMode(int _id) {
		this.v = _id;
	}

	private final static SpuMode[] vals = values();

	public static SpuMode getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return SPU_MODE_TIME_ONLY;
	}
	
	public String toString() {
		String strCode;
		switch (getValue(v)) {
		case SPU_MODE_TIME_ONLY:
			strCode = "SPU_MODE_TIME_ONLY";
			break;
		case SPU_MODE_TIME_AND_FFT1D:
			strCode = "SPU_MODE_TIME_AND_FFT1D";
			break;
		case SPU_MODE_TIME_AND_FFT2D:
			strCode = "SPU_MODE_TIME_AND_FFT2D";
			break;
		default:
			strCode = "SPU_MODE_UNKNOWN";
		}

		return strCode;
	}

}
