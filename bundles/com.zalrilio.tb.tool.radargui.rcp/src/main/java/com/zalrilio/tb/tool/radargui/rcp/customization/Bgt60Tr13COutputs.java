/*
 * Collects results derived from the inputs: lower and upper limits for each editable setting,
 * computed chirp, bandwidth, timing and power figures, per-setting invalid flags, and settings for
 * an optional second chirp shape. Nothing here computes them. Limits and results start at
 * placeholder defaults for other code to fill, while the five invalid flags are public so code
 * outside the package can read and set them. toString lists the declared fields by reflection for
 * logging.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import java.lang.reflect.Field;

public class Bgt60Tr13COutputs 
{
    protected double rangeResolutionLowerLimit = 0.0;
    protected double rangeResolutionUpperLimit = 1.0;
    protected double maxRangeLowerLimit = 0.0;
    protected double maxRangeUpperLimit = 1.0;
    protected double adcSampleRateLowerLimit = 0.01;
    protected double adcSampleRateUpperLimit = 3.8095238095238093;
    protected double maximumSpeedLowerLimit = 0.0;
    protected double maximumSpeedUpperLimit = 1.0;
    protected double speedResolutionLowerLimit = 0.0;
    protected double speedResolutionUpperLimit = 1.0;
    protected double frameRateLowerLimit = 0.0;
    protected double frameRateUpperLimit = 1.0;
    protected int txPowerLowerLimit = 0;
    protected int txPowerUpperLimit = 31;
    
    
    protected double actualRangeResolution = 0.0;
    protected int numberOfSamplesChirp = 0;
    protected double theoreticalMaxRange = 0.0;
    protected double samplingTime = 0.0;
    protected double chirpTime = 0.0;
    protected double samplingBandwidth = 0.0;
    protected double samplingBandwidthStart = 0.0;
    protected double samplingBandwidthStop = 0.0;
    protected double totalBandwidth = 0.0;
    protected double totalBandwidthStart = 0.0;
    protected double totalBandwidthStop = 0.0;
    protected double centerFrequency = 0.0;
    protected int numberOfChirps = 0;
    protected double theoreticalSpeedRes = 0.0;
    protected double pulseRepetitionRate = 0.0;
    protected double maximumDopplerShift = 0.0;
    protected double frameTime = 0.0;
    protected String frameEndPowerMode = "Deep Sleep";
    protected double frameEndTime = 0.0;
    protected double dutyCycleSampling = 0.0;
    protected double dutyCycleActive = 0.0;
    protected double numberOfAntennas = 0.0;
    protected double peakPower = 0.0;
    protected double dsPower = 0.0;
    protected double idlePower = 0.0;
    protected double averagePower = 0.0;
    
    /**
     * Each flag starts false, and nothing in this class changes it.
     */
    public boolean rangeResolutionInvalid = false;
    public boolean maxRangeInvalid = false;
    public boolean maximumSpeedInvalid = false;
    public boolean speedResolutionInvalid = false;
    public boolean frameRateInvalid = false;
    
    protected boolean has2ndShape = false;
    protected double shape1EndTime = 0.0;
    protected double shape2EndTime = 0.0;
    protected int shape1TxPower = 0;
    protected int shape2TxPower = 0;
    protected int shape1TxMode = 0;
    protected int shape2TxMode = 0;
    protected String shape1EndPowerMode = "Active";
    protected String shape2EndPowerMode = "Deep Sleep";

    @Override
    public String toString()
    {
        String ret = getClass().getSimpleName() + ":";
        
        // getDeclaredFields covers only fields of the runtime class, so for a subclass it would
        // list the subclass's own fields and not these. The Java specification does not fix the
        // order of the returned fields.
        for(Field f : getClass().getDeclaredFields())
        {
            try 
            {
                // Field.get boxes primitive fields, so a double prints as "0.0". A field whose
                // read throws one of the caught exceptions is left out of the result.
                ret += "\n   " + f.getName() + ": " + f.get(this).toString();
            } 
            catch (IllegalArgumentException | IllegalAccessException ex) { }
        }
        ret += "\n";
        return ret;
    }
}
