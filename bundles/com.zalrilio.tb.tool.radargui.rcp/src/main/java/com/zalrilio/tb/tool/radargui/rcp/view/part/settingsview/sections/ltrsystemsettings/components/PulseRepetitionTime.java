/*
 * Dropdown for the time between pulses. The selected index is passed to setPulseRepetitionRate and
 * the processor then processes. setValueInGui refreshes the items, the selection, the change
 * colour and the enabled state.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

public class PulseRepetitionTime extends ProcessableDropDownComponent
{
    public PulseRepetitionTime(Composite parent, String labelTitle, String unitTitle)
    {
        super(parent, labelTitle, unitTitle, false, true, 240);
        titleLabel.setToolTipText("Time between each pulse");
        UserSettingsManager.getLtrProcessor().setPulseRepetitionRateGui(this);
    }

    @Override
    public void announceNewInput()
    {
    	// What is sent is the position in the list, not a time in microseconds.
    	UserSettingsManager.getLtrProcessor().setPulseRepetitionRate(inputCombo.getSelectionIndex());
    	UserSettingsManager.getLtrProcessor().process();
    }

	public void setValueInGui(String[] pulseRepDropdown, int index, boolean changed, boolean enable)
	{
		if (inputCombo == null || inputCombo.isDisposed())
		{
			return;
		}

		if(!Arrays.equals(pulseRepDropdown, inputCombo.getItems())){
			populateChoices(pulseRepDropdown);
			selectByIndex(index);
		}
		// Selecting again only when the index differs avoids resetting a selection that already
		// matches.
		if(index != getSelectedIndex())selectByIndex(index);
		setChangedBackgroundColor(changed);
		setEnable(enable);
	}
}
