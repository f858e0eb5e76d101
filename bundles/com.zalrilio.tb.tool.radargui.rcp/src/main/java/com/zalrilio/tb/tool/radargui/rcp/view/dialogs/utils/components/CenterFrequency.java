/*
 * An RF center-frequency input bounded by UserSettingsManager's min and max RF frequency
 * constants, starting at its center-frequency constant.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 *
 * @brief Center frequency component
 */
public class CenterFrequency extends DialogInputValueComponent 
{
   
    public CenterFrequency(Composite parent, String labelTitle, String unitTitle) 
    {
        super(parent, labelTitle, unitTitle);
        // The arguments are lower limit, upper limit, then initial value, in the same order
        // Bandwidth uses.
        initialize(UserSettingsManager.MIN_RF_FREQENCY, 
                   UserSettingsManager.MAX_RF_FREQENCY, 
                   UserSettingsManager.CENTER_RF_FREQUENCY_GHZ);
    }
    
}
