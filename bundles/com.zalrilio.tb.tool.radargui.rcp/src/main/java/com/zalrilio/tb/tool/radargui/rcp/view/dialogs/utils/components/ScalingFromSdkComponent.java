/*
 * Edits the FFT scale factor as a decimal number. loadValue takes the current value from the radar
 * SDK settings, sets the bounds from the scale-factor limit constants, and then writes the loaded
 * value back into UserSettingsManager as the FFT scaling. loadDefaultValue takes the FMCW default
 * scale factor from DeviceDefaultConfiguration.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class ScalingFromSdkComponent extends InputValueComponent {
  private static String TITLE = "Scaling";

  public ScalingFromSdkComponent(Composite parent, Device device) {
    super(parent, TITLE, "", false);
    // The input is handled as a decimal value rather than an integer.
    isDouble = true;

    setDevice(device);
    inputText.setToolTipText("Should be set to 1.0 or 52.8");
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public void onDeviceChange() {
  }

  @Override
  public void loadValue() {
    setTitle(TITLE);
    setDeviceValue(UserSettingsManager.getRadarSDK().getScaleFactor());
    // The bounds come from the scale-factor limit constants, and the current SDK value is passed
    // as the third argument.
    initialize(UserSettingsManager.DEFAULT_SCALE_FACTOR_LOWER_LIMIT, UserSettingsManager.DEFAULT_SCALE_FACTOR_UPPER_LIMIT, UserSettingsManager.getRadarSDK().getScaleFactor());
    // Loading also updates the shared FFT scaling setting with the value just loaded, so a load
    // changes global state as well as the field.
    UserSettingsManager.getInstance().setFftScaling(deviceValue);
  }

  @Override
  public void loadDefaultValue() {
    // Only the displayed value changes here. Unlike loadValue, the FFT scaling setting is not
    // updated.
    setDeviceValue(DeviceDefaultConfiguration.getConfiguration().getDefaultScaleFactorFmcw());
  }
}
