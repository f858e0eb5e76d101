/*
 * Integer field for the milliseconds part of the stored recording duration, range 0 to 999,
 * default 0.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class RecordingTimerMillisecondsComponent extends DialogInputValueComponent
{

	public RecordingTimerMillisecondsComponent(Composite parent, String labelTitle, int titleLabelWidth, String unitTitle) 
	{
		super(parent, labelTitle, titleLabelWidth, unitTitle);
		isDouble = false;
    	initialize(0, 999, 0);
    	setValue(extractNumberOfMilliseconds(UserSettingsManager.getInstance().getRecordingDuration()));
	}
	
	protected long extractNumberOfMilliseconds(long totalDuration)
	{
		// Remainder after whole seconds, for example 3,725,250 ms gives 250; for non-negative
		// input it stays within 0 to 999.
		return totalDuration % 1000;
	}

}
