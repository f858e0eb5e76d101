package protocol.base.enums;

/**
 * brief       Enum of endpoint types, used to identify endpoint capabilities and/or device types. Every endpoint implements a certain protocol which is represented by the name string and the version. e.g. <b>name</b>: "Radar Endpoint", <b>version</b>: "1"
 * \n\n
 *
 */
public enum EndpointType {
	BASE (0x52424153),
	FMCW (0x52464D43),
	DOPPLER (0x5244504C),
	ADCXMC (0x52414458),
	CALIBRATION (0x5243414C),
	TARGET (0x52544443),
	SMARTMIC (0x5258534D),
	FIVEG (0x35475344),
	FIVEGEVB (0x35474542),
	POSITION2GO (0x52503247),
	INDUSTRIAL (0x52494E44),
	SOLI (0x5258536C),
	SOLIB (0x52585342),
	UNKNOWN (0)
    ;

    private final int v;
    private static final EndpointType[] vals = values();
    
    /* Initialization Constructor */
    private EndpointType(int v){ this.v = v; }
     
    /**
     * Linear search by 32-bit code. Unmatched codes, including 0, map to UNKNOWN, never null.
     */
    public static EndpointType getValue(int _id){
    	  for (int i = 0; i < vals.length; i++) {
    	    if (vals[i].v == _id)  return vals[i];
    	  }
    	  return UNKNOWN;
    	}  
    
	public int getValue() { return v; }
}
