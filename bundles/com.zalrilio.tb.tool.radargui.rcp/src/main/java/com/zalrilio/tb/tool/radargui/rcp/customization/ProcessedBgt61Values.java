/*
 * Converts GUI-level chirp settings into the units and types the device protocol uses: frequencies
 * divided by 1000 into the kHz fields, delays in seconds into 100 ps ticks, and power-mode names
 * into PowerMode constants. setValues fills every field at once and must run before the public
 * fields mean anything; until then they hold Java defaults (zero, false, null). getPowerMode does
 * the name lookup for the three end-of-phase modes, and toString dumps all fields for logging.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import protocol.base.BGT61TRxx.PowerMode;

public class ProcessedBgt61Values
{
    public boolean has2ndShape;
    public int numberOfSamples;
    public double lowerFrequency_kHz;
    public double upperFrequency_kHz;
    public int shape1TxPower;
    public int shape2TxPower;
    public int chirpsPerFrame;
    public int numberOfChirps;
    public long shape1EndDelay_100ps;
    public long shape2EndDelay_100ps;
    public long frameEndDelay_100ps;
    public PowerMode shape1EndPowerMode;
    public PowerMode shape2EndPowerMode;
    public PowerMode frameEndPowerMode;
    public int shape1TxMode;
    public int shape2TxMode;
    
    public void setValues(boolean has2ndShape, int numberOfSamples, double lowerFrequency, double upperFrequency, 
            int numberOfChirpsPerFrame, double shape1EndDelay, double shape2EndDelay, double frameEndDelay, 
            String shape1EndPowerMode, String shape2EndPowerMode, String frameEndPowerMode, int shape1TxPower, 
            int shape2TxPower, int shape1TxMode, int shape2TxMode)
    {
        this.has2ndShape = has2ndShape;
        this.numberOfSamples = numberOfSamples;
        this.lowerFrequency_kHz = lowerFrequency / 1000.0;
        this.upperFrequency_kHz = upperFrequency / 1000.0;
        this.chirpsPerFrame = numberOfChirpsPerFrame;
        // numberOfChirps always mirrors chirpsPerFrame; both are written here from the same
        // argument and nowhere else in this class.
        this.numberOfChirps = this.chirpsPerFrame;
        // 10e9 equals 1e10, the number of 100 ps ticks in one second, so a 1 ms delay becomes
        // 0.001 * 1e10 = 10,000,000 ticks. The cast to long drops any fraction of a tick.
        this.shape1EndDelay_100ps = (long) (shape1EndDelay * 10e9);
        this.shape2EndDelay_100ps = (long) (shape2EndDelay * 10e9);
        this.frameEndDelay_100ps = (long) (frameEndDelay * 10e9);
        // If any of these three strings is null, setValues throws partway through, after the
        // fields above have already been assigned.
        this.shape1EndPowerMode = getPowerMode(shape1EndPowerMode);
        this.shape2EndPowerMode = getPowerMode(shape2EndPowerMode);
        this.frameEndPowerMode = getPowerMode(frameEndPowerMode);
        this.shape1TxPower = shape1TxPower;
        this.shape2TxPower = shape2TxPower;
        this.shape1TxMode = shape1TxMode;
        this.shape2TxMode = shape2TxMode;
    }
    
    /**
     * Matching is exact and case-sensitive. Any unknown string yields STAY_ACTIVE, and a null
     * string throws NullPointerException from the switch.
     */
    public PowerMode getPowerMode(String mode)
    {
        switch(mode)
        {
            case "Active":
                return PowerMode.EP_RADAR_BGT61TRXX_POW_STAY_ACTIVE;
            case "Idle":
                return PowerMode.EP_RADAR_BGT61TRXX_POW_GO_IDLE;
            case "Deep Sleep":
                return PowerMode.EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP;
            case "Deep Sleep Continue":
                return PowerMode.EP_RADAR_BGT61TRXX_POW_GO_DEEP_SLEEP_CONTINUE;
            default:
                return PowerMode.EP_RADAR_BGT61TRXX_POW_STAY_ACTIVE;
        }
    }
    
    @Override
    public String toString() {
        // Fields print in declaration order, one per indented line. A null power mode prints as
        // "null", because string concatenation uses String.valueOf.
        return getClass().getSimpleName() + ":" + 
                "\n   has2ndShape: " + has2ndShape +
                "\n   numberOfSamples: " + numberOfSamples +
                "\n   lowerFrequency_kHz: " + lowerFrequency_kHz +
                "\n   upperFrequency_kHz: " + upperFrequency_kHz +
                "\n   shape1TxPower: " + shape1TxPower +
                "\n   shape2TxPower: " + shape2TxPower +
                "\n   chirpsPerFrame: " + chirpsPerFrame +
                "\n   numberOfChirps: " + numberOfChirps +
                "\n   shape1EndDelay_100ps: " + shape1EndDelay_100ps +
                "\n   shape2EndDelay_100ps: " + shape2EndDelay_100ps +
                "\n   frameEndDelay_100ps: " + frameEndDelay_100ps +
                "\n   shape1EndPowerMode: " + shape1EndPowerMode +
                "\n   shape2EndPowerMode: " + shape2EndPowerMode +
                "\n   frameEndPowerMode: " + frameEndPowerMode +
                "\n   shape1TxMode: " + shape1TxMode +
                "\n   shape2TxMode: " + shape2TxMode +
                "\n";
    }
}
