/*
 * A bandwidth input bounded by UserSettingsManager's minimum and maximum bandwidth constants.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 *
 * @brief Bandwidth component
 */
public class Bandwidth extends DialogInputValueComponent 
{
    public Bandwidth(Composite parent, String labelTitle, String unitTitle) 
    {
        super(parent, labelTitle, unitTitle);
        // The third argument, the initial value, is the upper limit itself, so the field opens at
        // the top of the allowed range.
        initialize(UserSettingsManager.MINIMUM_BANDWIDTH_GHZ, 
                   UserSettingsManager.MAXIMUM_BANDWIDTH_GHZ, 
                   UserSettingsManager.MAXIMUM_BANDWIDTH_GHZ);
    }
}
