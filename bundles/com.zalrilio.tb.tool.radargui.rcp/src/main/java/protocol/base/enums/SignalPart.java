package protocol.base.enums;

/**
 * The Class SignalPart.
 */
public enum SignalPart {

	/** The Radar signal only i. */
	RADAR_SIGNAL_ONLY_I(0),
	/** The Radar signal only q. */
	RADAR_SIGNAL_ONLY_Q(1),
	/** The Radar signal i and q. */
	RADAR_SIGNAL_I_AND_Q(2);

	/** The v. */
	private final int v;

	SignalPart(int v) {
		this.v = v;
	}

	/**
	 * Gets the value.
	 * 
	 * @param _id
	 *            the _id
	 * @return the value
	 */
	public static SignalPart getValue(int _id) {
		// Unknown ids fall back to RADAR_SIGNAL_ONLY_I, so this never returns null. The loop reads
		// the cached vals array because values() builds a new array on every call.
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return RADAR_SIGNAL_ONLY_I;
	}

	/** The Constant vals. */
	private static final SignalPart[] vals = values();

	/* (non-Javadoc)
	 * @see java.lang.Enum#toString()
	 */
	@Override
	public String toString() {
		String strCode;
		switch (SignalPart.getValue(v)) {
		case RADAR_SIGNAL_ONLY_I:
			strCode = "I only";
			break;
		case RADAR_SIGNAL_ONLY_Q:
			strCode = "Q only";
			break;
		case RADAR_SIGNAL_I_AND_Q:
			strCode = "I and Q";
			break;
		default:
			strCode = "RADAR_SIGNAL_UNKNOWN";
			break;
		}
		return strCode;
	}

	/**
	 * Gets the cenum.
	 * 
	 * @param en
	 *            the en
	 * @return the cenum
	 */
	public static String getCenum(SignalPart en) {
		String strCode;
		switch (en) {
		case RADAR_SIGNAL_ONLY_I:
			strCode = "RADAR_SIGNAL_ONLY_I";
			break;
		case RADAR_SIGNAL_ONLY_Q:
			strCode = "RADAR_SIGNAL_ONLY_Q";
			break;
		case RADAR_SIGNAL_I_AND_Q:
			strCode = "RADAR_SIGNAL_I_AND_Q";
			break;
		default:
			strCode = "RADAR_SIGNAL_UNKNOWN";
			break;
		}
		return strCode;
	}
}
