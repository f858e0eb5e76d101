/*
 * Sets the Position2Go defaults and limits by overriding the two hooks that the DeviceDefaults
 * constructor calls, so the values are in place once construction ends. It edits the inherited
 * DspSettings and FrameFormat objects in place. Fields it leaves unset, such as the speed
 * threshold limits (0 to 1000), keep their base values.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.MedianFilterDepth;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.NumberOfSamplesPerChirp;

import protocol.base.enums.SignalPart;

public class Position2GoDefaults extends DeviceDefaults
{
    @Override
    protected void loadDefaultParameters()
    {
        // 256 points instead of the base 1024.
        fftLength = 256;
        
        dspSettings_default.rangeThreshold          = 100;
        dspSettings_default.minRange_cm             = 90;
        dspSettings_default.maxRange_cm             = 1000;
        dspSettings_default.speedThreshold          = 50;
        dspSettings_default.adaptiveOffset          = 50;
        dspSettings_default.minSpeed_kmh            = 0;
        dspSettings_default.maxSpeed_kmh            = 4;
        dspSettings_default.rangeMovingAverageLength = 4;
        dspSettings_default.rangeThresholdType      = 0;
        dspSettings_default.enableTracking          = 0;
        dspSettings_default.numberOfTracks          = 5;
        // Uses the enum's getValue(), not its ordinal, unlike the frame format fields below.
        dspSettings_default.medianFilterLength      = MedianFilterDepth.DEPTH_5.getValue();
        dspSettings_default.enableMtiFilter         = 0;
        dspSettings_default.mtiFilterLength         = 100;
        
        bandwidthDefault_MHz                        = 200;
        chirpTimeDefault_micros                     = 300;
        txPowerLevelDefault                         = 7;
        rxBgtLnaGainDefault                         = 1;
        // PGA level 4, one above the base default of 3.
        pgaPowerLevelDefault                        = 4;
        dytyCycleDefault                            = 1;
        
        frameFormat_default.numChirpsPerFrame = 16;
        frameFormat_default.numSamplesPerChirp = NumberOfSamplesPerChirp.SAMPLE_64.ordinal();
        // Mask 3 sets the two lowest bits, where Distance2Go and BGT use 1.
        frameFormat_default.rxMask             = 3;
        frameFormat_default.signalPart         = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
        
        dopplerFrequencyDefault_kHz            = 24125000;
        // Sweep of 24020000 to 24240000 kHz, a span of 220000 kHz, with the same Doppler frequency
        // as Distance2Go.
        fmcwUpperFrequencyDefault_kHz          = 24240000;
        fmcwLowerFrequencyDefault_kHz          = 24020000;
        
        polarVisibilityHalfAngle               = 50;        
        frameIntervalDefault_ms         = 150;
    }
    
    @Override
    protected void loadBoundaryParameters()
    {
        rangeMinimumValueMin_cm         = 0;
        rangeMinimumValueMax_cm         = 4999;
        rangeMaximumValueMin_cm         = 1;
        rangeMaximumValueMax_cm         = 5000;
        speedMinimumValueMin_kmh        = 0;
        speedMinimumValueMax_kmh        = 19;
        speedMaximumValueMin_kmh        = 1;
        speedMaximumValueMax_kmh        = 20;
        mtiFilterWeightMinimumValue     = 1;
        // 999 here, one below the 1000 used by the base and Distance2Go.
        mtiFilterWeightMaximumValue     = 999;
        bandwidthMimimumValue_MHz       = 1;
        bandwidthMaximumValue_MHz       = 200;
        chirpTimeMimimumValue_microS    = 50;
        chirpTimeMaximumValue_microS    = 3000;
        rangeThresholdMinimumValue      = 0;
        rangeThresholdMaximumValue      = 1000;
        arithmeticMeanMaximumValue      = 8;
        // Allows up to 64 chirps, four times the default of 16.
        numberOfChirpsMaximumValue      = 64;
        numberOfChirpsMinimumValue      = 1;
        numberOfSamplesPerChirpMaximumValue = 256;
        numberOfSamplesPerChirpMinimumValue = 32;
    }
}
