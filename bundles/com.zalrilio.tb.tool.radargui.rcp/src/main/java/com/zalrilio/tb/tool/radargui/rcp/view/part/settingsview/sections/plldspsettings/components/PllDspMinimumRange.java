/*
 * A discrete slider for the minimum range in meters, tied to the shared processor from
 * UserSettingsManager. The constructor registers it with the processor; each new input sends
 * deviceValue and then calls process().
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.DiscreteSliderComposition;

import org.eclipse.swt.widgets.Composite;

public class PllDspMinimumRange extends DiscreteSliderComposition
{
	public PllDspMinimumRange(Composite parent, String title, String unit)
	{
		super(parent, title, unit, "", "", true);
		UserSettingsManager.getDistanceToGoLProcessor().setPllDspMinimumRangeGui(this);
	}

	
	@Override
	public void announceNewInput()
	{		
		// The value is stored before process() runs, so that processing uses the new minimum.
		UserSettingsManager.getDistanceToGoLProcessor().setPllDspMinimumRange(deviceValue);
		UserSettingsManager.getDistanceToGoLProcessor().process();
	}

	
	/*
	 * Method to be used when PllDspMinimumRange minimum Range java value is processed	
	 */
	@Override
	public void processValue()
	{
		// Only reprocesses and does not send a new value.
		UserSettingsManager.getDistanceToGoLProcessor().process();
	}
	
}
