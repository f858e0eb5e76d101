/*
 * Maps codes 0 to 2 to SPU operation modes: off, or one of two FFT modes. getValue scans for a
 * matching code and returns off when none matches, for example for -1, and toString prints the
 * constant's name.
 */
package protocol.base.enums;

public enum SpuOperationMode {
	SPU_MODE_OFF(0),
	SPU_MODE_FFT_1(1),
	SPU_MODE_FFT_2(2);
	
	private final int v;

	private SpuOperationMode(int _id) {
		this.v = _id;
	}

	private final static SpuOperationMode[] vals = values();

	public static SpuOperationMode getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return SPU_MODE_OFF;
	}
	
	public String toString() {
		String strCode;
		switch (getValue(v)) {
		case SPU_MODE_OFF:
			strCode = "SPU_MODE_OFF";
			break;
		case SPU_MODE_FFT_1:
			strCode = "SPU_MODE_FFT_1";
			break;
		case SPU_MODE_FFT_2:
			strCode = "SPU_MODE_FFT_2";
			break;
		default:
			strCode = "SPU_OPERATION_MODE_UNKNOWN";
		}

		return strCode;
	}

}
