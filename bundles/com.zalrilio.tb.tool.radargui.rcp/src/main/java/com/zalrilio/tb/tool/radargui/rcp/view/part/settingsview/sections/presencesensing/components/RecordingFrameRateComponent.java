/*
 * Integer input for the number of frames to record, limited to 1 through 5,760,000 with a default
 * of 1.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class RecordingFrameRateComponent extends DialogInputValueComponent
{

	public RecordingFrameRateComponent(Composite parent, String labelTitle, int titleLabelWidth, String unitTitle) 
	{
		super(parent, labelTitle, titleLabelWidth, unitTitle);

		isDouble = false;
    	initialize(1, 5760000, 1);
    	// Prefilled from the frame count stored in the user settings.
    	setValue(UserSettingsManager.getInstance().getNumberOfFramesToRecord());

	}

}
