/*
 * Maps the four power modes that can follow a shape group to the integer codes 0 to 3 and to the
 * labels Active, Idle, DeepSleep and DeepSleepContinue. toString and fromString convert between a
 * mode and its label, which ShapeGroup writes as XML text, and getValue turns a code back into a
 * mode.
 */
package protocol.base.BGT61TRxx;

public enum PowerMode {
	EP_RADAR_BGT61TRXX_POW_STAY_ACTIVE(0),
	EP_RADAR_BGT61TRXX_POW_GO_IDLE(1),
	EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP(2),
	EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP_CONTINUE(3)
	;
	
	private final int v;
	private PowerMode(int v) { this.v = v; }

	/**
	 * Linear search over the cached constants; an unknown code such as 7 falls back to STAY_ACTIVE
	 * rather than failing.
	 */
	public static PowerMode getValue(int _id)
	{
		for (int i=0; i < vals.length; ++i) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return EP_RADAR_BGT61TRXX_POW_STAY_ACTIVE;
	}
	
	/**
	 * Cached once so lookups don't copy the array on each call; the constants already exist when
	 * this initializer runs.
	 */
	static private PowerMode[] vals = PowerMode.values();
	
	@Override
	public String toString() {
		String strCode;
		// Looks the mode up by its own code, which yields this same constant because the codes are
		// distinct.
		switch (PowerMode.getValue(v))
		{
			case EP_RADAR_BGT61TRXX_POW_STAY_ACTIVE:
				strCode = "Active";
				break;			
			case EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP:
				strCode = "DeepSleep";
				break;		
			case EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP_CONTINUE:
				strCode = "DeepSleepContinue";
				break;			
			case EP_RADAR_BGT61TRXX_POW_GO_IDLE:
				strCode = "Idle";
				break;
			default:
				strCode = "PowerModeDisabled";
				break;
		}
		return strCode;
	}
 	/**
 	 * Inverse of toString for the four labels; any other text, including "idle" in lower case,
 	 * yields GO_IDLE, while a null value throws from the switch.
 	 */
 	static public PowerMode fromString(String value) {
 		PowerMode code;
 		switch (value)
 		{
 		case "Idle":
 			code = EP_RADAR_BGT61TRXX_POW_GO_IDLE;
 			break;
 		case "DeepSleep":
 			code = EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP;
 			break;
 		case "DeepSleepContinue":
 			code = EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP_CONTINUE;
 			break;
 		case "Active":
 			code = EP_RADAR_BGT61TRXX_POW_STAY_ACTIVE;
 			break;
 		default:
 			code = EP_RADAR_BGT61TRXX_POW_GO_IDLE;
 			break;
 		}
 		return code;
 	}
}
