package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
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

public class MeanRemovalFromSdkComponent extends LabeledMultiCheckboxLayout implements IComponent {
  protected Device device;

  public MeanRemovalFromSdkComponent(Composite parent, Device device, String name) {
    super(parent, name);
    this.device = device;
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
    // Reads the current SDK flag on every load, so reopening the dialog shows the live setting.
    setSelectionForSingleCheckbox(UserSettingsManager.getRadarSDK().isMeanRemoval());
  }

  @Override
  public void loadDefaultValue() {
    // The default is checked, and subclasses inherit this default unchanged.
    setSelectionForSingleCheckbox(true);
  }

  @Override
  protected void createContextforSingleCheckbox(final String labelTitle) {
    content = new Composite(parent, SWT.NONE);
    // The grid has two columns, title then checkbox, with no vertical spacing between rows.
    final GridLayout layout = new GridLayout(2, false);
    layout.marginHeight = 3;
    layout.marginWidth = 0;
    layout.verticalSpacing = 0;
    content.setLayout(layout);
    content.setLayoutData(new GridData(SWT.BEGINNING, GridData.CENTER, true, false));

    final Label titleLabel = new Label(content, SWT.RIGHT);
    GridData gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
    // Width hint and minimum width both use the shared title width so titles align across rows.
    gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
    gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;
    titleLabel.setLayoutData(gd);
    titleLabel.setText(labelTitle + ":");

    final Button button = new Button(content, SWT.CHECK);
    // The checkbox goes under key 0, the index of the single checkbox.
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
    // Returns null, so no string value is available for XML.
    return null;
  }

  @Override
  public void setValueFromXmlString(String value) {
  }
}
