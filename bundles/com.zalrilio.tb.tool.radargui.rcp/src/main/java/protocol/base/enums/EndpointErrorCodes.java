package protocol.base.enums;

/**
 * Error codes for Sensor commands.
 */
public enum EndpointErrorCodes {

    /** Command ignored because the session is busy. */
    EP_RADAR_ERR_BUSY (0x02),

    /** The requested feature is not available with this sensor. */
    EP_RADAR_ERR_INCOMPATIBLE_MODE (0x03),

    /**
     * Normaly returned when the keepalive timer
     * triggers. In this case the session will be aborted.
     */
    EP_RADAR_ERR_TIME_OUT (0x04),

    /** The super framer cannot be set with such and such frame interval */
    EP_RADAR_ERR_UNSUPPORTED_FRAME_INTERVAL (0x05),

    /** Requested antenna id does not exist */
    EP_RADAR_ERR_ANTENNA_DOES_NOT_EXIST (0x06),

    /** Requested sensor id does not exist */
    EP_RADAR_ERR_SENSOR_DOES_NOT_EXIST (0x07),

    /** Frame format incompatible with sequence mode */
    EP_RADAR_ERR_UNSUPPORTED_FRAME_FORMAT (0x08),

    /** Requested start frequency is out of the allowed range */
    EP_RADAR_ERR_FREQUENCY_OUT_OF_RANGE (0x09),

    /** Requested TX power is out of hardware range */
    EP_RADAR_ERR_POWER_OUT_OF_RANGE (0x0A),

    /** Requested part of acquired signal is not available */
    EP_RADAR_ERR_UNAVAILABLE_SIGNAL_PART (0x0B),

    /** Current chip does not support the requested shape direction */
    EP_RADAR_ERR_UNSUPPORTED_DIRECTION (0x20),

    /** Sub module */
    EP_RADAR_ERR_SAMPLERATE_OUT_OF_RANGE (0x50),

    /** Sub module */
    EP_RADAR_ERR_UNSUPPORTED_RESOLUTION (0x51),

    /** No TX mode activated */
    EP_RADAR_ERR_UNDEFINED_TX_MODE (0x100),

    /** No HP gain mode activated */
    EP_RADAR_ERR_UNDEFINED_HP_GAIN (0x101),

    /** No HP cutoff mode activated */
    EP_RADAR_ERR_UNDEFINED_HP_CUTOFF (0x102),

    /** No VGA gain mode activated */
    EP_RADAR_ERR_UNDEFINED_VGA_GAIN (0x103),

    /** Sub module */
    EP_RADAR_ERR_RESET_TIMER_OUT_OF_RANGE (0x104),

    /** Requested charge pump current is undefined */
    EP_RADAR_ERR_INVALID_CHARGE_PUMP_CURRENT (0x105),

    /** Invalid number of pulsewitdhs */
    EP_RADAR_ERR_INVALID_PULSE_WIDTH (0x106),

    /** Invalid Fractional Order Range is defined */
    EP_RADAR_ERR_INVALID_FRAC_ORDER (0x107),

    /** Set Invalid Dither Mode */
    EP_RADAR_ERR_INVALID_DITHER_MODE (0x108),

    /** Sub module */
    EP_RADAR_ERR_INVALID_CYCLE_SLIP_MODE (0x109),

    /** Sub module */
    EP_RADAR_ERR_CALIBRATION_FAILED (0x10A),

    /** Requested VCO Start Phase is undefined */
    EP_RADAR_ERR_INVALID_PHASE_SETTING (0x10B),

    /** Sub module */
    EP_RADAR_ERR_UNDEFINED_TRACKING_MODE (0x110),

    /** Selected IFA ADC sample time is not supported */
    EP_RADAR_ERR_UNDEFINED_ADC_SAMPLE_TIME (0x111),

    /** Sequence is not defined */
    EP_RADAR_ERR_NONCONTINUOUS_SHAPE_SEQUENCE (0x120),

    /** Sub module */
    EP_RADAR_ERR_UNSUPPORTED_NUM_REPETITIONS (0x121),

    /** Power mode is not defined */
    EP_RADAR_ERR_UNSUPPORTED_POWER_MODE (0x122),

    /** Post delay out of range */
    EP_RADAR_ERR_POST_DELAY_OUT_OF_RANGE (0x123),

    /** Number of Frame out of range */
    EP_RADAR_ERR_NUM_FRAMES_OUT_OF_RANGE (0x124),

    /** Shape number of frame out of range */
    EP_RADAR_ERR_SHAPE_NUMBER_OUT_OF_RANGE (0x125),

    /** PreChirpDelay out of range */
    EP_RADAR_ERR_PRECHIRPDELAY_OUT_OF_RANGE (0x126),

    /** PostChirpDelay out of range */
    EP_RADAR_ERR_POSTCHIRPDELAY_OUT_OF_RANGE (0x127),

    /** PA Delay out of range */
    EP_RADAR_ERR_PADELAY_OUT_OF_RANGE (0x128),

    /** ADC Delay out of range */
    EP_RADAR_ERR_ADCDELAY_OUT_OF_RANGE (0x129),

    /** WakeupTime out of range */
    EP_RADAR_ERR_WAKEUPTIME_OUT_OF_RANGE (0x12A),

    /** Settle Time out of range */
    EP_RADAR_ERR_SETTLETIME_OUT_OF_RANGE (0x12B),

    /** Sub module */
    EP_RADAR_ERR_UNSUPPORTED_FIFO_SLICE_SIZE (0x12C),

    /** Current TX mode is not continuous */
    EP_RADAR_ERR_SLICES_NOT_RELEASABLE (0x12D),

    /** Sub module */
    EP_RADAR_ERR_FIFO_OVERFLOW (0x12E),

    /** Sub module */
    EP_RADAR_ERR_NO_MEMORY (0x12F),

    /** SPI Test or SPI communication test failed */
    EP_RADAR_ERR_SPI_TEST_FAILED (0x130),

    /** Falls chip setup failed */
    EP_RADAR_ERR_CHIP_SETUP_FAILED (0x131),

    /** Memory test failed */
    EP_RADAR_ERR_MEMORY_TEST_FAILED (0x132),

    /** Unknown error code */
    EP_RADAR_ERR_UNKNOWN (0x5000),

    /**
     * The semicolon stands alone so constants can be added above it, each with a trailing comma.
     */
    ;

    private final int v;
    /**
     * Cached once because values() returns a fresh array copy on every call.
     */
    private static final EndpointErrorCodes[] vals = values();

    /**
     * Codes run from 0x02 to 0x5000 in separate groups and are not contiguous.
     */
    EndpointErrorCodes(int v) {
        this.v = v;
    }

    /**
     * Linear scan that returns the first constant whose code matches. Any code with no constant,
     * such as 0x01 or 0x0C, returns EP_RADAR_ERR_UNKNOWN. That result therefore does not show
     * whether 0x5000 itself was received. Declaration order decides which match is found first.
     */
    public static EndpointErrorCodes getValue(int _id) {
        for(int i = 0; i < vals.length; i++)
            if(vals[i].v == _id) return vals[i];
        return EP_RADAR_ERR_UNKNOWN;
    }

    /**
     * Returns the numeric code given at declaration, not the ordinal.
     */
    public int getValue() {
        return v;
    }
}
