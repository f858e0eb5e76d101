/*
 * Maps integer gain codes 0 to 6 to FFT gain settings in 3 dB steps and back to display text.
 * getValue turns a received code into a constant and falls back to 0 dB when no code matches.
 * toString prints the constant's name.
 */
package protocol.base.enums;

public enum SpuFftGain {
	SPU_FFT_GAIN_0dB(0),
    SPU_FFT_GAIN_3dB(1),
    SPU_FFT_GAIN_6dB(2),
    SPU_FFT_GAIN_9dB(3),
    SPU_FFT_GAIN_12dB(4),
    SPU_FFT_GAIN_15dB(5),
    SPU_FFT_GAIN_18dB(6);

	
	/**
	 * Wire code for the gain: the code times 3 gives the dB in the name, so code 4 means 12 dB.
	 */
	private final int v;

	private SpuFftGain(int _id) {
		this.v = _id;
	}

	private final static SpuFftGain[] vals = values();

	public static SpuFftGain getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return SPU_FFT_GAIN_0dB;
	}
	
	public String toString() {
		String strCode;
		switch (getValue(v)) {
		case SPU_FFT_GAIN_0dB:
			strCode = "SPU_FFT_GAIN_0dB";
			break;
		case SPU_FFT_GAIN_3dB:
			strCode = "SPU_FFT_GAIN_3dB";
			break;
		case SPU_FFT_GAIN_6dB:
			strCode = "SPU_FFT_GAIN_6dB";
			break;
		case SPU_FFT_GAIN_9dB:
			strCode = "SPU_FFT_GAIN_9dB";
			break;
		case SPU_FFT_GAIN_12dB:
			strCode = "SPU_FFT_GAIN_12dB";
			break;
		case SPU_FFT_GAIN_15dB:
			strCode = "SPU_FFT_GAIN_15dB";
			break;
		case SPU_FFT_GAIN_18dB:
			strCode = "SPU_FFT_GAIN_18dB";
			break;
		default:
			strCode = "SPU_FFT_GAIN_UNKNOWN";
		}

		return strCode;
	}

}
