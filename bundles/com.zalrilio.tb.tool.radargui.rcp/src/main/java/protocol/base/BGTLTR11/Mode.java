/*
 * Lists two modes, continuous wave numbered 0 and pulse numbered 1. A lookup by number falls back
 * to continuous wave, and toString returns the constant name.
 */
package protocol.base.BGTLTR11;

public enum Mode {
	BGT60LTR11_MODE_CW(0), BGT60LTR11_MODE_PULSE(1);

	private final int v;

	Mode(int _v) {
		this.v = _v;
	}

	private static final Mode[] vals = values();

	/**
	 * An unmatched number, such as 2, returns continuous wave.
	 */
	public static Mode getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return BGT60LTR11_MODE_CW;
	}

	public int getValue() {
		return this.v;
	}

	public String toString() {
		String strCode = "NA";
		switch (getValue(this.v)) {
		case BGT60LTR11_MODE_CW:
			strCode = "BGT60LTR11_MODE_CW";
			break;
		case BGT60LTR11_MODE_PULSE:
			strCode = "BGT60LTR11_MODE_PULSE";
			break;
		default:
			strCode = "Unknown";
		}

		return strCode;
	}
}
