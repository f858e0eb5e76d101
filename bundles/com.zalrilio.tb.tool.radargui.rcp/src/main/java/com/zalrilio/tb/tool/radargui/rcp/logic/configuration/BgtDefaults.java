package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.NumberOfSamplesPerChirp;

import protocol.base.enums.SignalPart;

/**
 * Fills the inherited default and limit fields for the BGT board through the two hooks that the
 * DeviceDefaults constructor calls, so any field not set here keeps its base value.
 */
public class BgtDefaults extends DeviceDefaults
{
    /**
     * Runs inside the base constructor after the base field initializers, so frameFormat_default
     * already exists and is filled in place.
     */
    @Override
    protected void loadDefaultParameters()
    {
        bandwidthDefault_MHz           = 7000;
        chirpTimeDefault_micros        = 32;
        txPowerLevelDefault            = 10;
        txMode                         = 0;

                
        frameFormat_default.numChirpsPerFrame = 1;
        // Stores the enum position, not the constant, so reordering NumberOfSamplesPerChirp or
        // SignalPart changes the default.
        frameFormat_default.numSamplesPerChirp = NumberOfSamplesPerChirp.SAMPLE_64.ordinal();
        frameFormat_default.rxMask             = 1;
        frameFormat_default.signalPart         = SignalPart.RADAR_SIGNAL_ONLY_I.ordinal();
      
        fmcwUpperFrequencyDefault_kHz  = 63000000;
        fmcwLowerFrequencyDefault_kHz  = 57000000;
        
        frameIntervalDefault_ms        = 100;
    }
    
    @Override
    protected void loadBoundaryParameters()
    {
        rangeMinimumValueMin_cm         = 0;
        rangeMinimumValueMax_cm         = 999;
        rangeMaximumValueMin_cm         = 1;
        rangeMaximumValueMax_cm         = 1000;
        
        bandwidthMimimumValue_MHz       = 0;        
        bandwidthMaximumValue_MHz       = 7000;
        
        chirpTimeMimimumValue_microS    = 16;
        chirpTimeMaximumValue_microS    = 1500;
        
        rangeThresholdMinimumValue      = 0;
        rangeThresholdMaximumValue      = 2500;
        
        // Zero replaces the base limit of 10.
        arithmeticMeanMaximumValue      = 0;
    }
}
