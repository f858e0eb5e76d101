/*
 * Holds the limits, derived timing, bandwidth and power figures, validity flags and two-shape
 * settings of a Bgt60 configuration, and only stores them. Most fields are protected, so code in
 * this package reads and writes them directly; the five input flags are public. A reflective
 * toString turns the fields of the runtime class into text, one per line.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import java.lang.reflect.Field;

/**
 * Output values and limits of the Bgt60 configuration. Invalid inputs are flagged by the *Invalid fields.
 */
public class Bgt60TRxxOutputs
{
    /**
     * Each limit pair bounds one input; the pairs for range resolution, max range, speed, speed
     * resolution and frame rate start at 0 to 1 until other values are assigned.
     */
    protected double rangeResolutionLowerLimit         = 0;
    protected double rangeResolutionUpperLimit         = 1;
    protected double maxRangeLowerLimit                = 0;
    protected double maxRangeUpperLimit                = 1;
    protected double adcSampleRateLowerLimit           = 0.01;
    protected double adcSampleRateUpperLimit           = 3.8095238095238093;
    protected double maximumSpeedLowerLimit            = 0;
    protected double maximumSpeedUpperLimit            = 1;
    protected double speedResolutionLowerLimit         = 0;
    protected double speedResolutionUpperLimit         = 1;
    protected double frameRateLowerLimit               = 0;
    protected double frameRateUpperLimit               = 1;
    /**
     * TX power spans 0 to 31, the same range the inputs constructor gives for txPower.
     */
    protected int    txPowerLowerLimit                 = 0;
    protected int    txPowerUpperLimit                 = 31;
    /**
     * Derived results start at 0, so a reader sees 0 for any value that has not been assigned yet.
     */
    protected double actualRangeResolution             = 0;
    protected int    numberOfSamplesChirp              = 0;
    protected double theoreticalMaxRange               = 0;
    protected double samplingTime                      = 0;
    protected double chirpTime                         = 0;
    protected double samplingBandwidth                 = 0;
    protected double samplingBandwidthStart            = 0;
    protected double samplingBandwidthStop             = 0;
    protected double totalBandwidth                    = 0;
    protected double totalBandwidthStart               = 0;
    protected double totalBandwidthStop                = 0;
    protected double centerFrequency                   = 0;
    protected int    numberOfChirps                    = 0;
    protected double theoreticalSpeedRes               = 0;
    protected double pulseRepetitionRate               = 0;
    protected double maximumDopplerShift               = 0;
    protected double frameTime                         = 0;
    /**
     * Power modes are text labels: ProcessedBgt60Values.getPowerMode maps "Deep Sleep" to the
     * deep-sleep-continue mode, and any label it does not list falls through to stay-active.
     */
    protected String frameEndPowerMode                 = "Deep Sleep";
    protected double frameEndTime                      = 0;
    protected double dutyCycleSampling                 = 0;
    protected double dutyCycleActive                   = 0;
    protected double numberOfAntennas                  = 0;
    protected double peakPower                         = 0;
    protected double dsPower                           = 0;             // deep sleep power
    protected double idlePower                         = 0;
    protected double averagePower                      = 0;

    // booleans to indicate InValid inputs
    public boolean   rangeResolutionInvalid            = false;
    /**
     * There is one flag for each of range resolution, max range, speed, speed resolution and frame
     * rate; the ADC sample rate, TX power and TX mode have none.
     */
    public boolean   maxRangeInvalid                   = false;
    public boolean   maximumSpeedInvalid               = false;
    public boolean   speedResolutionInvalid            = false;
    public boolean   frameRateInvalid                  = false;

    // Second adc shape
    protected boolean has2ndShape                      = false;
    /**
     * Each shape carries an end time, TX power, TX mode and end power mode, matching the shape
     * arguments of ProcessedBgt60Values.setValues, which expects the end times in seconds.
     */
    protected double shape1EndTime                     = 0;
    protected double shape2EndTime                     = 0;
    protected int    shape1TxPower                     = 0;
    protected int    shape2TxPower                     = 0;
    protected int    shape1TxMode                      = 0;
    protected int    shape2TxMode                      = 0;
    /**
     * By default shape 1 ends Active, while shape 2 and the frame end in Deep Sleep.
     */
    protected String shape1EndPowerMode                = "Active";
    protected String shape2EndPowerMode                = "Deep Sleep";

    /**
     * Lists all declared fields with their values.
     */
    @Override
    public String toString()
    {
        // getClass() returns the runtime class, so for a subclass only the subclass's own declared
        // fields are listed, not the ones declared here.
        String ret = getClass().getSimpleName() + ":";
        for (Field f : getClass().getDeclaredFields())
        {
            try {
                // Each field goes on its own indented line. A field whose reflective read throws
                // IllegalArgumentException or IllegalAccessException is left out without any
                // message.
                ret = ret + "\n   " + f.getName() + ": " + f.get(this).toString();
            } catch (IllegalArgumentException | IllegalAccessException e) {
            }
        }
        // Ends with a newline, like ProcessedBgt60Values.toString.
        return ret + "\n";
    }
}
