/*
 * Sets the FFT length and the FMCW scale factor, pairing each with an equal default: 512 and 1.0.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.configuration;

public class Bgt60TR13CDefaults extends DeviceDefaults
{
    @Override
    protected void loadDefaultParameters()
    {
      //fftLengths
      fftLength = 512;
      defaultFftLength = 512;
      
      //scaling factor
      scaleFactorFmcw = 1.0;
      defaultScaleFactorFmcw = 1.0;
    }
    
}
