/*
 * Edits the window gain for the first range-Doppler FFT as an attenuation value. It reuses the SDK
 * attenuation component, but reads and bounds the RD1 attenuation, and enables the field only
 * while that FFT uses a Chebyshev window.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;

import org.eclipse.swt.widgets.Composite;

public class WindowGainRangeDoppler1 extends AttenuationFromSdkComponent {

  public WindowGainRangeDoppler1(Composite parent, Device device, String name) {
    super(parent, device, name);
  }

  @Override
  public void loadValue() {
    // Sets the title on each load, so the shown title is "Window Gain".
    setTitle("Window Gain");
    setDeviceValue(UserSettingsManager.getRadarSDK().getAttenuationRD1());
    initialize(UserSettingsManager.DEFAULT_ATTENUATION_LOWER_LIMIT, UserSettingsManager.DEFAULT_ATTENUATION_UPPER_LIMIT,
        UserSettingsManager.getRadarSDK().getAttenuationRD1());
    // Input is enabled only while the first range-Doppler FFT window is Chebyshev. Otherwise it is
    // read-only.
    setEnable(FftWindow.CHEBYSHEV == UserSettingsManager.getRadarSDK().getFft1WindowRangeDoppler());
  }

  @Override
  public void loadDefaultValue() {
    // The default is the current SDK value, not a fixed constant, so resetting to defaults leaves
    // the shown value as it is in the settings.
    setDeviceValue(UserSettingsManager.getRadarSDK().getAttenuationRD1());
    setEnable(FftWindow.CHEBYSHEV == UserSettingsManager.getRadarSDK().getFft1WindowRangeDoppler());
  }
}
