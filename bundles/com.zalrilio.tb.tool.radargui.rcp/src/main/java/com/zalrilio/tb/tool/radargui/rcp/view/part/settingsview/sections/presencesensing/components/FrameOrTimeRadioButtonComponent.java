/*
 * A two-choice Frames/Time radio group that sets its initial choice from the stored user setting
 * and passes the Time button's selection state to the recording settings it was given.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.RecordingSettings;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.UnitRadioButtonComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class FrameOrTimeRadioButtonComponent extends UnitRadioButtonComponent 
{
	protected static String[] choiceLabels = new String[] { "Frames", "Time" };
	protected RecordingSettings owner = null;
    
    public FrameOrTimeRadioButtonComponent(Composite parent, RecordingSettings recordingSettings) 
    {
        // The label order fixes the indexes: Frames is 0 and Time is 1, which loadValue relies on.
        super(parent, "Select",choiceLabels);       
        owner = recordingSettings;
        
        addSelectionListener(new SelectionAdapter()
        {
			public void widgetSelected(SelectionEvent e)
			{
				// Only events from the Time button are acted on, and its true or false selection
				// goes straight to the owner.
				if (((Button)e.getSource()).getText().equals("Time"))
					owner.setRecordingTime(((Button)e.getSource()).getSelection());
			}
        });
    }

	@Override
	public void loadValue() 
	{
		// A stored true selects index 1 (Time); false selects index 0 (Frames).
		setSelection(UserSettingsManager.getInstance().isRecordingTime() ? 1 : 0);
	}

	/**
	 * Leaves the current selection unchanged.
	 */
	@Override
	public void loadDefaultValue() 
	{
		
	}
}
