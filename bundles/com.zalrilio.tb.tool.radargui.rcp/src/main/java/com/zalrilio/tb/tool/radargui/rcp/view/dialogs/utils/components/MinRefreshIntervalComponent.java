/*
 * Dialog input field for the minimum GUI refresh interval, bounded by the refresh-rate limits from
 * UserSettingsManager; the base component handles display and input.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class MinRefreshIntervalComponent extends DialogInputValueComponent {

	public MinRefreshIntervalComponent(Composite parent, String labelTitle, String unitTitle) {
		super(parent, labelTitle, unitTitle);
		
		// Passes the lower and upper refresh-rate limits as the first two arguments and a fixed 60
		// as the third.
		initialize(UserSettingsManager.GUI_REFRESH_RATE_LOWER_LIMIT, UserSettingsManager.GUI_REFRESH_RATE_UPPER_LIMIT, 60);
	}
}
