package protocol.base.fivegevb;

/**
 * Identifies the port used for power detection.
 * 
 *
 */
public enum PowerDetector {
	POWER_DETECTOR_OFF,    // Power detection deactivated
	POWER_DETECTOR_RFIO,   // Power detection on RFIO port
	POWER_DETECTOR_RXTX1,  // Power detection on RXTX port 1
	POWER_DETECTOR_RXTX2,  // Power detection on RXTX port 2
	POWER_DETECTOR_RXTX3,  // Power detection on RXTX port 3
	POWER_DETECTOR_RXTX4;  // Power detection on RXTX port 4
	
	public static String getPowerDetectorString(PowerDetector powerDetector) {
		
		// A null argument throws NullPointerException here instead of falling through to the
		// default.
		switch (powerDetector) {
			case POWER_DETECTOR_OFF:
				return "OFF";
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
		}
		
		// Reached only by a constant that has no case above, which then reads as OFF.
		return "OFF"; // default
	}
}
