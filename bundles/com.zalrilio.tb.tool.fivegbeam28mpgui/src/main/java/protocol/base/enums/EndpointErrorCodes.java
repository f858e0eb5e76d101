package protocol.base.enums;

/**
 * @name       EndpointErrorCodes
 * 
 * enumeration of endpoint error codes. These values are returned
 * from endpoint side, if an endpoint command was not successfull.
 *
 */
public enum EndpointErrorCodes {
	// error codes
	EP_RADAR_ERR_BUSY	(0x0002), // or pending
	EP_RADAR_ERR_INCOMPATIBLE_MODE	(0x0003), // requested service not available

	EP_RADAR_ERR_TIME_OUT	(0x0004), // manager waits for the endpoint message

		// general error
	EP_RADAR_ERR_UNSUPPORTED_FRAME_INTERVAL	(0x0005), // Frame period is too short for the given radar sequence
	EP_RADAR_ERR_ANTENNA_DOES_NOT_EXIST	(0x0006), // means not in the selected rxMask
	EP_RADAR_ERR_SENSOR_DOES_NOT_EXIST	(0x0007),
	EP_RADAR_ERR_UNSUPPORTED_FRAME_FORMAT	(0x0008), // frame format not suppoted
	EP_RADAR_ERR_FREQUENCY_OUT_OF_RANGE (0x0009),
	EP_RADAR_ERR_POWER_OUT_OF_RANGE (0x000A),
	EP_RADAR_ERR_UNAVAILABLE_SIGNAL_PART (0x000B),
	EP_RADAR_ERR_UNSUPPORTED_DIRECTION (0x0020),
	EP_RADAR_ERR_SAMPLERATE_OUT_OF_RANGE (0x0050),
	EP_RADAR_ERR_UNSUPPORTED_RESOLUTION (0x0051),
	
	// chipcfg specific
	EP_RADAR_ERR_UNDEFINED_TX_MODE	(0x0100),
	EP_RADAR_ERR_UNDEFINED_HP_GAIN	(0x0101),
	EP_RADAR_ERR_UNDEFINED_HP_CUTOFF	(0x0102),
	EP_RADAR_ERR_UNDEFINED_VGA_GAIN	(0x0103),
	EP_RADAR_ERR_RESET_TIMER_OUT_OF_RANGE	(0x0104),
	EP_RADAR_ERR_INVALID_CHARGE_PUMP_CURRENT	(0x0105),
	EP_RADAR_ERR_INVALID_PULSE_WIDTH	(0x0106),
	EP_RADAR_ERR_INVALID_FRAC_ORDER	(0x0107),
	EP_RADAR_ERR_INVALID_DITHER_MODE	(0x0108),
	EP_RADAR_ERR_INVALID_CYCLE_SLIP_MODE	(0x0109),
	EP_RADAR_ERR_CALIBRATION_FAILED	(0x010A),
	EP_RADAR_ERR_INVALID_PHASE_SETTING	(0x010B),

	// pndrv
	EP_RADAR_ERR_UNDEFINED_TRACKING_MODE	(0x0110),
	EP_RADAR_ERR_UNDEFINED_ADC_SAMPLE_TIME	(0x0111),

	// driver specific
	EP_RADAR_ERR_NONCONTINUOUS_SHAPE_SEQUENCE(0x0120),
	EP_RADAR_ERR_UNSUPPORTED_NUM_REPETITIONS(0x0121),
	EP_RADAR_ERR_UNSUPPORTED_POWER_MODE(0x0122),

	EP_RADAR_ERR_POST_DELAY_OUT_OF_RANGE(0x0123),
	EP_RADAR_ERR_NUM_FRAMES_OUT_OF_RANGE(0x0124),
	EP_RADAR_ERR_SHAPE_NUMBER_OUT_OF_RANGE(0x0125),
	EP_RADAR_ERR_PRECHIRPDELAY_OUT_OF_RANGE(0x0126),
	EP_RADAR_ERR_POSTCHIRPDELAY_OUT_OF_RANGE(0x0127),
	EP_RADAR_ERR_PADELAY_OUT_OF_RANGE(0x0128),
	EP_RADAR_ERR_ADCDELAY_OUT_OF_RANGE(0x0129),
	EP_RADAR_ERR_WAKEUPTIME_OUT_OF_RANGE(0x012A),
	EP_RADAR_ERR_SETTLETIME_OUT_OF_RANGE(0x012B),
	EP_RADAR_ERR_UNSUPPORTED_FIFO_SLICE_SIZE(0x012C),
	EP_RADAR_ERR_SLICES_NOT_RELEASABLE(0x012D),
	EP_RADAR_ERR_FIFO_OVERFLOW(0x012E),
	EP_RADAR_ERR_NO_MEMORY(0x012F),

	EP_RADAR_ERR_SPI_TEST_FAILED (0x0130),
	EP_RADAR_ERR_CHIP_SETUP_FAILED (0x0131),
	EP_RADAR_ERR_MEMORY_TEST_FAILED (0x0132),

	/**
	 * Fallback result of getValue(int) for codes not in this list.
	 */
	EP_RADAR_ERR_UNKNOWN	(0x5000),
	;
    
    private final int v;
    /**
     * values() copies the array on each call, so it is cached once for the lookups.
     */
    private static final EndpointErrorCodes[] vals = values();
    
    /* Initialization Constructor */
    private EndpointErrorCodes(int v){ this.v = v; }
     
    /**
     * Returns the first constant, in declaration order, whose code matches. Any code not listed
     * maps to EP_RADAR_ERR_UNKNOWN, never null.
     */
    public static EndpointErrorCodes getValue(int _id){
    	  for (int i = 0; i < vals.length; i++) {
    	    if (vals[i].v == _id)  return vals[i];
    	  }
    	  return EP_RADAR_ERR_UNKNOWN;
    	}  
    
	/**
	 * This is the numeric code as exchanged with the endpoint, not the ordinal. getValue(int) with
	 * this code returns the first constant declared with it.
	 */
	public int getValue() { return v; }
}
