/*
 * Maps integer codes 4 to 10 to FFT lengths 16 to 1024 and back to display text. getValue looks up
 * a received code and falls back to length 16 when none matches, and toString prints the
 * constant's name.
 */
package protocol.base.enums;

public enum SpuFftLength {

	SPU_FFT_LENGTH_16(4),
	SPU_FFT_LENGTH_32(5),
	SPU_FFT_LENGTH_64(6),
	SPU_FFT_LENGTH_128(7),
	SPU_FFT_LENGTH_256(8),
	SPU_FFT_LENGTH_512(9),
	SPU_FFT_LENGTH_1024(10);

	
	/**
	 * The code is the base-2 exponent of the length, so 7 gives 2^7 = 128; codes below 4 or above
	 * 10 have no constant.
	 */
	private final int v;

	private SpuFftLength(int _id) {
		this.v = _id;
	}

	private final static SpuFftLength[] vals = values();

	public static SpuFftLength getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return SPU_FFT_LENGTH_16;
	}
	
	public String toString() {
		String strCode;
		switch (getValue(v)) {
		case SPU_FFT_LENGTH_16:
			strCode = "SPU_FFT_LENGTH_16";
			break;
		case SPU_FFT_LENGTH_32:
			strCode = "SPU_FFT_LENGTH_32";
			break;
		case SPU_FFT_LENGTH_64:
			strCode = "SPU_FFT_LENGTH_64";
			break;
		case SPU_FFT_LENGTH_128:
			strCode = "SPU_FFT_LENGTH_128";
			break;
		case SPU_FFT_LENGTH_256:
			strCode = "SPU_FFT_LENGTH_256";
			break;
		case SPU_FFT_LENGTH_512:
			strCode = "SPU_FFT_LENGTH_512";
			break;
		case SPU_FFT_LENGTH_1024:
			strCode = "SPU_FFT_LENGTH_1024";
			break;
		default:
			strCode = "SPU_FFT_LENGTH_UNKNOWN";
		}

		return strCode;
	}

}
