/*
 * Pairs the two high-pass gain constants with their dB numbers. getValue(int) searches the cached
 * values array for the matching number and returns the 18 dB constant for any other input.
 * toString prints, for example, "+30 dB".
 */
package protocol.base.soli;

public enum HpGain
{
      EP_RADAR_SOLI_HP_GAIN_18DB(18)
	, EP_RADAR_SOLI_HP_GAIN_30DB(30);
	
    private final int v;
    private static final HpGain[] vals;
    
    static {vals = HpGain.values();}
    private HpGain(int v) {this.v = v;}

    public static HpGain getValue(int _id) {
    	for(int i = 0;i<vals.length;i++) 
    		if(vals[i].v == _id) return vals[i];

    	return EP_RADAR_SOLI_HP_GAIN_18DB;
    }

    public int getValue() {return v;}
    public String toString(){return "+" + getValue() + " dB";}
}
