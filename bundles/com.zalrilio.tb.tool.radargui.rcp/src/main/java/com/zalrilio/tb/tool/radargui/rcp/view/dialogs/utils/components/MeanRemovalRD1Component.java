/*
 * A variant of the SDK mean-removal checkbox that loads the RD1 flag and keeps the inherited
 * layout, checked default and no-op methods.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import org.eclipse.swt.widgets.Composite;

public class MeanRemovalRD1Component extends MeanRemovalFromSdkComponent {

  public MeanRemovalRD1Component(Composite parent, Device device, String name) {
    super(parent, device, name);
  }

  @Override
  public void loadValue() {
    // Only loading differs, so loadDefaultValue still sets the checkbox to checked.
    setSelectionForSingleCheckbox(UserSettingsManager.getRadarSDK().isMeanRemovalRD1());
  }

}
