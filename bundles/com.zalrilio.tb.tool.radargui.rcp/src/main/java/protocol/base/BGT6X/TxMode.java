/*
 * Lists the four transmit modes, numbered 0 to 3: TX1 only, TX2 only, both alternating, and off.
 * It converts numbers to constants, gives each constant a short readable label through toString,
 * and gives a name without the EP_RADAR_BGT6X_ prefix through getCenum.
 */
package protocol.base.BGT6X;

public enum TxMode {	
	EP_RADAR_BGT6X_MODE_TX_ONLY_TX1(0),
	EP_RADAR_BGT6X_MODE_TX_ONLY_TX2(1),
	EP_RADAR_BGT6X_MODE_TX_BOTH_ALTERNATING(2),
	EP_RADAR_BGT6X_MODE_TX_OFF(3);

	private final int v;
	/**
	 * Filled once in the static block, because values() returns a new array on every call. The
	 * lookup in getValue therefore reuses one array.
	 */
	private static final TxMode[] vals;

	/**
	 * Construct an enum constant
	 * @param _v Value
	 */
	TxMode(int _v){this.v=_v;}

	static {
		vals = TxMode.values();
	}
	
	/**
	 * Matches on the stored number. Here the numbers equal the declaration positions, so 2 gives
	 * "both alternating", and any number outside 0 to 3 falls back to TX1 only.
	 */
	public static TxMode getValue(int _id)
	{				
			for(int i=0;i<vals.length;i++){if(vals[i].v==_id)return vals[i];}
			return EP_RADAR_BGT6X_MODE_TX_ONLY_TX1;
		}
	
	public int getValue() {return v;}
	
	
	public String toString()
	{
		String strCode="Unknown";
		switch(getValue(v))
		{
		case EP_RADAR_BGT6X_MODE_TX_ONLY_TX1 : strCode="TX1 Only"; break;
		case EP_RADAR_BGT6X_MODE_TX_ONLY_TX2 : strCode="TX2 Only"; break;
		case EP_RADAR_BGT6X_MODE_TX_BOTH_ALTERNATING : strCode="Both Alternating"; break;
		case EP_RADAR_BGT6X_MODE_TX_OFF : strCode = "OFF"; break;
		}
		return strCode;
	}
	
	/**
	 * A null argument throws NullPointerException, because Java throws that when a switch is given
	 * a null enum.
	 */
	public static String getCenum(TxMode  en)
	{		
		String strCode="Unknown";
		switch(en)
		{
		case EP_RADAR_BGT6X_MODE_TX_ONLY_TX1: strCode="RADAR_MODE_TX_ONLY_TX1";break;
		case EP_RADAR_BGT6X_MODE_TX_ONLY_TX2: strCode="RADAR_MODE_TX_ONLY_TX2";break;
		case EP_RADAR_BGT6X_MODE_TX_BOTH_ALTERNATING: strCode="RADAR_MODE_TX_BOTH_ALTERNATING";break;
		case EP_RADAR_BGT6X_MODE_TX_OFF: strCode = "RADAR_MODE_TX_OFF";break;
		}
		return strCode;
	}	
	
}
