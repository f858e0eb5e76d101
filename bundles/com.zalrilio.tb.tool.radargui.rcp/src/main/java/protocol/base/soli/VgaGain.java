/*
 * Lists the VGA gain steps from 0 to 30 dB in 5 dB steps, each coded by its dB value;
 * getValue(int) returns 0 dB for an unlisted code such as 12, and toString prints the bare number.
 */
package protocol.base.soli;

public enum VgaGain {
	EP_RADAR_SOLI_VGA_GAIN_0DB (0),
	EP_RADAR_SOLI_VGA_GAIN_5DB (5),
	EP_RADAR_SOLI_VGA_GAIN_10DB (10),
	EP_RADAR_SOLI_VGA_GAIN_15DB (15),
	EP_RADAR_SOLI_VGA_GAIN_20DB (20),
	EP_RADAR_SOLI_VGA_GAIN_25DB (25),
	EP_RADAR_SOLI_VGA_GAIN_30DB (30);
	
	private final int v;
	VgaGain(int v) { this.v = v; }
	public static VgaGain getValue(int _id)
	{
		for (int i=0; i < vals.length; ++i) {
			if (vals[i].v == _id) {
				return vals[i];
			}
		}
		return EP_RADAR_SOLI_VGA_GAIN_0DB;
	}

	public static final VgaGain[] vals = VgaGain.values();
	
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
