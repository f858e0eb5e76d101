/*
 * A numeric input, in dB, for attenuation held in the radar SDK settings of UserSettingsManager.
 * It is enabled only while the SDK's stored FFT window is CHEBYSHEV. That check runs at
 * construction and again in loadDefaultValue. FftWindowFromSdkComponent also toggles it whenever
 * its own selection changes. loadValue reads the SDK attenuation both as the shown device value
 * and as the initial value inside the default limits.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 *
 * Intensity of attenuation component
 */
public class AttenuationFromSdkComponent extends InputValueComponent
{
    public AttenuationFromSdkComponent(Composite parent, Device device, String name) 
    {
          super(parent, name, "[dB]", false);
          this.setDevice(device);
          titleLabel.setToolTipText("Only appliable for Chebyshev FFT window");
          
          // The check uses the window saved in the SDK settings, not the live dropdown, so the
          // initial state reflects stored settings at creation time.
          setEnable(UserSettingsManager.getRadarSDK().getFftWindow() == FftWindow.CHEBYSHEV);
    }
    
    @Override
    public void loadValue()
    {
        setTitle("Attenuation");
        setDeviceValue(UserSettingsManager.getRadarSDK().getAttenuation());
        // The arguments are lower limit, upper limit, then initial value; the SDK attenuation is
        // passed here as well as to setDeviceValue above.
        initialize(UserSettingsManager.DEFAULT_ATTENUATION_LOWER_LIMIT, 
                   UserSettingsManager.DEFAULT_ATTENUATION_UPPER_LIMIT, 
                   UserSettingsManager.getRadarSDK().getAttenuation());
    }

    @Override
    public void onDeviceChange() 
    {
        
    }

    @Override
    public boolean isSupported() 
    {
        return true;
    }

    @Override
    public void loadDefaultValue() 
    {
        // The shown value comes from DeviceDefaultConfiguration, while the enabled state below
        // still follows the SDK's stored window.
        setDeviceValue(DeviceDefaultConfiguration.getConfiguration().getDefaultAttenuation());
        setEnable(UserSettingsManager.getRadarSDK().getFftWindow() == FftWindow.CHEBYSHEV);
    }

}
