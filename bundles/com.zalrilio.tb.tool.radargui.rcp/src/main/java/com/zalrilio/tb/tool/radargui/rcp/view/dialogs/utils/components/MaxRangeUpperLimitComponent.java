/*
 * Sets up a dialog input field for the maximum-range upper limit. The superclass builds it from
 * the label and unit titles, then initialize gets its lower bound, upper bound and default from
 * UserSettingsManager constants.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class MaxRangeUpperLimitComponent extends DialogInputValueComponent
{
    /**
     * With a unitFactor of 1000, a constant of 0.5 is passed on as 500.
     */
    public MaxRangeUpperLimitComponent(Composite parent, String labelTitle, String unitTitle, double unitFactor)
    {
        super(parent, labelTitle, unitTitle);

        // Bounds and default are scaled by unitFactor into the displayed unit.
        initialize(UserSettingsManager.MAX_RANGE_UPPER_LIMIT_LOWER_LIMIT * unitFactor,
                UserSettingsManager.MAX_RANGE_UPPER_LIMIT_UPPER_LIMIT * unitFactor,
                UserSettingsManager.DEFAULT_MAX_RANGE_UPPER_LIMIT * unitFactor);
    }
}
