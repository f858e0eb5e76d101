/*
 * Discrete slider for TX power level. Unlike the RX IF gain slider, it sends deviceValue itself to
 * the LTR processor rather than a list position, then starts processing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.DiscreteSliderComposition;

import org.eclipse.swt.widgets.Composite;

public class TxPowerLtr extends DiscreteSliderComposition
{
    public TxPowerLtr(Composite parent, String displayName, String unitName)
    {
        super(parent, displayName, unitName, "", "", false);
        UserSettingsManager.getLtrProcessor().setTxPowerGui(this);
    }
    
    @Override
    public void announceNewInput()
    {
    	UserSettingsManager.getLtrProcessor().setTxPower(deviceValue);
    	UserSettingsManager.getLtrProcessor().process();
    }
    
    @Override
    public void processValue()
    {
    	// Processing is triggered on the pulse processor from getSenseToGoLPulseProcessor, not on
    	// the LTR processor.
    	UserSettingsManager.getSenseToGoLPulseProcessor().process();
    }
}
