/*
 * Lists the sixteen hold-time settings, from 10 ms to 8 min. Each is numbered 0 to 15 in
 * declaration order, so a setting's number equals its position. toString returns the constant
 * name, such as "BGT60LTR11_HOLD_TIME_4s".
 */
package protocol.base.BGTLTR11;

public enum HoldTime {
	BGT60LTR11_HOLD_TIME_10ms(0), BGT60LTR11_HOLD_TIME_20ms(1), BGT60LTR11_HOLD_TIME_40ms(2),
	BGT60LTR11_HOLD_TIME_80ms(3), BGT60LTR11_HOLD_TIME_1s(4), BGT60LTR11_HOLD_TIME_2s(5), BGT60LTR11_HOLD_TIME_4s(6),
	BGT60LTR11_HOLD_TIME_8s(7), BGT60LTR11_HOLD_TIME_10s(8), BGT60LTR11_HOLD_TIME_20s(9), BGT60LTR11_HOLD_TIME_40s(10),
	BGT60LTR11_HOLD_TIME_60s(11), BGT60LTR11_HOLD_TIME_80s(12), BGT60LTR11_HOLD_TIME_2min(13),
	BGT60LTR11_HOLD_TIME_4min(14), BGT60LTR11_HOLD_TIME_8min(15);

	private final int v;

	HoldTime(int _v) {
		this.v = _v;
	}

	private static final HoldTime[] vals = values();

	/**
	 * Because each number equals the position, getValue(n) returns the same constant as
	 * values()[n] for 0 to 15. Any other number gives 10 ms instead of throwing, unlike
	 * Config.SetHoldTime.
	 */
	public static HoldTime getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return BGT60LTR11_HOLD_TIME_10ms;
	}

	public int getValue() {
		return this.v;
	}

	/**
	 * The result matches name() for every constant, and the default branch cannot be reached. The
	 * XML code uses name() and valueOf, so changing these labels would not change saved files.
	 */
	public String toString() {
		String strCode = "NA";
		switch (getValue(this.v)) {
		case BGT60LTR11_HOLD_TIME_10ms:
			strCode = "BGT60LTR11_HOLD_TIME_10ms";
			break;
		case BGT60LTR11_HOLD_TIME_20ms:
			strCode = "BGT60LTR11_HOLD_TIME_20ms";
			break;
		case BGT60LTR11_HOLD_TIME_40ms:
			strCode = "BGT60LTR11_HOLD_TIME_40ms";
			break;
		case BGT60LTR11_HOLD_TIME_80ms:
			strCode = "BGT60LTR11_HOLD_TIME_80ms";
			break;
		case BGT60LTR11_HOLD_TIME_1s:
			strCode = "BGT60LTR11_HOLD_TIME_1s";
			break;
		case BGT60LTR11_HOLD_TIME_2s:
			strCode = "BGT60LTR11_HOLD_TIME_2s";
			break;
		case BGT60LTR11_HOLD_TIME_4s:
			strCode = "BGT60LTR11_HOLD_TIME_4s";
			break;
		case BGT60LTR11_HOLD_TIME_8s:
			strCode = "BGT60LTR11_HOLD_TIME_8s";
			break;
		case BGT60LTR11_HOLD_TIME_10s:
			strCode = "BGT60LTR11_HOLD_TIME_10s";
			break;
		case BGT60LTR11_HOLD_TIME_20s:
			strCode = "BGT60LTR11_HOLD_TIME_20s";
			break;
		case BGT60LTR11_HOLD_TIME_40s:
			strCode = "BGT60LTR11_HOLD_TIME_40s";
			break;
		case BGT60LTR11_HOLD_TIME_60s:
			strCode = "BGT60LTR11_HOLD_TIME_60s";
			break;
		case BGT60LTR11_HOLD_TIME_80s:
			strCode = "BGT60LTR11_HOLD_TIME_80s";
			break;
		case BGT60LTR11_HOLD_TIME_2min:
			strCode = "BGT60LTR11_HOLD_TIME_2min";
			break;
		case BGT60LTR11_HOLD_TIME_4min:
			strCode = "BGT60LTR11_HOLD_TIME_4min";
			break;
		case BGT60LTR11_HOLD_TIME_8min:
			strCode = "BGT60LTR11_HOLD_TIME_8min";
			break;
		default:
			strCode = "Unknown";
		}

		return strCode;
	}
}
