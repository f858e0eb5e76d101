package protocol.base.enums;

/**
 * @name       SignalPart
 * 
 * This enum describes the content of data signals.Radar chip mixes two
 * signal usually, to I and Q signal. but some evaluation board have only a
 * single mixer output, so the signal has no phase information. So I is
 * the only signal.
 *
 */
public enum SignalPart
{
    RADAR_SIGNAL_ONLY_I(0), /** signal contains only I signal */
    RADAR_SIGNAL_ONLY_Q(1), /** signal contains only Q signal */
    RADAR_SIGNAL_I_AND_Q(2),/** signal contains both I and Q signals */
    ;
    
    private final int v;
    /**
     * values() copies the array on each call, so it is cached once.
     */
    private static final SignalPart[] vals = values();
    
    /* Initialization Constructor */
    private SignalPart(int v)
    { 
        this.v = v;
    }
     
    /**
     * Codes equal ordinals here, which FrameFormat relies on when it indexes values() and stores
     * ordinal(). Unknown codes fall back to RADAR_SIGNAL_ONLY_I.
     */
    public static SignalPart getValue(int _id)
    {
        for (int i = 0; i < vals.length; i++)
        {
            if (vals[i].v == _id)
                return vals[i];
        }
        return RADAR_SIGNAL_ONLY_I;
    }    
    
    @Override
    public String toString()
	{
		String strCode;
		
		switch( getValue(v)) 
		{
			case RADAR_SIGNAL_ONLY_I:
				strCode = "I only";
				break;
			case RADAR_SIGNAL_ONLY_Q:
				strCode = "Q only";
				break;
			case RADAR_SIGNAL_I_AND_Q:
				strCode = "I and Q";
				break;
			default:
				strCode = "RADAR_SIGNAL_UNKNOWN";
				break;
		}

		return strCode;
	}

}
