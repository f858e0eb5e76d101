/*
 * Holds one set of pulse-mode radar settings as public fields that start from the defaults in
 * UserSettingsManager. A single call to set replaces all eight values together. toString lists
 * each field through reflection, so fields added later appear without changing it.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import java.lang.reflect.Field;

public class ProcessedSense2GoLPulseValues
{
    public double maxSpeedThreshold = UserSettingsManager.DEFAULT_MAX_SPEED_THRESHOLD;
    public double minSpeedThreshold = UserSettingsManager.DEFAULT_MIN_SPEED_THRESHOLD;
    public double updateRate = UserSettingsManager.DEFAULT_UPDATE_RATE;
    /**
     * The default is cast to int here, so any fractional part is truncated.
     */
    public int pulseWidthIndex = (int) UserSettingsManager.DEFAULT_PULSE_WIDTH;
    public int distanceIndex = UserSettingsManager.DEFAULT_DISTANCE_INDEX;
    /**
     * This is the only field with a literal 0 start value rather than a UserSettingsManager
     * default.
     */
    public int selectedNumberOfSamplesIndex = 0;
    public double samplingFrequency = UserSettingsManager.DEFAULT_SAMPLING_FREQUENCY;
    
    public double sensitivityThreshold = UserSettingsManager.DEFAULT_DIRECTION_SENSITIVITY;
    
    public void set(
            double maxSpeedThreshold,
            double minSpeedThreshold,
            double updateRate,
            int pulseWidthIndex,
            int distanceIndex,
            int selectedNumberOfSamplesIndex,
            double samplingFrequency,
            double sensitivityThreshold
            )
    {
        this.maxSpeedThreshold = maxSpeedThreshold;
        this.minSpeedThreshold = minSpeedThreshold;
        this.updateRate = updateRate;
        this.pulseWidthIndex = pulseWidthIndex;
        this.distanceIndex = distanceIndex;
        this.selectedNumberOfSamplesIndex = selectedNumberOfSamplesIndex;
        this.samplingFrequency = samplingFrequency;
        
        this.sensitivityThreshold = sensitivityThreshold;
    }

    @Override
    public String toString()
    {
        String ret = getClass().getSimpleName()+":";
        
        // getDeclaredFields returns only this class's own fields, so a subclass would list its own
        // fields and not these.
        for (Field f : getClass().getDeclaredFields())
        {
            try
            {
                // Field.get boxes each primitive, so toString never meets null here; a typical
                // line is "   updateRate: 2.0".
                ret += "\n   " + f.getName() + ": " + f.get(this).toString();
            } catch (IllegalArgumentException | IllegalAccessException e)
            {
            }
        }
        
        
        return ret+"\n";
    }
}
