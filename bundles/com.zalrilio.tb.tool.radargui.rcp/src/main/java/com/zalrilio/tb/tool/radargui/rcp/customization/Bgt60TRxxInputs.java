package com.zalrilio.tb.tool.radargui.rcp.customization;

/**
 * Expert mode inputs for one Bgt60 configuration. The only constructor assigns every field, so the
 * field initializers never survive construction.
 */
public class Bgt60TRxxInputs
{
    protected double rangeResolution                   = UserSettingsManager.DEFAULT_RANGE_RESOLUTION;
    protected double maxRange                          = UserSettingsManager.DEFAULT_MAX_RANGE;
    protected double adcSampleRate                     = 1000000.0;
    protected boolean enableSpeed                      = true;
    protected double maximumSpeed                      = UserSettingsManager.DEFAULT_MAX_SPEED;
    protected double speedResolution                   = UserSettingsManager.DEFAULT_SPEED_RESOLUTION;
    protected double frameRate                         = UserSettingsManager.DEFAULT_FRAME_RATE;
    protected boolean powerOfTwoLengths                = true;
    protected String angleMeasurement                  = "Azimuth";
    protected int txPower                              = 0;
    protected int txMode                               = 0;

    /**
     * Constructor takes expert mode inputs
     * 
     * @param rangeResolution
     *            : range resolution in m
     * @param maxRange
     *            : max range in m
     * @param enableSpeed
     *            : if speed measurement is enabled
     * @param maximumSpeed
     *            : max unambiguous speed in m/s, non-zero if speed measurement enabled
     * @param speedResolution
     *            : speed resolution in m/s, non-zero if speed measurement enabled
     * @param frameRate
     *            : rate of firing frames in 1/T
     * @param adcSampleRate
     *            : ADC sample rate
     * @param powerOfTwoLengths
     *            : if true, power of two lengths are used
     * @param angleMeasurement
     *            : azimuth/elevation/2D
     * @param txPower
     *            : 0 - 31
     * @param txMode
     *            : tx mode
     */
    public Bgt60TRxxInputs(double rangeResolution, double maxRange, boolean enableSpeed, double maximumSpeed,
                           double speedResolution, double frameRate, double adcSampleRate, boolean powerOfTwoLengths,
                           String angleMeasurement, int txPower, int txMode)
    {
        // Values are stored as passed with no checks. A txPower outside 0 to 31, a zero speed
        // value while speed is enabled, or a null angleMeasurement is kept unchanged.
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
    }
}
