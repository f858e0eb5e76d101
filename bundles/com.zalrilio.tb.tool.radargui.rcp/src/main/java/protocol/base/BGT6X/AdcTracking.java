/*
 * Maps the four ADC tracking settings to the codes 0 to 3. The names count 0, 1, 3 and 7
 * subconversions, while the codes run from 0 to 3. Code lookup and name strings work as in the
 * other enums of this package.
 */
package protocol.base.BGT6X;

public enum AdcTracking
{
    RADAR_ADCTRK_0_SUBCONVERSIONS(0)	,  /**< No phase tracking */
    RADAR_ADCTRK_1_SUBCONVERSIONS(1)		,  /**< 1 phase tracking */
    RADAR_ADCTRK_3_SUBCONVERSIONS(2)	,  /**< 3 phase tracking */
    RADAR_ADCTRK_7_SUBCONVERSIONS(3)   /**< 7 phase tracking */
;
    
    private final int v;
    private AdcTracking(int v){
        this.v=v;
    }
    static final private AdcTracking[] vals = values();
    /**
     * Any code with no match, such as 5, returns RADAR_ADCTRK_0_SUBCONVERSIONS.
     */
    static public AdcTracking getValue(int id)
    {
        for(int i = 0; i<vals.length; i++)
             if(vals[i].v==id)
                 return vals[i];
        return vals[0];
    }
    public int getValue(){
        return this.v;
    }
    
    
    /**
     * Code 2 gives the 3-subconversion name and code 3 gives the 7-subconversion name; all other
     * codes give "Unknown".
     */
    public static String getCenum(int en){
        String strCode = "";
        switch(en)
        {
            case 0:
                strCode = "RADAR_ADCTRK_0_SUBCONVERSIONS";
                break;
           case 1:
                strCode = "RADAR_ADCTRK_1_SUBCONVERSIONS";
                break;
           case 2:
                strCode = "RADAR_ADCTRK_3_SUBCONVERSIONS";
                break;
           case 3:
                strCode = "RADAR_ADCTRK_7_SUBCONVERSIONS";
                break;
           default:
                strCode = "Unknown";
                break;
        }        
        return strCode;
    }
}
