/*
 * Value object for a suggested BGT61 configuration: range and speed unit labels, range, speed and
 * frame-rate targets, receive mask, transmit power and IF gain in dB. The constructor sets each
 * field once, and same-package or subclass code reads them. The 0.00f initializers are float
 * literals widened to 0.0, and the constructor always overwrites them.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

public class OptimalBgt61Configuration
{
    protected String rangeUnit = "m";
    protected String speedUnit = "m/s";
    protected double rangeResolution = 0.00f;
    protected double maxRange = 0.00f;
    protected double maximumSpeed = 0.00f;
    protected double speedResolution = 0.00f;
    protected double frameRate = 0.00f;
    protected int rxMask = 0;
    protected int txPower = 0;
    protected int ifGainDb = 0;
    
    public OptimalBgt61Configuration(String rangeUnit, String speedUnit, double rangeResolution, double maxRange, double maximumSpeed, double speedResolution, double frameRate, int rxMask, int txPower, int ifGainDb)
    {
        this.rangeUnit = rangeUnit;
        this.speedUnit = speedUnit;
        this.rangeResolution = rangeResolution;
        this.maxRange = maxRange;
        this.maximumSpeed = maximumSpeed;
        this.speedResolution = speedResolution;
        this.frameRate = frameRate;
        this.rxMask = rxMask;
        this.txPower = txPower;
        this.ifGainDb = ifGainDb;
    }
}
