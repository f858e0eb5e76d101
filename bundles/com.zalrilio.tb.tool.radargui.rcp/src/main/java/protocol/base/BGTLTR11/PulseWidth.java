/*
 * Maps the four pulse-width choices to the integer codes 0 to 3 and back; getValue(int) finds the
 * constant for a code, getValue() returns a constant's code, and toString names the choice.
 */
package protocol.base.BGTLTR11;

////////////////////////////////////////////////////////////////////////////////
/**
 * \enum PulseWidth
 *                    \brief PulseWidth selection type
 */
////////////////////////////////////////////////////////////////////////////////
public enum PulseWidth
{
	/*                                 Enumeration parameters                                */

	BGT60LTR11_PULSE_WIDTH_5us(0),  // Pulse width 5us
	BGT60LTR11_PULSE_WIDTH_10us(1),  // Pulse width 10us
	BGT60LTR11_PULSE_WIDTH_20us(2),  // Pulse width 20us
	BGT60LTR11_PULSE_WIDTH_40us(3),  // Pulse width 40us

	/******************************************************************************************/
	;

	/**
	 * Code for this constant, unique across the constants (0 to 3).
	 */
	private final int v;

	/**
	 * Scans the cached constants for a matching code; getValue(3) returns the 40us constant, while
	 * an unmatched code such as 9 falls back to the 5us constant.
	 */
	public static PulseWidth getValue(int _id)
	{
		for (int i = 0; i < vals.length; ++i)
		{
			if (vals[i].v == _id)
				return vals[i];
		}
		return BGT60LTR11_PULSE_WIDTH_5us;
	}

	PulseWidth(int v)
	{
		this.v = v;
	}

	/**
	 * Cached once because values() allocates a new array on each call.
	 */
	private static final PulseWidth[] vals = values();

	public int getValue()
	{
		return v;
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
		case BGT60LTR11_PULSE_WIDTH_5us:
			strCode			= "BGT60LTR11_PULSE_WIDTH_5us";
			break;
	
		case BGT60LTR11_PULSE_WIDTH_10us:
			strCode			= "BGT60LTR11_PULSE_WIDTH_10us";
			break;
			
		case BGT60LTR11_PULSE_WIDTH_20us:
			strCode			= "BGT60LTR11_PULSE_WIDTH_20us";
			break;
			
		case BGT60LTR11_PULSE_WIDTH_40us:
			strCode			= "BGT60LTR11_PULSE_WIDTH_40us";
			break;

		default:
			strCode = "Unknown";
			break;
	
		}

		return strCode;
	}
}
