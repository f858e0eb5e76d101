/*
 * Shows one labeled checkbox whose state comes from the application output option in
 * SettingsPreferences, or is set to checked when defaults are requested.
 * createContextforSingleCheckbox builds the row as a title label and a checkbox, and stores that
 * checkbox under key 0 of the inherited buttons map. The device is only stored. Clearing,
 * reverting, validating and sending do nothing, and the text and string getters return null.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LimitSystemSettings extends LabeledMultiCheckboxLayout implements IComponent {
  protected Device device;

  public LimitSystemSettings(Composite parent) {
    super(parent, "Limit System Settings");
    // The tooltip goes on the inherited titleLabel field set up by the superclass constructor.
    titleLabel.setToolTipText("Limiting the System Settings Frame Rate can be switched off as an advanced option.");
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
    // Reads the stored preference each time it is called, so the checkbox mirrors
    // SettingsPreferences rather than any earlier user edit.
    setSelectionForSingleCheckbox(SettingsPreferences.getApplicationOutputOption());
  }

  @Override
  public void loadDefaultValue() {
    // The default is checked.
    setSelectionForSingleCheckbox(true);
  }

  @Override
  protected void createContextforSingleCheckbox(final String labelTitle) {
    content = new Composite(parent, SWT.NONE);
    // Two columns hold the title label and the checkbox side by side, and the columns are not
    // forced to equal width.
    final GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 3;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    content.setLayout(layout);
    content.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, true, false));

    final Label titleLabel = new Label(content, SWT.RIGHT);
    GridData gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
    // Width hint and minimum width are both the shared title width, so this title lines up with
    // titles of other components using the same constant.
    gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
    gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;
    titleLabel.setLayoutData(gd);
    titleLabel.setText(labelTitle + ":");

    final Button button = new Button(content, SWT.CHECK);
    // Key 0 is the slot for the one checkbox this layout has.
    buttons.put(0, button);
  }

  @Override
  public void setDevice(Device device) {
    this.device = device;
  }

  @Override
  public void clear() {
  }

  @Override
  public void revert() {
  }

  @Override
  public String getInvalidText() {
    return null;
  }

  @Override
  public String getChangedText() {
    return null;
  }

  @Override
  public void validate() {
  }

  @Override
  public void submitForSending() {
  }

  @Override
  public String getStringValue() {
    return null;
  }

  @Override
  public void setValueFromXmlString(String value) {
  }
}
