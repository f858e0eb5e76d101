package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class RangeResolutionUpperLimitComponent extends DialogInputValueComponent {

	public RangeResolutionUpperLimitComponent(Composite parent, String labelTitle, String unitTitle, double unitFactor) {
		super(parent, labelTitle, unitTitle);
		
		// The bounds and the default are multiplied by unitFactor. For example, a limit of 2 with a factor of
		// 100 becomes 200. The default is scaled the same way.
		initialize(UserSettingsManager.RANGE_RESOLUTION_UPPER_LIMIT_LOWER_LIMIT * unitFactor, UserSettingsManager.RANGE_RESOLUTION_UPPER_LIMIT_UPPER_LIMIT * unitFactor, 
				   UserSettingsManager.DEFAULT_RANGE_RESOLUTION_UPPER_LIMIT * unitFactor);
	}
}
