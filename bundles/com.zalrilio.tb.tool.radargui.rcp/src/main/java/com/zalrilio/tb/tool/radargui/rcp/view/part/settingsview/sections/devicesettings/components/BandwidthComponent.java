/*
 * Edits the FMCW sweep bandwidth in MHz. onDeviceChange sets visibility and sets the allowed range
 * and default from DeviceDefaultConfiguration. loadValue displays the device's bandwidth converted
 * from kHz. submitForSending writes the entered value back as an upper frequency relative to the
 * unchanged lower frequency.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FmcwConfiguration;
import protocol.base.enums.EndpointType;

/**
 * Bandwidth. Read-write ( for FMCW devices) 
 */
public class BandwidthComponent extends InputValueComponent {

    public BandwidthComponent(Composite parent, String title) {
        super(parent, title, "[MHz]", true);
    }

    @Override
    public void onDeviceChange() 
    {
        // With no device, the field stays visible and no range is set, since the range setup only
        // runs for a connected device.
        if ( device == null )
        {
            setVisible(true);
        }
        else
        {
            setVisible(isSupported());
            initialize(DeviceDefaultConfiguration.getConfiguration().getBandwidthMimimumValue_MHz(),
                       DeviceDefaultConfiguration.getConfiguration().getBandwidthMaximumValue_MHz(),
                       DeviceDefaultConfiguration.getConfiguration().getBandwidthDefault());
        }
    }

    @Override
    public void loadValue() 
    {
        FmcwConfiguration conf = device.getFmcwEndpoint().getConfiguration();
        if(conf != null)
        {
            // The configuration holds kHz, so dividing by 1000 gives MHz; for example, 200000 kHz
            // displays as 200.
            setDeviceValue(conf.getBandwidth_kHz() / 1000);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException 
    {
        try
        {
            final FmcwConfiguration conf = device.getFmcwEndpoint().getConfiguration();
            if(conf != null)
            {
                // Bandwidth is stored implicitly: the upper edge becomes the lower edge plus the
                // input converted to kHz. For example, a lower edge of 24000000 kHz plus 200 MHz
                // gives 24200000 kHz. Nothing is written when the configuration is null.
                conf.upperFrequency_kHz = conf.lowerFrequency_kHz + getIntValue() * 1000;                
            }
        }
        catch(NumberFormatException | OutOfRangeException e)
        {
            // The dialog tells the user about the bad input, and the rethrow lets the caller stop
            // the send.
            showInvalidNumberFormatDialogMessage();
            throw e;
        }        
    }
    
    @Override
    public boolean isSupported()
    {
        return device.hasEndpoint(EndpointType.FMCW);
    }     
}
