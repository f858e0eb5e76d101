/*
 * Fills the Distance2Go defaults and limits from two flags that say whether the board has FMCW and
 * Doppler endpoints. Both flags together pick the combined set: 4 chirps per frame, speed
 * threshold 50 and range threshold limit 2500. Doppler alone allows speeds up to 200 but only one
 * chirp. Any other combination, including FMCW alone or neither flag, gets the FMCW-style values.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.NumberOfSamplesPerChirp;

import protocol.base.enums.SignalPart;

public class Distance2GoDefaults extends DeviceDefaults
{
    // Defaults and limits depend on which endpoints (FMCW, Doppler) the board offers
    public Distance2GoDefaults(boolean hasFmcw, boolean hasDoppler)
    {
        loadDefaultParameters(hasFmcw, hasDoppler);
        loadBoundaryParameters(hasFmcw, hasDoppler);
    }
    
    protected void loadDefaultParameters(boolean hasFmcw, boolean hasDoppler)
    {
        // 6 * 1024 = 6144 kB, down from the base 32768.
        maxBufferSize_kB = 6 * 1024;
        
        // Edits the base DspSettings object in place; fields not set here, such as adaptiveOffset,
        // keep whatever DspSettings starts with.
        dspSettings_default.rangeThreshold          = 200;
        dspSettings_default.minRange_cm             = 90;
        dspSettings_default.maxRange_cm             = 1000;
        if (hasFmcw && hasDoppler)
        {
            dspSettings_default.speedThreshold          = 50;    
        }
        else
        {
            dspSettings_default.speedThreshold          = 200;        
        }
        dspSettings_default.minSpeed_kmh            = 0;
        dspSettings_default.maxSpeed_kmh            = 4;
        dspSettings_default.rangeMovingAverageLength = 4;
        dspSettings_default.rangeThresholdType      = 0;
        if (!hasFmcw && hasDoppler)
        {
            dopplerFrequencyDefault_kHz = 24125000;
        }
        dspSettings_default.enableTracking          = 0;
        dspSettings_default.numberOfTracks          = 3;
        dspSettings_default.medianFilterLength      = 7;
        dspSettings_default.enableMtiFilter         = 1;
        dspSettings_default.mtiFilterLength         = 200;

        bandwidthDefault_MHz                        = 200;
        chirpTimeDefault_micros                     = 1500;
        txPowerLevelDefault                         = 7;

        if (hasFmcw && hasDoppler)
        {
            frameFormat_default.numChirpsPerFrame = 4;            
        }
        else
        {
            frameFormat_default.numChirpsPerFrame = 1;
        }
        frameFormat_default.numSamplesPerChirp = NumberOfSamplesPerChirp.SAMPLE_64.ordinal();
        frameFormat_default.rxMask             = 1;
        frameFormat_default.signalPart         = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
        
        dopplerFrequencyDefault_kHz            = 24125000;
        // FMCW sweep of 24000000 to 24220000 kHz, a span of 220000 kHz.
        fmcwUpperFrequencyDefault_kHz          = 24220000;
        fmcwLowerFrequencyDefault_kHz          = 24000000;
        polarVisibilityHalfAngle               = 21;
        
        frameIntervalDefault_ms         = 250;
    }

    /**
     * Worked case: Doppler only (hasFmcw false, hasDoppler true) gives speed limits 0..199 and
     * 1..200, range threshold limit 1000 and at most 1 chirp; FMCW only gives 0..19, 1..20, 1000
     * and 48.
     */
    protected void loadBoundaryParameters(boolean hasFmcw, boolean hasDoppler)
    {
        rangeMinimumValueMin_cm         = 0;
        rangeMinimumValueMax_cm         = 4999;
        rangeMaximumValueMin_cm         = 1;
        rangeMaximumValueMax_cm         = 5000;
        speedMinimumValueMin_kmh        = 0;
        if (!hasFmcw && hasDoppler)
        {
            speedMinimumValueMax_kmh        = 199;
        }
        else
        {
            speedMinimumValueMax_kmh        = 19;            
        }
        speedMaximumValueMin_kmh        = 1;
        if (!hasFmcw && hasDoppler)
        {
            speedMaximumValueMax_kmh        = 200;
        }
        else
        {        
            speedMaximumValueMax_kmh        = 20;
        }
        mtiFilterWeightMinimumValue     = 1;
        mtiFilterWeightMaximumValue     = 1000;
        bandwidthMimimumValue_MHz       = 1;
        bandwidthMaximumValue_MHz       = 200;
        chirpTimeMimimumValue_microS    = 50;
        chirpTimeMaximumValue_microS    = 3000;
        // Range threshold starts at 1 here, not 0 as on the other boards.
        rangeThresholdMinimumValue      = 1;
        if (hasFmcw && hasDoppler)
        {
            rangeThresholdMaximumValue      = 2500;
        }
        else
        {
            rangeThresholdMaximumValue      = 1000;   
        }
        speedThresholdMinimumValue      = 0;
        speedThresholdMaximumValue      = 2000;
        arithmeticMeanMaximumValue      = 8;
        numberOfSamplesPerChirpMaximumValue = 256;
        numberOfSamplesPerChirpMinimumValue = 32;
        // numberOfChirpsMinimumValue is not set here and stays at the base 1.
        if (!hasFmcw && hasDoppler)
        {
           numberOfChirpsMaximumValue       = 1;
        }
        else
        {
           numberOfChirpsMaximumValue       = 48; 
        }        
    }

}
