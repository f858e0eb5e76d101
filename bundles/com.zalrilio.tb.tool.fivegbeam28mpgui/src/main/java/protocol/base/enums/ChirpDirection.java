package protocol.base.enums;

/**
 * enumeration of chirp direction settings. This setting is used for
 * bandwidth chirp modulation. \n\n
 * @name       ChirpDirection
 */
public enum ChirpDirection
{
    EP_RADAR_FMCW_DIR_UPCHIRP_ONLY(0),          /**< all chirp ramps have an upward slope */
    EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY(1),        /**< all chirp ramps have a downward slope */
    EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_UP(2),  /**< alternating chirp ramps, starting with an upward slope */
    EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN(3),/**< alternating chirp ramps, starting with a downward slope */
    ;
    
    private final int v;
    /**
     * values() returns a fresh copy on each call, so the array is cached once for the lookups.
     */
    private static final ChirpDirection[] vals = values();
    
    /* Initialization Constructor */
    private ChirpDirection(int v)
    { 
        this.v = v;
    }
     
    /**
     * Linear search by numeric code. Codes not listed fall back to EP_RADAR_FMCW_DIR_UPCHIRP_ONLY,
     * never null.
     */
    public static ChirpDirection getValue(int _id)
    {
        for (int i = 0; i < vals.length; i++)
        {
            if (vals[i].v == _id)
                return vals[i];
        }
        return EP_RADAR_FMCW_DIR_UPCHIRP_ONLY;
    }    
    
    @Override
    public String toString()
	{
		String strCode;
		
		// The switch goes through the code lookup, so each constant maps to its own text.
		switch( getValue(v)) 
		{
			case EP_RADAR_FMCW_DIR_UPCHIRP_ONLY:
				strCode = "upchirp only";
				break;
			case EP_RADAR_FMCW_DIR_DOWNCHIRP_ONLY:
				strCode = "downchirp only";
				break;
			case EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_UP:
				strCode = "alternating first up";
				break;
			case EP_RADAR_FMCW_DIR_ALTERNATING_FIRST_DOWN:
				strCode = "alternating first down";
				break;
			default:
				strCode = "EP_RADAR_FMCW_DIR_UNKNOWN";
				break;
		}

		return strCode;
	}
}
