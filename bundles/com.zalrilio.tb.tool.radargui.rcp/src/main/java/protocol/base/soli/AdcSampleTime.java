/*
 * Pairs four sample-time constants with codes 0 to 3. getValue(int) searches the cached values
 * array for a matching code and returns RADAR_ADC_SAMPLETIME_50NS for any code outside that range.
 */
package protocol.base.soli;

public enum AdcSampleTime
{
      RADAR_ADC_SAMPLETIME_50NS(0)
    , RADAR_ADC_SAMPLETIME_100NS(1)
    , RADAR_ADC_SAMPLETIME_200NS(2)
    , RADAR_ADC_SAMPLETIME_400NS(3);

    private final int v;
    private static final AdcSampleTime[] vals;
    
    static {vals = AdcSampleTime.values();}
    private AdcSampleTime(int v) {this.v = v;}

    public static AdcSampleTime getValue(int _id) {
    	for(int i = 0;i<vals.length;i++) 
    		if(vals[i].v == _id) return vals[i];

    	return RADAR_ADC_SAMPLETIME_50NS;
    }

    public int getValue() {return v;}
}
