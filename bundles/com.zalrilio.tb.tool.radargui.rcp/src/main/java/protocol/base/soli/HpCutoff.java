/*
 * Pairs four high-pass cutoff constants with their kHz numbers, which toString prints as, for
 * example, "45 kHz". getValue(int) looks up a constant by that number and returns the 20 kHz
 * constant when none matches.
 */
package protocol.base.soli;

public enum HpCutoff
{
      EP_RADAR_SOLI_HP_CUTOFF_20KHZ(20)
    , EP_RADAR_SOLI_HP_CUTOFF_45KHZ(45)
    , EP_RADAR_SOLI_HP_CUTOFF_70KHZ(70)
    , EP_RADAR_SOLI_HP_CUTOFF_80KHZ(80);

    private final int v;
    private static final HpCutoff[] vals;
    
    static {vals = HpCutoff.values();}
    private HpCutoff(int v) {this.v = v;}

    public static HpCutoff getValue(int _id) {
    	for(int i = 0;i<vals.length;i++) 
    		if(vals[i].v == _id) return vals[i];

    	return EP_RADAR_SOLI_HP_CUTOFF_20KHZ;
    }

    public int getValue() {return v;}
    public String toString(){return getValue() + " kHz";}
}
