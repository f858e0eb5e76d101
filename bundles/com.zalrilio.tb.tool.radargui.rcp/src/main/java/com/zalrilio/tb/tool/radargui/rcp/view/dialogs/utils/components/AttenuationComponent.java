/*
 * Provides the attenuation input field in dB, which is enabled only while the configured FFT
 * window is Chebyshev. Its current value comes from DeviceDefaultConfiguration, and its limits
 * come from UserSettingsManager. FftWindowComponent switches it on and off as the user changes the
 * window type.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class AttenuationComponent extends InputValueComponent
{
    private static String TITLE = "Attenuation";

    public AttenuationComponent(Composite parent, Device device)
    {
        super(parent, TITLE, "[dB]", false);

        setDevice(device);        

        titleLabel.setToolTipText("Only appliable for Chebyshev FFT window");

        // The starting enabled state follows the configured window type, not the one currently
        // chosen in the dialog.
        setEnable(FftWindow.CHEBYSHEV == DeviceDefaultConfiguration.getConfiguration().getFftWindowType());
    }

    @Override
    public void loadValue()
    {
        setTitle(TITLE);
        setDeviceValue(DeviceDefaultConfiguration.getConfiguration().getAttenuation());
        // Sets the allowed range from the lower and upper limits in UserSettingsManager, with the
        // device's default attenuation as the field's default.
        initialize(UserSettingsManager.DEFAULT_ATTENUATION_LOWER_LIMIT, UserSettingsManager.DEFAULT_ATTENUATION_UPPER_LIMIT, DeviceDefaultConfiguration.getConfiguration().getDefaultAttenuation());
    }

    @Override
    public void loadDefaultValue()
    {
        // Restoring defaults also disables the field; it is enabled again only when the FFT window
        // listener sees Chebyshev selected.
        setDeviceValue(DeviceDefaultConfiguration.getConfiguration().getDefaultAttenuation());
        setEnable(false);
    }

    @Override
    public void validate() throws NumberFormatException
    {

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

}
