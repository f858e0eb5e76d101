/*
 * A numeric input for the minimum GUI refresh interval, bounded by the GUI refresh rate limits in
 * UserSettingsManager and started with the value 60.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class MinimumRefreshIntervalComponent extends DialogInputValueComponent {

  public MinimumRefreshIntervalComponent(Composite parent, String labelTitle, String unitTitle, String tooltip) {
    super(parent, labelTitle, unitTitle);
    titleLabel.setToolTipText(tooltip);

    // The third argument, 60, sits in the position where other components pass their current or
    // default value.
    initialize(UserSettingsManager.GUI_REFRESH_RATE_LOWER_LIMIT, UserSettingsManager.GUI_REFRESH_RATE_UPPER_LIMIT, 60);
  }
}
