/*
 * Maps the transmit-mode codes 0 to 3 to constants and back, and gives each a display label;
 * unknown codes fall back to TX1 only.
 */
package protocol.base.soli;

public enum TxMode {
	EP_RADAR_SOLI_MODE_TX_ONLY_TX1 (0),
	EP_RADAR_SOLI_MODE_TX_ONLY_TX2 (1),
	EP_RADAR_SOLI_MODE_TX_BOTH_ALTERNATING (2),
	EP_RADAR_SOLI_MODE_TX_OFF (3)
	;

	private final int v;
	TxMode(int v) { this.v = v; }

	private static final TxMode[] vals = values();

	/**
	 * Linear search; a code such as 7 returns EP_RADAR_SOLI_MODE_TX_ONLY_TX1.
	 */
	public static TxMode getValue(int _id) {
		for (int i = 0; i < vals.length; i++) {
			if (vals[i].v == _id)
				return vals[i];
		}
		return EP_RADAR_SOLI_MODE_TX_ONLY_TX1;
	}

	public int getValue() {
		return v;
	}

	@Override
	public String toString() {
		String strCode;

		// getValue(v) maps the constant's own code back to that same constant, so each constant
		// takes its own case.
		switch (getValue(v)) {
		case EP_RADAR_SOLI_MODE_TX_ONLY_TX1:
			strCode = "TX1 Only";
			break;
		case EP_RADAR_SOLI_MODE_TX_ONLY_TX2:
			strCode = "TX2 Only";
			break;
		case EP_RADAR_SOLI_MODE_TX_BOTH_ALTERNATING:
			strCode = "Both Alternating";
			break;
		case EP_RADAR_SOLI_MODE_TX_OFF:
			strCode = "OFF";
			break;
		default:
			strCode = "Unknown";
			break;
		}

		return strCode;
	}
}
