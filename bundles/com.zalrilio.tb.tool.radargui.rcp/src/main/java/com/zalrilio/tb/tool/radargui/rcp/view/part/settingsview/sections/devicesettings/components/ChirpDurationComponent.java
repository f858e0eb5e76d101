/*
 * Lets the user enter a chirp time in microseconds, but stores a sample rate on the ADCXMC
 * endpoint rather than the time itself. loadValue shows the device's chirp duration converted from
 * nanoseconds. submitForSending combines the entered time with the frame's samples-per-chirp count
 * to derive the sample rate. The two check methods compare the input with the device value or with
 * the configured default.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.AdcxmcConfiguration;
import protocol.base.enums.EndpointType;

/**
 * From chirp time, calculate and send sample rate to the device. 
 */
public class ChirpDurationComponent extends InputValueComponent {
    
    private static final String TITLE = "Chirp Time";

    public ChirpDurationComponent(Composite parent) {
        super(parent, TITLE, "[\u00B5s]", true);
        // The flag is cleared after the superclass constructor has run, so this input is handled
        // as a whole number.
        isDouble = false;
    }

    @Override
    public void onDeviceChange()
    {
        if ( device == null )
        {
            setVisible(true); // No device connected: keep visible
        }
        else
        {
            initialize(DeviceDefaultConfiguration.getConfiguration().getChirpTimeMimimumValue_microS(),
                       DeviceDefaultConfiguration.getConfiguration().getChirpTimeMaximumValue_microS(),
                       DeviceDefaultConfiguration.getConfiguration().getChirpTimeDefault());
            setVisible(isSupported());
        }
    }

    @Override
    public void loadValue() 
    {
        // Chirp duration in ns, display as uS
        setDeviceValue(device.getBaseEndpoint().getChirpDuration() / 1000);
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException 
    {
        try
        {
            // The input is converted back to nanoseconds (for example, 300 µs becomes 300000 ns)
            // and passed with the samples per chirp to RadarMath. The result is truncated to int
            // before it is stored as samplerateHz.
            int sampleRate = (int)RadarMath.calculateSampleRate(device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp, getIntValue() * 1000);
            AdcxmcConfiguration configuration = device.getAdcxmcEndpoint().getConfiguration();
            configuration.samplerateHz = sampleRate;            
        }
        catch(NumberFormatException | OutOfRangeException e)
        {
            showInvalidNumberFormatDialogMessage();
            throw e;
        }
    }      
    
    @Override
    public boolean isSupported()
    {
        // Both an FMCW and an ADCXMC endpoint are required, since the value is read from chirp
        // data and written to the ADCXMC configuration.
        if (device != null && device.hasEndpoint(EndpointType.FMCW) && device.hasEndpoint(EndpointType.ADCXMC))
            return true;
        return false;
    }
    
    public boolean isValueModified()
    {
        // The comparison uses the same nanosecond-to-microsecond conversion as loadValue, so the
        // freshly loaded value counts as unmodified.
        if(device.getBaseEndpoint().getChirpDuration() / 1000 != getIntValue())
        {
            return true;
        }
        else
        {
            return false;
        }    
    }
    
    public boolean isChirpDurationOnDefault()
    {
        try
        {
            // The raw text is parsed here rather than with getIntValue; empty or non-numeric text
            // throws and so counts as not default.
            if (DeviceDefaultConfiguration.getConfiguration().getChirpTimeDefault() == Integer.parseInt(inputText.getText()))
                return true;
            return false;
        }
        catch(Exception e)
        {
            return false;
        }
    }
}
