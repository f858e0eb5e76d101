/*
 * Maps the four pulse-repetition choices to the integer codes 0 to 3 and back, and turns each into
 * its period in seconds. getValue(int) finds the constant for a code, falling back to the 250us
 * choice for unknown codes, while getValue() returns a constant's own code.
 */
package protocol.base.BGTLTR11;

////////////////////////////////////////////////////////////////////////////////
/**
 * \enum PulseRepetition
 *                    \brief PulseRepetition selection type
 */
////////////////////////////////////////////////////////////////////////////////
public enum PulseRepetition
{
	/*                                 Enumeration parameters                                */

	BGT60LTR11_PULSE_REPETITION_250us(0),  // Pulse repetition 250us
	BGT60LTR11_PULSE_REPETITION_500us(1),  // Pulse repetition 500us
	BGT60LTR11_PULSE_REPETITION_1000us(2),  // Pulse repetition 1000us
	BGT60LTR11_PULSE_REPETITION_2000us(3),  // Pulse repetition 2000us

	/******************************************************************************************/
	;

	/**
	 * Code for this constant, unique across the constants (0 to 3), so a lookup by code finds
	 * exactly one match.
	 */
	private final int v;

	/**
	 * Linear scan over the cached constants; getValue(2) returns the 1000us constant, and an
	 * unmatched code such as 7 or -1 returns the 250us constant instead of throwing.
	 */
	public static PulseRepetition getValue(int _id)
	{
		for (int i = 0; i < vals.length; ++i)
		{
			if (vals[i].v == _id)
				return vals[i];
		}
		return BGT60LTR11_PULSE_REPETITION_250us;
	}

	PulseRepetition(int v)
	{
		this.v = v;
	}

	/**
	 * Cached once because values() builds a new array on each call.
	 */
	private static final PulseRepetition[] vals = values();

	public int getValue()
	{
		return v;
	}
	
	/**
	 * Returns the period in seconds, e.g. the 1000us constant yields 1000e-6 = 0.001.
	 */
	public double getPulseRepetitionValue() {
		switch (getValue(this.v)) {
			case BGT60LTR11_PULSE_REPETITION_250us:
				return 250e-6;
			case BGT60LTR11_PULSE_REPETITION_500us:
				return 500e-6;
			case BGT60LTR11_PULSE_REPETITION_1000us:
				return 1000e-6;
			case BGT60LTR11_PULSE_REPETITION_2000us:
				return 2000e-6;
			default: return 250e-6;
		}
	}

	/**
	 * Returns the constant's name as a string.
	 */
	@Override
	public String toString()
	{
		String strCode	= "NA";

		switch (getValue(this.v))
		{
		case BGT60LTR11_PULSE_REPETITION_250us:
			strCode			= "BGT60LTR11_PULSE_REPETITION_250us";
			break;
	
		case BGT60LTR11_PULSE_REPETITION_500us:
			strCode			= "BGT60LTR11_PULSE_REPETITION_500us";
			break;
			
		case BGT60LTR11_PULSE_REPETITION_1000us:
			strCode			= "BGT60LTR11_PULSE_REPETITION_1000us";
			break;
			
		case BGT60LTR11_PULSE_REPETITION_2000us:
			strCode			= "BGT60LTR11_PULSE_REPETITION_2000us";
			break;

		default:
			strCode = "Unknown";
			break;
	
		}

		return strCode;
	}
}
