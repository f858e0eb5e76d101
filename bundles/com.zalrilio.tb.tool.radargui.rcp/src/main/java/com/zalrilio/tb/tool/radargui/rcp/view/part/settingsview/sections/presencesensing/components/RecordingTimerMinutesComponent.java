/*
 * Integer field for the minutes part of the stored recording duration, range 0 to 59, with a
 * default of 10 where the other parts default to 0.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class RecordingTimerMinutesComponent extends DialogInputValueComponent
{

	public RecordingTimerMinutesComponent(Composite parent, String labelTitle, int titleLabelWidth, String unitTitle) 
	{
		super(parent, labelTitle, titleLabelWidth, unitTitle);
		isDouble = false;
    	initialize(0, 59, 10);
    	setValue(extractNumberOfMinutes(UserSettingsManager.getInstance().getRecordingDuration()));
	}
	
	protected long extractNumberOfMinutes(long totalDuration)
	{
		
		totalDuration /= 60000;
		
		// 3,725,250 ms / 60000 = 62 whole minutes, and 62 % 60 = 2, since the full hour is shown
		// by the hours field.
		return totalDuration % 60;
	}

}
