package com.zalrilio.tb.tool.radargui.rcp.customization;

import protocol.base.BGT60TRxx.PowerMode;

/**
 * Bgt60 values converted to device units.
 */
public class ProcessedBgt60Values
{
    /**
     * Public fields with no validation. Until setValues runs, numbers are 0 and power modes are
     * null.
     */
    public boolean                           has2ndShape;
    public int                               numberOfSamples;
    public double                            lowerFrequency_kHz;
    public double                            upperFrequency_kHz;
    public long                              shape1EndDelay_100ps;
    public long                              shape2EndDelay_100ps;
    public long                              frameEndDelay_100ps;
    public int                               numberOfChirps;
    public int                               chirpsPerFrame;                    // same value as numberOfChirps

    public int                               shape1TxPower;
    public int                               shape2TxPower;
    public PowerMode                         shape1EndPowerMode;
    public PowerMode                         shape2EndPowerMode;
    public PowerMode                         frameEndPowerMode;
    public int                               shape1TxMode;
    public int                               shape2TxMode;

    public ProcessedBgt60Values()
    {
    }

    /**
     * Set passed values.
     * 
     * @param has2ndShape
     * @param numberOfSamples : chirp parameterNSamples
     * @param lowerFrequency : frequency in Hz
     * @param upperFrequency : frequency in Hz
     * @param numberOfChirpsPerFrame : chirp parameterNChirpsInFrame
     * @param shape1EndTime : time in seconds
     * @param shape2EndTime : time in seconds
     * @param frameEndTime : time in seconds
     * @param shape1EndPowerMode
     * @param shape2EndPowerMode
     * @param frameEndPowerMode
     * @param shape1TxPower
     * @param shape2TxPower
     * @param shape1TxMode
     * @param shape2TxMode
     */
    public void setValues(boolean has2ndShape, int numberOfSamples, double lowerFrequency, double upperFrequency, int numberOfChirpsPerFrame, double shape1EndTime, double shape2EndTime, double frameEndTime,
                          String shape1EndPowerMode, String shape2EndPowerMode, String frameEndPowerMode, 
                          int shape1TxPower, int shape2TxPower, int shape1TxMode, int shape2TxMode)
    {
        this.has2ndShape                = has2ndShape;
        this.numberOfSamples            = numberOfSamples;
        // Hz to kHz: 60e9 Hz becomes 60,000,000 kHz.
        this.lowerFrequency_kHz         = lowerFrequency / 1000.0;
        this.upperFrequency_kHz         = upperFrequency / 1000.0;
        this.chirpsPerFrame             = numberOfChirpsPerFrame;
        this.numberOfChirps             = numberOfChirpsPerFrame;
        // time in 100ps
        this.shape1EndDelay_100ps       = (long)(1e10 * shape1EndTime);
        this.shape2EndDelay_100ps       = (long)(1e10 * shape2EndTime);
        this.frameEndDelay_100ps        = (long)(1e10 * frameEndTime);
        // power mode
        this.shape1EndPowerMode         = getPowerMode(shape1EndPowerMode);
        this.shape2EndPowerMode         = getPowerMode(shape2EndPowerMode);
        this.frameEndPowerMode          = getPowerMode(frameEndPowerMode);

        this.shape1TxPower              = shape1TxPower;
        this.shape2TxPower              = shape2TxPower;
        this.shape1TxMode               = shape1TxMode;
        this.shape2TxMode               = shape2TxMode;
    }

    /**
     * Get Power Mode
     * 
     * @param mode
     * @return Power Mode
     */
    public PowerMode getPowerMode(String mode)
    {
        // Matching is exact and case sensitive. A null mode throws NullPointerException from the
        // String switch.
        switch (mode)
        {
            // Both deep sleep labels map to the same device mode.
            case "Deep Sleep":
            case "Deep Sleep Continue":
                return PowerMode.EP_RADAR_BGT60TRXX_POW_GO_DEEP_SLEEP_CONTINUE;                             // Keep the chip in deep sleep mode if possible
            case "Idle":
                return PowerMode.EP_RADAR_BGT60TRXX_POW_GO_IDLE;                                            // Switch to the idle power mode
            case "Active":
            // Any unrecognized label falls back to staying active.
            default:
                return PowerMode.EP_RADAR_BGT60TRXX_POW_STAY_ACTIVE;                                        // Stay in active power mode
        }
    }

    /**
     * string representation of ProcessedBgt60Values
     */
    public String toString()
    {
        // Unlike the reflective toString of the outputs class, this list is written by hand, so
        // new fields must be added here.
        String ret = getClass().getSimpleName() + ":" + "\n   has2ndShape: " + has2ndShape + "\n   numberOfSamples: " + numberOfSamples + "\n   lowerFrequency_kHz: " + lowerFrequency_kHz
                     + "\n   upperFrequency_kHz: " + upperFrequency_kHz + "\n   shape1TxPower: " + shape1TxPower + "\n   shape2TxPower: " + shape2TxPower + "\n   chirpsPerFrame: " + chirpsPerFrame
                     + "\n   numberOfChirps: " + numberOfChirps + "\n   shape1EndDelay_100ps: " + shape1EndDelay_100ps + "\n   shape2EndDelay_100ps: " + shape2EndDelay_100ps + "\n   frameEndDelay_100ps: "
                     + frameEndDelay_100ps + "\n   shape1EndPowerMode: " + shape1EndPowerMode + "\n   shape2EndPowerMode: " + shape2EndPowerMode + "\n   frameEndPowerMode: " + frameEndPowerMode
                     + "\n   shape1TxMode: " + shape1TxMode + "\n   shape2TxMode: " + shape2TxMode + "\n";
        return ret;
    }

}
