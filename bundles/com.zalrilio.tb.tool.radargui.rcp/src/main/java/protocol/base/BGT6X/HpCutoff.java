/*
 * Lists the four high pass cutoff choices with their frequency in kHz and converts between three
 * keys: the kHz value, the position index 0 to 3 and the constant name. getValue(int) searches by
 * kHz, while getIndexFromString and getCenum work on the position index, so index 1 and 45 kHz
 * mean the same cutoff.
 */
package protocol.base.BGT6X;

public enum HpCutoff {
	EP_RADAR_BGT6X_HP_CUTOFF_20KHZ(20),
	EP_RADAR_BGT6X_HP_CUTOFF_45KHZ(45),
	EP_RADAR_BGT6X_HP_CUTOFF_70KHZ(70),
	EP_RADAR_BGT6X_HP_CUTOFF_80KHZ(80);

	private final int v;
	private HpCutoff(int v) {
		this.v = v;
	}
	private static final HpCutoff [] vals = values();
	/**
	 * Looks up by kHz, not by index; an unmatched value such as 50 falls back to 20 kHz.
	 */
	public static HpCutoff getValue(int _id){

		for(int i = 0 ; i < vals.length ; i++){
			if(vals[i].v ==  _id) 
				return vals[i];
		}
		return EP_RADAR_BGT6X_HP_CUTOFF_20KHZ;
	}
	public int getValue(){
		return v;
	}

	public static int getIndexFromString(String code)
	{
		switch(code)
		{
		case "EP_RADAR_BGT6X_HP_CUTOFF_20KHZ":	return 0;
		case "EP_RADAR_BGT6X_HP_CUTOFF_45KHZ":	return 1;
		case "EP_RADAR_BGT6X_HP_CUTOFF_70KHZ":	return 2;
		case "EP_RADAR_BGT6X_HP_CUTOFF_80KHZ":  return 3;
		}

		return 0;
	}

	@Override
	public String toString()
	{
		StringBuilder builder = new StringBuilder();
		builder.append("EP_RADAR_BGT6X_HP_CUTOFF_").append(getValue()).append("KHZ");
		return builder.toString();
	}

	public static String getCenum(int en)
	{
		String strCode;

		switch(en)
		{
		case 0: strCode   = "EP_RADAR_BGT6X_HP_CUTOFF_20KHZ"; break;
		case 1: strCode   = "EP_RADAR_BGT6X_HP_CUTOFF_45KHZ"; break;
		case 2: strCode   = "EP_RADAR_BGT6X_HP_CUTOFF_70KHZ"; break;
		case 3: strCode   = "EP_RADAR_BGT6X_HP_CUTOFF_80KHZ"; break;
		default: strCode  = "Unknown";                        break;
		}

		return strCode;
	}
}
