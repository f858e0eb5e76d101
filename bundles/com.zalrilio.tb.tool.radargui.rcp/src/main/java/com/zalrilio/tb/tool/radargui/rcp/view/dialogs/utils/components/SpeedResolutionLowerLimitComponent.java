package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * Dialog field for the lower limit of speed resolution, shown in the unit chosen by the caller.
 */
public class SpeedResolutionLowerLimitComponent extends DialogInputValueComponent
{
    public SpeedResolutionLowerLimitComponent(Composite parent, String labelTitle, String unitTitle, double unitFactor) 
    {
        super(parent, labelTitle, unitTitle);
        // Both bounds are multiplied by unitFactor, so they appear in the display unit. For
        // example, a factor of 100 turns a bound of 0.5 into 50. The default is scaled the same
        // way.
        initialize(
                UserSettingsManager.SPEED_RESOLUTION_LOWER_LIMIT_LOWER_LIMIT * unitFactor, 
                UserSettingsManager.SPEED_RESOLUTION_LOWER_LIMIT_UPPER_LIMIT * unitFactor, 
                UserSettingsManager.DEFAULT_SPEED_RESOLUTION_LOWER_LIMIT * unitFactor);
    }
}
