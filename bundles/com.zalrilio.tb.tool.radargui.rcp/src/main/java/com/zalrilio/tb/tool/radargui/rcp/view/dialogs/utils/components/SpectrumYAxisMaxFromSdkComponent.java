/*
 * Edits the y-axis maximum of the spectrum plot as a decimal number. initializeDefaultValue picks
 * a default for the device type and converts it to dB when the scale is not linear. loadValue
 * refreshes that default, sets the unit to match the scale, loads the GUI processor's current
 * maximum, bounds it to 0–10000, and enables editing only when auto-fit is off. Validation does
 * nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;

public class SpectrumYAxisMaxFromSdkComponent extends InputValueComponent {
  private static String MAX_VALUE = "Max Value";

  public SpectrumYAxisMaxFromSdkComponent(Composite parent, Device device) {
    super(parent, MAX_VALUE, "", false);
    isDouble = true;

    setDevice(device);

    // The default is computed at construction, so it is ready before the first load.
    initializeDefaultValue();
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
    // Recomputed on every load because the scale mode or device may have changed since
    // construction.
    initializeDefaultValue();

    if (!UserSettingsManager.getGuiProcessor().isScaleLinear()) {
      // A non-linear scale shows values in dB, so the unit label changes with it.
      setUnit("[dB]");
    } else {
      setUnit("");
    }

    setDeviceValue(UserSettingsManager.getGuiProcessor().getFftYAxisMaximum());
    // The range is fixed to 0–10000 in both scale modes, and the device default is passed as the
    // third argument.
    initialize(0, 10000.0, defaultValue);

    inputText.setToolTipText("[0, 10000]");
    // Auto-fit sets the axis, so manual input is disabled while it is on.
    setEnable(!UserSettingsManager.getGuiProcessor().isAutoFit());
  }

  /**
   * Sets the default y-axis maximum for the current device, converted to dB
   * when the scale is not linear.
   */
  public void initializeDefaultValue() {
    // With no device, defaultValue keeps whatever it held before.
    if (device != null) {
      if (device.isBgt60trxx()) {
        defaultValue = 0.01;
      } else if (device.isDistance2Go()) {
        defaultValue = 100.0;
      } else if (device.isTjsf()) {
        defaultValue = 20.0;
      } else if (device.isLt11()) {
        defaultValue = 0.25;
      } else {
        // Device types not matched above fall back to 1000.0.
        defaultValue = 1000.0;
      }

      if (!UserSettingsManager.getGuiProcessor().isScaleLinear()) {
        // The magnitude default is converted to dB only for a non-linear scale, so the same device
        // gets different defaults in the two modes.
        defaultValue = Conversions.convertFFTMagnitudeTodB(defaultValue);
      }
    }
  }

  @Override
  public void validate() {
  }
}
