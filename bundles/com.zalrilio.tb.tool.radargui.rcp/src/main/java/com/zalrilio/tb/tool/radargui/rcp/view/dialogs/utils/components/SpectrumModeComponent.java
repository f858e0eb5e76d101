/*
 * A dropdown for choosing the spectrum mode from four SpectrumMode values. initializeComboValues
 * fills the list in a fixed order, maps each label to its position, and sets the default index
 * from UserSettingsManager.DEFAULT_SPECTRUM_MODE. loadValue selects the entry whose text matches
 * the SDK's current mode, and getEnumValue turns the shown text back into a SpectrumMode. Sending
 * does nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumMode;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

public class SpectrumModeComponent extends DropDownComponent {
  private static String TITLE = "Spectrum Mode";

  public SpectrumModeComponent(Composite parent, Device device) {
    super(parent, TITLE, "", false, false, 160);
    setDevice(device);
  }

  @Override
  public boolean isSupported() {
    return true;
  }

  @Override
  public void loadValue() {
    // Selection is by text, so it depends on the SDK mode's string form matching one of the labels
    // added below.
    selectByContent(String.valueOf(UserSettingsManager.getRadarSDK().getSpectrumMode()));
  }

  @Override
  protected void initializeComboValues() {
    if (!inputCombo.isDisposed()) {
      inputCombo.removeAll();
    }
    // The order here sets each entry's position. DEFAULT_SPECTRUM_MODE.getIndex() is used as a
    // position in this list, so the two must agree.
    SpectrumMode[] values = new SpectrumMode[] { SpectrumMode.SINGLE_CHIRP, SpectrumMode.COHERENT_INTEGRATION, SpectrumMode.MAX_ENERGY, SpectrumMode.MAX_BIN };

    for (int i = 0; i < values.length; i++) {
      String item = values[i].toString();
      inputCombo.add(item);
      // Each label maps to its zero-based position in the list.
      inputCombo.setData(item, i);
    }
    defaultValueIndex = UserSettingsManager.DEFAULT_SPECTRUM_MODE.getIndex();
  }

  public SpectrumMode getEnumValue() {
    // Reads the shown text, so the result follows whatever entry is currently displayed.
    return SpectrumMode.getValue(inputCombo.getText());
  }

  @Override
  public void submitForSending() throws NumberFormatException, OutOfRangeException {
  }
}
