/*
 * Stores one application's preferred Bgt60 setup: unit labels, range and speed targets, frame
 * rate, RX antenna mask, TX power and IF gain. Same-package code reads them from protected fields.
 * NoApplication returns null rather than an instance, so callers must allow for a missing
 * configuration.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

/**
 * Optimal configuration for Bgt60. 
 *
 */
public class OptimalBgt60Configuration
{
    protected String rangeUnit = "m";               // meter
    protected String speedUnit = "m/s";             // m/s
    
    /**
     * The field initialisers never survive, because the only constructor assigns every field, the
     * unit labels included.
     */
    protected double rangeResolution = 0;
    protected double maxRange  = 0;
    protected double maximumSpeed  = 0;
    protected double speedResolution  = 0;
    protected double frameRate = 0;

    /**
     * A bit mask with one bit per RX antenna to sample.
     */
    protected int rxMask  = 0;                     // RX antennas to sample
    protected int txPower  = 0;
    protected int ifGainDb  = 0;                   // dB
    
    public OptimalBgt60Configuration(    String rangeUnit  , 
                                            String speedUnit  ,
                                            double rangeResolution  , 
                                            double maxRange  , 
                                            double maximumSpeed  , 
                                            double speedResolution  , 
                                            double frameRate , 
                                            int rxMask  , 
                                            int txPower  , 
                                            int ifGainDb )
    {
        this.rangeUnit = rangeUnit;
        this.speedUnit = speedUnit;
        this.rangeResolution  = rangeResolution;
        this.maxRange  = maxRange;
        this.maximumSpeed  = maximumSpeed;  
        this.speedResolution  = speedResolution;
        this.frameRate = frameRate;
        this.rxMask  = rxMask;
        this.txPower  = txPower;
        this.ifGainDb  = ifGainDb;
    }
}
