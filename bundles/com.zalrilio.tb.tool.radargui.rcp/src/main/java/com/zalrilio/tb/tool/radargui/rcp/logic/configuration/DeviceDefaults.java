/*
 * Holds the defaults and input limits for one radar board as protected fields, which subclasses
 * overwrite and callers read through plain getters. The field initializers set the base values,
 * and the constructor then calls loadDefaultParameters and loadBoundaryParameters. Both hooks are
 * empty here and are overridden per board, so any field a subclass leaves alone keeps the value
 * declared below. Several getters hand out the stored objects themselves, so a caller that changes
 * them changes the defaults for every later reader of the same instance.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;

import protocol.base.DspSettings;
import protocol.base.FrameFormat;
import protocol.base.solib.ChargePumpPulseWidth;
import protocol.base.solib.CycleSlipReduction;

public class DeviceDefaults
{
    /**
     * FFT length and window used by the processing; Position2GoDefaults lowers the length to 256.
     */
    protected int               fftLength                       = 1024;
    /**
     * Refers to the same array as RadarMath.fft_window; no copy is made, so writes through either
     * reference are seen by both.
     */
    protected double[]          fftWindow                       = RadarMath.fft_window;
    /**
     * 32 * 1024 = 32768 kB; Distance2GoDefaults lowers it to 6 * 1024 = 6144.
     */
    protected int               maxBufferSize_kB                = 32 * 1024;

    /**
     * Spectrum settings of the radar SDK processing (generation B): FFT length to restore, window
     * type (the attenuation in dB applies to the Chebyshev window), FMCW scale factor, mean removal.
     */
    protected int               defaultFftLength                = 1024;
    /**
     * Current and default values come in pairs with equal starting values, so the getters for both
     * report the same value unless a subclass sets one of them.
     */
    protected FftWindow         fftWindowType                   = FftWindow.BLACKMANN_HARRIS;
    protected FftWindow         defaultFftWindow_Db             = FftWindow.BLACKMANN_HARRIS;
    protected int               attenuation_Db                  = 60;
    protected int               defaultAttenuation_Db           = 60;
    protected double            scaleFactorFmcw                 = 1.0;
    protected double            defaultScaleFactorFmcw          = 1.0;
    protected boolean           meanRemoval                     = true;

    /**
     * Created once per instance; subclasses fill its fields in place instead of replacing it.
     */
    protected DspSettings       dspSettings_default             = new DspSettings();

    /**
     * Starting values a board subclass can replace; chirpTimeDefault_micros and
     * txPowerLevelDefault start at 0 until a subclass sets them.
     */
    protected int               bandwidthDefault_MHz            = 200;
    protected int               chirpTimeDefault_micros         = 0;
    protected int               txPowerLevelDefault             = 0;
    protected int               rxBgtLnaGainDefault             = 1;
    protected int               pgaPowerLevelDefault            = 3;
    protected int               dytyCycleDefault                = 1;

    /**
     * Created once and filled in place by subclasses; numSamplesPerChirp and signalPart hold enum
     * ordinals.
     */
    protected FrameFormat       frameFormat_default             = new FrameFormat();

    /**
     * Frequencies are in kHz; the FMCW pair stays 0 here and is set by each board subclass, for
     * example 24000000 to 24220000 for Distance2Go.
     */
    protected int               dopplerFrequencyDefault_kHz     = 0;
    protected int               fmcwUpperFrequencyDefault_kHz   = 0;
    protected int               fmcwLowerFrequencyDefault_kHz   = 0;
    protected int               txMode                          = 0;
    /**
     * Baseband test settings: 400 kHz by default, within the 0 to 1000000 kHz range declared
     * below.
     */
    protected int               basebandTestConfFrequency_kHz   = 400;
    protected int               basebandTestConfRxMask          = 0;

    /**
     * PLL defaults; the charge pump current starts at its upper limit of 3.1 mA.
     */
    protected double            chargePumpCurrentDefault_mA     = 3.1;
    /**
     * Stores the ordinal of the enum constant, not a picosecond value, so reordering
     * ChargePumpPulseWidth changes this default; cycleSlipReductionDefault works the same way.
     */
    protected int               chargePumpPulseWidthDefault_ps  = ChargePumpPulseWidth.EP_RADAR_SOLIB_PLL_CP_PULSE_860PS.ordinal();
    protected int               fractionalOrderDefault          = 2;
    protected int               fractionalDitherDefault         = 3;
    protected int               doubleReferenceOscDefault       = 0;
    protected int               cycleSlipReductionDefault       = CycleSlipReduction.EP_RADAR_SOLIB_PLL_CSR_DISABLED.ordinal();
    
    
    /**
     * Limits come in Min/Max pairs for each setting. In the base set, the upper limit of
     * rangeMinimumValue (49900) stays 100 below that of rangeMaximumValue (50000), while the board
     * subclasses keep them 1 apart (999 and 1000, or 4999 and 5000).
     */
    protected int               rangeMinimumValueMin_cm         = 0;
    protected int               rangeMinimumValueMax_cm         = 49900;
    protected int               rangeMaximumValueMin_cm         = 100;
    protected int               rangeMaximumValueMax_cm         = 50000;
    protected int               speedMinimumValueMin_kmh        = 0;
    protected int               speedMinimumValueMax_kmh        = 999;
    protected int               speedMaximumValueMin_kmh        = 1;
    protected int               speedMaximumValueMax_kmh        = 1000;
    protected int               mtiFilterWeightMinimumValue     = 1;
    protected int               mtiFilterWeightMaximumValue     = 1000;
    protected int               bandwidthMimimumValue_MHz       = 1;
    protected int               bandwidthMaximumValue_MHz       = 2000;
    protected int               chirpTimeMimimumValue_microS    = 0;
    protected int               chirpTimeMaximumValue_microS    = 3000;
    protected int               rangeThresholdMinimumValue      = 0;
    protected int               rangeThresholdMaximumValue      = 5000;
    protected int               speedThresholdMinimumValue      = 0;
    protected int               speedThresholdMaximumValue      = 1000;
    /**
     * Subclasses lower this to 8 (Distance2Go, Position2Go) or 0 (BGT).
     */
    protected int               arithmeticMeanMaximumValue      = 10;
    /**
     * Distance2Go narrows this to 1 when it has only a Doppler endpoint; Position2Go raises it to
     * 64.
     */
    protected int               numberOfChirpsMaximumValue      = 48;
    protected int               numberOfChirpsMinimumValue      = 1;
    protected int               numberOfSamplesPerChirpMaximumValue = 256;
    protected int               numberOfSamplesPerChirpMinimumValue = 32;
    protected int               distanceOffsetMinimumValue_cm   = 0;
    protected int               distanceOffsetMaximumValue_cm   = 100;
    /**
     * Symmetric range of -35 to 35 degrees.
     */
    protected int               angleOffsetMinimumValue_deg     = -35;
    protected int               angleOffsetMaximumValue_deg     = 35;
    protected int               basebandTestConfFrequencyMinimumValue_kHz = 0;
    protected int               basebandTestConfFrequencyMaximumValue_kHz = 1000000;
            
    /**
     * Range 0.0 to 3.1 mA, which includes the default of 3.1.
     */
    protected double            chargePumpCurrentMinimumValue_mA= 0.0;
    protected double            chargePumpCurrentMaximumValue_mA= 3.1;
    
    /**
     * 90 here; Distance2Go uses 21 and Position2Go 50.
     */
    protected int               polarVisibilityHalfAngle        = 90;
    /**
     * 250 ms here; subclasses set 100 (BGT), 250 (Distance2Go) or 150 (Position2Go).
     */
    protected int               frameIntervalDefault_ms         = 250;

    /**
     * Field initializers run before this body, so both hooks see the base values and can overwrite
     * them; a field declared in a subclass would not yet be initialised when that subclass's
     * override runs from here.
     */
    public DeviceDefaults()
    {
        loadDefaultParameters();
        loadBoundaryParameters();
    }
    
    /**
     * Empty hook for board defaults; an override replaces values, and any field it skips keeps its
     * base value.
     */
    protected void loadDefaultParameters()
    {
        
    }
    
    /**
     * Empty hook for limits, run after loadDefaultParameters.
     */
    protected void loadBoundaryParameters()
    {
        
    }
    
    public int getDefaultFftLength()
    {
        return defaultFftLength;
    }

    public FftWindow getFftWindowType()
    {
        return fftWindowType;
    }

    /**
     * Returns the FftWindow held in defaultFftWindow_Db.
     */
    public FftWindow getDefaultFftWindow()
    {
        return defaultFftWindow_Db;
    }

    public int getAttenuation()
    {
        return attenuation_Db;
    }

    public int getDefaultAttenuation()
    {
        return defaultAttenuation_Db;
    }

    public double getScaleFactorFmcw()
    {
        return scaleFactorFmcw;
    }

    public double getDefaultScaleFactorFmcw()
    {
        return defaultScaleFactorFmcw;
    }

    public boolean getMeanRemoval()
    {
        return meanRemoval;
    }

    /**
     * Value is in kB, for example 32768 in the base set.
     */
    public int getMaxBufferSize()
    {
        return this.maxBufferSize_kB;
    }

    /**
     * Returns the shared DspSettings object, not a copy, so a caller that edits it changes the
     * defaults seen by later callers.
     */
    public DspSettings getDefaultDspSettings()
    {
        return this.dspSettings_default;
    }
    
    public int getBandwidthDefault()
    {
        return this.bandwidthDefault_MHz;
    }
    
    public int getBasebandTestConfFrequencyDefault()
    {
        return this.basebandTestConfFrequency_kHz;
    }
    
    public int getBasebandTestConfRxMaskDefault()
    {
        return this.basebandTestConfRxMask;
    }
    
    public int getChirpTimeDefault()
    {
        return this.chirpTimeDefault_micros;
    }

    public int getTxPowerLevelDefault()
    {
        return this.txPowerLevelDefault;
    }

    public int getPgaLevelDefault()
    {
        return this.pgaPowerLevelDefault;
    }
    
    public int getRxBgtLnaDefault()
    {
        return this.rxBgtLnaGainDefault;
    }

    /**
     * Reads the field spelt dytyCycleDefault.
     */
    public int getDutyCycleDefault()
    {
        return this.dytyCycleDefault;
    }

    /**
     * Returns the stored FrameFormat itself; numSamplesPerChirp and signalPart in it are ordinals
     * that the caller must map back to their enums.
     */
    public FrameFormat getDefaultFrameFormat()
    {
        return this.frameFormat_default;
    }

    public int getRangeMinimumValueMin_cm()
    {
        return this.rangeMinimumValueMin_cm;
    }

    public int getRangeMinimumValueMax_cm()
    {
        return this.rangeMinimumValueMax_cm;
    }

    public int getRangeMaximumValueMin_cm()
    {
        return this.rangeMaximumValueMin_cm;
    }

    public int getRangeMaximumValueMax_cm()
    {
        return this.rangeMaximumValueMax_cm;
    }

    public int getSpeedMinimumValueMin_kmh()
    {
        return this.speedMinimumValueMin_kmh;
    }

    public int getSpeedMinimumValueMax_kmh()
    {
        return this.speedMinimumValueMax_kmh;
    }

    public int getSpeedMaximumValueMin_kmh()
    {
        return this.speedMaximumValueMin_kmh;
    }

    public int getSpeedMaximumValueMax_kmh()
    {
        return this.speedMaximumValueMax_kmh;
    }

    public int getMtiFilterWeightMinimumValue()
    {
        return this.mtiFilterWeightMinimumValue;
    }

    public int getMtiFilterWeightMaximumValue()
    {
        return this.mtiFilterWeightMaximumValue;
    }

    public int getBandwidthMimimumValue_MHz()
    {
        return this.bandwidthMimimumValue_MHz;
    }

    public int getBandwidthMaximumValue_MHz()
    {
        return this.bandwidthMaximumValue_MHz;
    }

    public int getChirpTimeMimimumValue_microS()
    {
        return this.chirpTimeMimimumValue_microS;
    }

    public int getChirpTimeMaximumValue_microS()
    {
        return this.chirpTimeMaximumValue_microS;
    }

    public int getRangeThresholdMinimumValue()
    {
        return this.rangeThresholdMinimumValue;
    }

    public int getRangeThresholdMaximumValue()
    {
        return this.rangeThresholdMaximumValue;
    }

    public int getSpeedThresholdMinimumValue()
    {
        return this.speedThresholdMinimumValue;
    }

    public int getSpeedThresholdMaximumValue()
    {
        return this.speedThresholdMaximumValue;
    }

    public int getArithmeticMeanMaximumValue()
    {
        return this.arithmeticMeanMaximumValue;
    }

    public int getNumberOfChirpsMinimumValue()
    {
        return this.numberOfChirpsMinimumValue;
    }
    
    public int getNumberOfChirpsMaximumValue()
    {
        return this.numberOfChirpsMaximumValue;
    }
    
    public int getDistanceOffsetMinimumValue()
    {
        return distanceOffsetMinimumValue_cm;
    }
    
    public int getDistanceOffsetMaximumValue()
    {
        return distanceOffsetMaximumValue_cm;
    }

    public int getAngleOffsetMinimumValue()
    {
        return angleOffsetMinimumValue_deg;
    }
    
    public int getAngleOffsetMaximumValue()
    {
        return angleOffsetMaximumValue_deg;
    }
    
    public int getBasebandTestConfFrequencyMinimumValue()
    {
        return basebandTestConfFrequencyMinimumValue_kHz;
    }
    
    public int getBasebandTestConfFrequencyMaximumValue()
    {
        return basebandTestConfFrequencyMaximumValue_kHz;
    }

    public int getPolarVisibilityHalfAngle()
    {
        return polarVisibilityHalfAngle;
    }

    public int getNumberOfSamplesPerChirpMinimumValue()
    {
        return numberOfSamplesPerChirpMinimumValue;
    }

    public int getNumberOfSamplesPerChirpMaximumValue()
    {
        return numberOfSamplesPerChirpMaximumValue;
    }
        
    public int getDopplerFrequencyDefault_kHz()
    {
        return dopplerFrequencyDefault_kHz;
    }

    public int getFmcwUpperFrequencyDefault_kHz()
    {
        return fmcwUpperFrequencyDefault_kHz;
    }

    public int getFmcwLowerFrequencyDefault_kHz()
    {
        return fmcwLowerFrequencyDefault_kHz;
    }
    
    /**
     * Returns txMode, which BgtDefaults sets to 0, the same as the base value.
     */
    public int getSoliTxMode()
    {
        return txMode;
    }
    
    public int getFftLength()
    {
        return fftLength;
    }
    
    public double[] getFftWindow()
    {
        return fftWindow;
    }
    
    public double getChargePumpCurrentMinimumValue()
    {
        return chargePumpCurrentMinimumValue_mA;
    }
    public double getChargePumpCurrentMaximumValue()
    {
        return chargePumpCurrentMaximumValue_mA;
    }
    public double getChargePumpCurrentDefault()
    {
        return this.chargePumpCurrentDefault_mA;
    }
    /**
     * Returns an ordinal of ChargePumpPulseWidth, not a width in picoseconds.
     */
    public int getChargePumpPulseWidthDefault()
    {
        return this.chargePumpPulseWidthDefault_ps;
    }
    public int getFractionalOrderDefault()
    {
        return this.fractionalOrderDefault;
    }
    public int getFractionalDitherDefault()
    {
        return this.fractionalDitherDefault;
    }
    public int getDoubleReferenceOscDefault()
    {
        return this.doubleReferenceOscDefault;
    }
    public int getCycleSlipReductionDefault()
    {
        return this.cycleSlipReductionDefault;
    }
}
