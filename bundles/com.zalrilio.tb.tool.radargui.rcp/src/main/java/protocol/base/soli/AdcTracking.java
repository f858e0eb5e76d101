/*
 * Pairs four tracking constants with codes 0 to 3, so code 2 maps to RADAR_ADCTRK_3_SUBCONVERSIONS
 * and code 3 maps to RADAR_ADCTRK_7_SUBCONVERSIONS. getValue(int) returns
 * RADAR_ADCTRK_0_SUBCONVERSIONS for any unknown code.
 */
package protocol.base.soli;

public enum AdcTracking
{
      RADAR_ADCTRK_0_SUBCONVERSIONS(0)
    , RADAR_ADCTRK_1_SUBCONVERSIONS(1)
    , RADAR_ADCTRK_3_SUBCONVERSIONS(2)
    , RADAR_ADCTRK_7_SUBCONVERSIONS(3);
    
    private final int v;
    private static final AdcTracking[] vals;
    
    static {vals = AdcTracking.values();}
    private AdcTracking(int v) {this.v = v;}

    public static AdcTracking getValue(int _id) {
    	for(int i = 0;i<vals.length;i++) 
    		if(vals[i].v == _id) return vals[i];

    	return RADAR_ADCTRK_0_SUBCONVERSIONS;
    }

    public int getValue() {return v;}
}
