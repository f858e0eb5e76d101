/*
 * Integer field for the seconds part of the stored recording duration, range 0 to 59, default 0.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class RecordingTimerSecondsComponent extends DialogInputValueComponent
{

	public RecordingTimerSecondsComponent(Composite parent, String labelTitle, int titleLabelWidth, String unitTitle) 
	{
		super(parent, labelTitle, titleLabelWidth, unitTitle);
		isDouble = false;
    	initialize(0, 59, 0);
    	setValue(extractNumberOfSeconds(UserSettingsManager.getInstance().getRecordingDuration()));
	}
	
	protected long extractNumberOfSeconds(long totalDuration)
	{
		// Whole seconds first, then the part within a minute: 3,725,250 ms / 1000 = 3725, and 3725
		// % 60 = 5.
		return totalDuration / 1000 % 60;
	}

}
