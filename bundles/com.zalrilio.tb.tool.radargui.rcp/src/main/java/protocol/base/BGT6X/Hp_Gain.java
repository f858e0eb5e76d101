/*
 * Maps the two high-pass gain settings to their dB values, 18 and 30, and converts between those
 * values, declaration positions (0 and 1) and constant-name strings. Lookups that find no match
 * fall back to the 18 dB entry or to index 0 rather than failing.
 */
package protocol.base.BGT6X;

public enum Hp_Gain {	
	EP_RADAR_BGT6X_HP_GAIN_18DB(18),
	EP_RADAR_BGT6X_HP_GAIN_30DB(30);

	private final int v;

	/**
	 * Construct an enum constant
	 * @param _v Value
	 */
	Hp_Gain(int _v){this.v=_v;}

	private static final Hp_Gain[] vals = values();
	
	/**
	 * Linear search by dB value, not by position: 30 returns the 30 dB constant, while 1 or any
	 * other unmatched number returns the 18 dB constant.
	 */
	public static Hp_Gain getValue(int _id)
	{
		for(int i=0;i<vals.length;i++){if(vals[i].v==_id)return vals[i];}
		return EP_RADAR_BGT6X_HP_GAIN_18DB;
		
	}
	
	public int getValue() {return v;}
	/**
	 * Maps a constant name to its position (0 or 1), and an unknown name to 0. A null code throws
	 * NullPointerException from the string switch.
	 */
	public static  int getIndexFromString(String code)
	{
		switch(code)
		{
		case "EP_RADAR_BGT6X_HP_GAIN_18DB":return 0;
		case "EP_RADAR_BGT6X_HP_GAIN_30DB":return 1;
		}
		return 0;
	}

	public String toString()
	{
		String strCode="Unknown";
		// The lookup receives this constant's own value, so it always matches and the "Unknown"
		// label is never returned.
		switch(getValue(v))
		{
		case EP_RADAR_BGT6X_HP_GAIN_18DB: strCode="EP_RADAR_BGT6X_HP_GAIN_18DB";break;
		case EP_RADAR_BGT6X_HP_GAIN_30DB: strCode="EP_RADAR_BGT6X_HP_GAIN_30DB";break;
		}
		return strCode;
	}
	
	/**
	 * The inverse of getIndexFromString: it takes the position, not the dB value. 0 gives the 18
	 * dB name, 1 the 30 dB name, and anything else gives "Unknown".
	 */
	public static String getCenum(int en)
	{		
		String strCode="Unknown";
		switch(en)
		{
		case 0: strCode="EP_RADAR_BGT6X_HP_GAIN_18DB";break;
		case 1: strCode="EP_RADAR_BGT6X_HP_GAIN_30DB";break;
		}
		return strCode;
	}	
}
