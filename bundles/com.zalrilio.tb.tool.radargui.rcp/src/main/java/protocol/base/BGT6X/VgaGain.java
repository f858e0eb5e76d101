/*
 * Lists seven VGA gain steps from 0 to 30 dB in 5 dB steps. Two numberings are kept apart:
 * getValue works on the dB value, while getIndexFromString and getCenum work on the declaration
 * position 0 to 6.
 */
package protocol.base.BGT6X;

public enum VgaGain {
	EP_RADAR_BGT6X_VGA_GAIN_0DB(0), 
	EP_RADAR_BGT6X_VGA_GAIN_5DB(5), 
	EP_RADAR_BGT6X_VGA_GAIN_10DB(10),
	EP_RADAR_BGT6X_VGA_GAIN_15DB(15),
	EP_RADAR_BGT6X_VGA_GAIN_20DB(20), 
	EP_RADAR_BGT6X_VGA_GAIN_25DB(25),
	EP_RADAR_BGT6X_VGA_GAIN_30DB(30);

	private final int v;

	/**
	 * Construct an enum constant
	 *
	 * @param _v Value
	 */
	VgaGain(int _v) {
		this.v = _v;
	}

	/**
	 * Follows declaration order, so vals[i] is the constant at position i, as used by
	 * getIndexFromString and getCenum.
	 */
	public static final VgaGain[] vals = values();
	
	/**
	 * Searches by dB value: 15 returns the 15 dB step. 7, or any value that is not a multiple of 5
	 * in range, returns 0 dB.
	 */
	public static VgaGain getValue(int _id)
	{				
			for(int i=0;i<vals.length;i++){if(vals[i].v==_id)return vals[i];}
			return EP_RADAR_BGT6X_VGA_GAIN_0DB;
	}
	
	public int getValue() { return v; }
	
	
	
	/**
	 * Returns only the dB number, for example "25", not the constant name.
	 */
	public String toString()
	{
		return ""+getValue();
	}
	
	/**
	 * A constant name gives its position, for example the 20 dB name gives 4. An unknown name
	 * gives 0.
	 */
	public static int getIndexFromString(String code)
	{
		switch(code)
		{
		case "EP_RADAR_BGT6X_VGA_GAIN_0DB":return 0;
		case "EP_RADAR_BGT6X_VGA_GAIN_5DB":return 1;
		case "EP_RADAR_BGT6X_VGA_GAIN_10DB":return 2;
		case "EP_RADAR_BGT6X_VGA_GAIN_15DB":return 3;
		case "EP_RADAR_BGT6X_VGA_GAIN_20DB":return 4;
		case "EP_RADAR_BGT6X_VGA_GAIN_25DB":return 5;
		case "EP_RADAR_BGT6X_VGA_GAIN_30DB":return 6;
		}
		return 0;
	}
	
	/**
	 * strCode starts as the 0 dB name, so a position outside 0 to 6 returns that name instead of
	 * "Unknown".
	 */
	public static String getCenum(int en)
	{		
		String strCode="EP_RADAR_BGT6X_VGA_GAIN_0DB";
		switch(en)
		{
		case 0: strCode="EP_RADAR_BGT6X_VGA_GAIN_0DB";break;
		case 1: strCode="EP_RADAR_BGT6X_VGA_GAIN_5DB";break;
		case 2: strCode="EP_RADAR_BGT6X_VGA_GAIN_10DB";break;
		case 3: strCode="EP_RADAR_BGT6X_VGA_GAIN_15DB";break;
		case 4: strCode="EP_RADAR_BGT6X_VGA_GAIN_20DB";break;
		case 5: strCode="EP_RADAR_BGT6X_VGA_GAIN_25DB";break;
		case 6: strCode="EP_RADAR_BGT6X_VGA_GAIN_30DB";break;	 
		}
		return strCode;
	}		
}
