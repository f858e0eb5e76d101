/*
 * Integer field for the hours part of the stored recording duration, range 0 to 48, default 0.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class RecordingTimerHoursComponent extends DialogInputValueComponent
{

	public RecordingTimerHoursComponent(Composite parent, String labelTitle, int titleLabelWidth, String unitTitle) 
	{
		super(parent, labelTitle, titleLabelWidth, unitTitle);
		isDouble = false;
    	initialize(0, 48, 0);
    	setValue(extractNumberOfHours(UserSettingsManager.getInstance().getRecordingDuration()));
	}
	
	protected long extractNumberOfHours(long totalDuration)
	{
		// The duration is in milliseconds and integer division drops the rest, so 3,725,250 ms
		// gives 3725 s and then 1 hour; hours do not wrap at 24.
		return totalDuration / 1000 / 3600;
	}

}
