/*
 * Holds the user-facing radar settings for one sensor type as a plain value object: display unit
 * labels, the requested range, speed and frame-rate targets, the ADC rate, the transmit settings
 * and the limits the inputs may reach. The single constructor sets every field except
 * tx2SimulationTR13C, so construction replaces all other initializers and they never survive. The
 * fields are protected and have no accessors, so only same-package or subclass code reads them.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

public class Bgt60Tr13CInputs 
{
    protected String lengthUnit = "m";
    protected String velocityUnit = "m/s";
    protected String timeUnit = "s";
    protected String powerUnit = "W";
    protected double rangeResolution = UserSettingsManager.DEFAULT_RANGE_RESOLUTION; // meters
    protected double maxRange = UserSettingsManager.DEFAULT_MAX_RANGE; // meters
    protected double adcSampleRate = 1d; // Msps
    protected boolean enableSpeed = true;
    protected double maximumSpeed = UserSettingsManager.DEFAULT_MAX_SPEED;  // meters per second
    protected double speedResolution = UserSettingsManager.DEFAULT_SPEED_RESOLUTION; // meters per second
    protected double frameRate = UserSettingsManager.DEFAULT_FRAME_RATE; // Hz
    protected boolean powerOfTwoLengths = true;
    protected String angleMeasurement = "Elevation";
    protected double rangeResolutionUpperLimit = UserSettingsManager.DEFAULT_RANGE_RESOLUTION_UPPER_LIMIT;
    protected double maxRangeUpperLimit = UserSettingsManager.DEFAULT_MAX_RANGE_UPPER_LIMIT;
    protected double maximumSpeedLowerLimit = UserSettingsManager.DEFAULT_MAX_SPEED_LOWER_LIMIT;
    protected double speedResolutionLowerLimit = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_LOWER_LIMIT;
    protected int txPower = 0;
    protected int txMode = 0;
    /**
     * The constructor does not take this flag, so it stays false unless code with package or
     * subclass access sets it.
     */
    protected boolean tx2SimulationTR13C = false;
    
    /**
     * The parameter order differs from the field order: frameRate comes before adcSampleRate, and
     * txPower and txMode come before the four limits. Positional callers must follow this
     * signature, not the field list.
     */
    public Bgt60Tr13CInputs(String lengthUnit, String velocityUnit, String timeUnit, String powerUnit, 
            double rangeResolution, double maxRange, boolean enableSpeed, double maximumSpeed, double speedResolution, 
            double frameRate /*Hz*/, double adcSampleRate, boolean powerOfTwoLengths, String angleMeasurement, 
            int txPower, int txMode, 
            double rangeResolutionUpperLimit, double maxRangeUpperLimit, double maximumSpeedLowerLimit, 
            double speedResolutionLowerLimit)
    {
        this.lengthUnit = lengthUnit;
        this.velocityUnit = velocityUnit;
        this.timeUnit = timeUnit;
        this.powerUnit = powerUnit;
        this.rangeResolution = rangeResolution;
        this.maxRange = maxRange;
        this.enableSpeed = enableSpeed;
        this.maximumSpeed = maximumSpeed;
        this.speedResolution = speedResolution;
        this.frameRate = frameRate;
        this.adcSampleRate = adcSampleRate;
        this.powerOfTwoLengths = powerOfTwoLengths;
        this.angleMeasurement = angleMeasurement;
        this.txPower = txPower;
        this.txMode = txMode;
        this.rangeResolutionUpperLimit = rangeResolutionUpperLimit;
        this.maxRangeUpperLimit = maxRangeUpperLimit;
        this.maximumSpeedLowerLimit = maximumSpeedLowerLimit;
        this.speedResolutionLowerLimit = speedResolutionLowerLimit;
    }
}
