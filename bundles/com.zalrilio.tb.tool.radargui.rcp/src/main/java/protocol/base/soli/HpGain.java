/*
 * Lists the two high-pass gain settings coded by their dB value; getValue(int) defaults to 18 dB
 * for other codes and toString prints the bare number.
 */
package protocol.base.soli;

public enum HpGain {
	EP_RADAR_SOLI_HP_GAIN_18DB (18),
	EP_RADAR_SOLI_HP_GAIN_30DB (30);
	
	private final int v;
	private HpGain(int v) { this.v = v; }
	public static HpGain getValue(int _id)
	{
		for (int i=0; i < vals.length; ++i) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return EP_RADAR_SOLI_HP_GAIN_18DB;
	}

	static private HpGain[] vals = HpGain.values();
	public int getValue()
	{
		return v;
	}
	
	@Override
	public String toString()
	{
		return  "" + getValue();
	}		
}
