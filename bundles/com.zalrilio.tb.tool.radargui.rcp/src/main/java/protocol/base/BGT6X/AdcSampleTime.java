/*
 * Maps the four ADC sample-time settings, from 50 to 400 ns, to the codes 0 to 3. It looks up a
 * constant from a code, a code from a constant, and a constant name from a code.
 */
package protocol.base.BGT6X;

public enum AdcSampleTime
{
    RADAR_ADC_SAMPLETIME_50NS(0)	,  //!< Default sampletime: 50ns
    RADAR_ADC_SAMPLETIME_100NS (1),  //!< 100ns
    RADAR_ADC_SAMPLETIME_200NS (2),  //!< 200ns
    RADAR_ADC_SAMPLETIME_400NS (3),  //!< 400ns
    ;
    
    private final int v;
    private AdcSampleTime(int v){
        this.v=v;
    }
    static final private AdcSampleTime[] vals = values();
    /**
     * Searches by code in a loop; a code with no match falls back to the first constant, the 50 ns
     * default.
     */
    static public AdcSampleTime getValue(int id)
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
     * Names a raw code without building a constant; codes outside 0 to 3 give "Unknown".
     */
    public static String getCenum(int en){
        String strCode = "";
        switch(en)
        {
            case 0:
                strCode = "RADAR_ADC_SAMPLETIME_50NS";
                break;
           case 1:
                strCode = "RADAR_ADC_SAMPLETIME_100NS";
                break;
           case 2:
                strCode = "RADAR_ADC_SAMPLETIME_200NS";
                break;
           case 3:
                strCode = "RADAR_ADC_SAMPLETIME_400NS";
                break;
           default:
                strCode = "Unknown";
                break;
        }        
        return strCode;
    }
}
