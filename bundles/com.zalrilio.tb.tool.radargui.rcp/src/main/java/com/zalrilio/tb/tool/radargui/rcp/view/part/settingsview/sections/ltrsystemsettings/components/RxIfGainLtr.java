/*
 * Discrete slider for RX IF gain that reports the chosen gain to the LTR processor as a position
 * in its choice list, then starts processing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.DiscreteSliderComposition;

import org.eclipse.swt.widgets.Composite;

public class RxIfGainLtr extends DiscreteSliderComposition
{
    public RxIfGainLtr(Composite parent, String displayName, String unitName)
    {
        super(parent, displayName, unitName, "", "", false);
        UserSettingsManager.getLtrProcessor().setRxIfGainGui(this);
    }
    
    @Override
    public void announceNewInput()
    {
    	// The value is looked up in choices by equality, so a value equal to the second entry
    	// sends 1. A value not in the list gives -1.
    	int index = choices.indexOf(deviceValue);
    	UserSettingsManager.getLtrProcessor().setRxIfGainLtr(index);
    	UserSettingsManager.getLtrProcessor().process();
    }
    
    @Override
    public void processValue()
    {
    	UserSettingsManager.getSenseToGoLPulseProcessor().process();
    }
}
