/*
 * Maps the four ADC oversampling settings to the integer codes 0 to 3 and back, and gives each
 * setting its constant name as a string. getValue(int) turns a code into a constant, getValue()
 * returns the code, and toString and getCenum give the name from a constant or from a raw code.
 */
package protocol.base.BGT6X;

public enum AdcOversampling
{
    RADAR_ADC_OVERSAMPLING_OFF(0)	,   //!< no oversampling
    RADAR_ADC_OVERSAMPLING_2X(1)		,  //!< 2 ADC results averaged
    RADAR_ADC_OVERSAMPLING_4X(2)		,  //!< 4 ADC results averaged
    RADAR_ADC_OVERSAMPLING_8X(3)		,  //!< 8 ADC results averaged
     ;
    
    private final int v;
    private AdcOversampling(int v){
        this.v=v;
    }
    /**
     * Cached once, because values() builds a new array on each call.
     */
    static final private AdcOversampling[] vals = values();
    /**
     * Searches by code in a loop; a code with no match, such as 7 or -1, returns the first
     * constant, RADAR_ADC_OVERSAMPLING_OFF.
     */
    static public AdcOversampling getValue(int id)
    {
        for(int i = 0; i<vals.length; i++)
             if(vals[i].v==id)
                 return vals[i];
        return vals[0];
    }
    public int getValue(){
        return this.v;
    }
    
    public String toString()
    {
        String strCode = "";
        switch(getValue(this.v))
        {
            case RADAR_ADC_OVERSAMPLING_OFF:
                strCode = "RADAR_ADC_OVERSAMPLING_OFF";
                break;
           case RADAR_ADC_OVERSAMPLING_2X:
                strCode = "RADAR_ADC_OVERSAMPLING_2X";
                break;
           case RADAR_ADC_OVERSAMPLING_4X:
                strCode = "RADAR_ADC_OVERSAMPLING_4X";
                break;
           case RADAR_ADC_OVERSAMPLING_8X:
                strCode = "RADAR_ADC_OVERSAMPLING_8X";
                break;
           default:
                strCode = "Unknown";
                break;
        }
        return strCode;
    }
    /**
     * A code with no match, such as 4, gives the name of the off setting rather than an error
     * text.
     */
    public static String getCenum(int en){
        String strCode = "";
        switch(en)
        {
            case 0:
                strCode = "RADAR_ADC_OVERSAMPLING_OFF";
                break;
           case 1:
                strCode = "RADAR_ADC_OVERSAMPLING_2X";
                break;
           case 2:
                strCode = "RADAR_ADC_OVERSAMPLING_4X";
                break;
           case 3:
                strCode = "RADAR_ADC_OVERSAMPLING_8X";
                break;
           default:
                strCode = "RADAR_ADC_OVERSAMPLING_OFF";
                break;
        }        
        return strCode;
    }
}
