/*
 * Maps codes 0 and 1 to low or high FFT resolution. getValue resolves a code, and any other value,
 * such as 5, falls back to low; toString prints the constant's name.
 */
package protocol.base.enums;

public enum SpuFftResolution {
	SPU_FFT_RESOLUTION_LOW(0),
    SPU_FFT_RESOLUTION_HIGH(1);

	private final int v;
	
	private SpuFftResolution(int _id) {
		this.v = _id;
	}

	/**
	 * Cached once, since values() returns a new array on each call.
	 */
	private final static SpuFftResolution[] vals = values();

	public static SpuFftResolution getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return SPU_FFT_RESOLUTION_LOW;
	}
	
	public String toString() {
		String strCode;
		switch (getValue(v)) {
		case SPU_FFT_RESOLUTION_LOW:
			strCode = "SPU_FFT_RESOLUTION_LOW";
			break;
		case SPU_FFT_RESOLUTION_HIGH:
			strCode = "SPU_FFT_RESOLUTION_HIGH";
			break;
		default:
			strCode = "SPU_FFT_RESOLUTION_UNKNOWN";
		}

		return strCode;
	}
}
