package protocol.base.enums;

/**
 * contains list of possible endpoints
 *
 */
public enum EndpointType {
	BASE(1380073811),
	FMCW(1380339011),
	DOPPLER(1380208716),
	ADCXMC(1380009048),
	CALIBRATION(1380139340),
	TARGET(1381254211),
	SMARTMIC(1381520205),
	FIVEG(893866820),
	FIVEGEVB(893863234),
	POSITION2GO(1380987463),
	INDUSTRIAL(1380535876),
	BGT6X(1381520236),
	BGT60TR24B(1381520194),
	BGT61TRXX(1381520195),
	// Generation B boards. Codes are four ASCII letters like the others ("RB6T", "RL11", "RSPU", "RDST", "TJBA",
	// "TJPU", "TJSF"); the board driver reports them in EndpointInfo.type.
	BGT60TRXX(0x52423654),
	LTR11(0x524C3131),
	SPU(0x52535055),
	DEVICE_STATUS(0x52445354),
	TJBA(0x544A4241),
	TJPU(0x544A5055),
	TJSF(0x544A5346),
	UNKNOWN(0);
	
	private final int v;
	private EndpointType(int v) { this.v = v; }
	/**
	 * Linear search by code. Any unlisted code, as well as 0, yields UNKNOWN.
	 */
	public static EndpointType getValue(int _id)
	{
		for (int i=0; i < vals.length; ++i) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return UNKNOWN;
	}

	static private EndpointType[] vals = EndpointType.values();
	
	/**
	 * Codes are distinct, so getValue(t.getValue()) returns t for every constant.
	 */
	public int getValue() {
		return this.v;
	}
}
