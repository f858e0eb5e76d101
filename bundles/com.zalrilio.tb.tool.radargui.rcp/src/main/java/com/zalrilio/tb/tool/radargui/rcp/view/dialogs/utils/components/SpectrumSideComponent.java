/*
 * A dropdown for the spectrum side whose choices depend on the device. A pure Doppler device gets
 * only FULL_ORDERED. Any other device gets POSITIVE_HALF, and also FULL_UNORDERED when its data
 * format is non-zero. After filling, and again on loadValue, the entry matching the GUI
 * processor's current spectrum side is selected by text. getEnumValue maps the shown text back to
 * a SpectrumSide.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumSide;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

public class SpectrumSideComponent extends DropDownComponent {
  private static String TITLE = "Spectrum Side";

  public SpectrumSideComponent(Composite parent, Device device) {
    super(parent, TITLE, "", false, false, 200);
    setDevice(device);
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public void loadValue() {
    // Selects by text, so it only has an effect when the processor's current side is among the
    // entries built for this device.
    selectByContent(String.valueOf(UserSettingsManager.getGuiProcessor().getSpectrumSide()));
  }

  @Override
  protected void initializeComboValues() {
    if (!inputCombo.isDisposed()) {
      inputCombo.removeAll();
    }

    // Reads the stored device, so setDevice must have run before the combo is filled.
    if (device.isPureDoppler()) {
      String item = SpectrumSide.FULL_ORDERED.toString();
      inputCombo.add(item);
      inputCombo.setData(item, 0);

      // Leave full ordered as default for Doppler only mode
      defaultValueIndex = 0;
    } else {
      // Populate drop down accordingly
      String item = SpectrumSide.POSITIVE_HALF.toString();
      inputCombo.add(item);
      inputCombo.setData(item, 0);

      // Only a non-zero data format adds the unordered full-spectrum option. With format 0 the
      // list holds just POSITIVE_HALF.
      if (device.getDeviceInfo().dataFormat != 0) {
        item = SpectrumSide.FULL_UNORDERED.toString();
        inputCombo.add(item);
        inputCombo.setData(item, 1);
      }

      // The first entry is the default in both branches.
      defaultValueIndex = 0;
    }
    // Reselects the current setting after every refill, so a device change keeps the choice
    // whenever it is still offered.
    selectByContent(String.valueOf(UserSettingsManager.getGuiProcessor().getSpectrumSide()));
  }

  public SpectrumSide getEnumValue() {
    // Converts the shown text back to the enum value.
    return SpectrumSide.getValue(inputCombo.getText());
  }

  @Override
  public void submitForSending() throws NumberFormatException, OutOfRangeException {
  }
}
