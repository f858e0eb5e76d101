/*
 * Fills a DeviceDefaults subclass with its starting values; each current value and its default
 * copy are set to the same number.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;

import protocol.base.enums.SignalPart;

public class Bgt60Ltr11Defaults extends DeviceDefaults {

    @Override
    protected void loadDefaultParameters() {
        scaleFactorFmcw = 1;
        defaultScaleFactorFmcw = 1;
        fftLength = 512;
        defaultFftLength = 512;
        frameFormat_default.numChirpsPerFrame = 1;
        // Derived from the FFT length, so 512/4 gives 128 samples per chirp, and changing
        // fftLength here changes it too.
        frameFormat_default.numSamplesPerChirp = fftLength/4;
        frameFormat_default.rxMask = 1;
        frameFormat_default.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();

        fftWindowType = FftWindow.CHEBYSHEV;
        defaultFftWindow_Db = FftWindow.CHEBYSHEV;
        attenuation_Db = 60;
        defaultAttenuation_Db = 60;
    }
}
