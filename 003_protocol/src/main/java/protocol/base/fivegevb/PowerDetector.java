package protocol.base.fivegevb;

public enum PowerDetector
{
      POWER_DETECTOR_OFF
    , POWER_DETECTOR_RFIO
    , POWER_DETECTOR_IFIO
    , POWER_DETECTOR_TXMIX
    , POWER_DETECTOR_MPIN;
    
    /**
     * Every constant maps to a label that starts with "@ ". Only a constant lacking a case falls
     * to the plain "OFF". A null argument throws NullPointerException.
     */
    public static String getString(PowerDetector powerDetector){
        switch(powerDetector){
            case POWER_DETECTOR_OFF:
                return  "@ OFF";
            case POWER_DETECTOR_RFIO:
                return "@ RFio";
            case POWER_DETECTOR_IFIO:
                return "@ IFio";
            case POWER_DETECTOR_TXMIX:
                return "@ TXmix";
            case POWER_DETECTOR_MPIN:
                return "@ MPin";
            default:
                return "OFF";
        }
    }
}
