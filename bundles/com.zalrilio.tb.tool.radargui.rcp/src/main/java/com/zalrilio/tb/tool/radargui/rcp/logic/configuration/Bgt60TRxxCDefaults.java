/*
 * Sets a 256-point FFT and a scale factor of 1, each as both the current value and its default.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

public class Bgt60TRxxCDefaults extends DeviceDefaults {

    @Override
    protected void loadDefaultParameters() {
        fftLength = 256;
        defaultFftLength = 256;
        scaleFactorFmcw = 1;
        defaultScaleFactorFmcw = 1;
    }
}
