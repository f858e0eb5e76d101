/*
 * Turns a power detector setting into a display label. The two lookups cover different constants
 * and spellings, and each returns "OFF" for any constant without a case of its own.
 */
package protocol.base.fivegevb;

public enum PowerDetector
{
      /**
       * Declaration order sets each constant's ordinal.
       */
      POWER_DETECTOR_OFF
    , POWER_DETECTOR_RFIO
    , POWER_DETECTOR_RXTX1
    , POWER_DETECTOR_RXTX2
    , POWER_DETECTOR_RXTX3
    , POWER_DETECTOR_RXTX4
    , POWER_DETECTOR_IFIO
    , POWER_DETECTOR_TXMIX
    , POWER_DETECTOR_MPIN;
    
    /**
     * A constant lacking a case (OFF, the RXTX ports) falls to the plain "OFF". A null argument
     * throws NullPointerException.
     */
    public static String getString(PowerDetector powerDetector){
        switch(powerDetector){
            case POWER_DETECTOR_OFF:
                return  "OFF";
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

    /**
     * Covers RFIO and the four RXTX ports; IFIO, TXMIX, MPIN and OFF fall to "OFF", and a null
     * argument throws NullPointerException.
     */
    public static String getPowerDetectorString(PowerDetector powerDetector) {
        switch (powerDetector) {
            // Spelled "@ RFIO" here but "@ RFio" in getString.
            case POWER_DETECTOR_RFIO:
                return "@ RFIO";
            case POWER_DETECTOR_RXTX1:
                return "@ RXTX1";
            case POWER_DETECTOR_RXTX2:
                return "@ RXTX2";
            case POWER_DETECTOR_RXTX3:
                return "@ RXTX3";
            case POWER_DETECTOR_RXTX4:
                return "@ RXTX4";
            default:
                return "OFF";
        }
    }
}
