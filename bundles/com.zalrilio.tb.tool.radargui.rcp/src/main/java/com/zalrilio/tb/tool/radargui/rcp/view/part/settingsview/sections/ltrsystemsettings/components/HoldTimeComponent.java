/*
 * Dropdown for the hold time. A user selection is translated to a HoldTime value and sent to the
 * LTR processor, which is then asked to process. Values coming back from the processor are shown
 * through setValueInGui, which can also replace the list of choices.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

import protocol.base.BGTLTR11.HoldTime;

public class HoldTimeComponent extends ProcessableDropDownComponent
{
    public HoldTimeComponent(Composite parent, String labelTitle, String unitTitle)
    {
        super(parent, labelTitle, unitTitle, false, true, 240);
        titleLabel.setToolTipText("Time to keep the detection \ufffdlive\ufffd after the last target was detected");
        UserSettingsManager.getLtrProcessor().setHoldTimeGui(this);
    }

    @Override
    public void announceNewInput()
    {
    	// dropdown positions 11 and 12 are swapped relative to the HoldTime values
    	int indexToSend = inputCombo.getSelectionIndex();
    	// Example: selecting position 11 sends HoldTime.getValue(12), and selecting position 12
    	// sends getValue(11). Every other position is sent unchanged.
    	if(indexToSend == 11) indexToSend = 12 ;
    	else if(indexToSend == 12) indexToSend = 11;
    	UserSettingsManager.getLtrProcessor().setHoldTime(HoldTime.getValue(indexToSend));
    	UserSettingsManager.getLtrProcessor().process();
    }

    public void setValueInGui(String[] holdTimeDropdown, int value, boolean changed, boolean enable){
		// The same swap maps a processor value back to a dropdown position, so a value of 12
		// selects position 11.
		if(value == 11) value = 12 ;
    	else if(value == 12) value = 11;
		if (inputCombo == null || inputCombo.isDisposed())
		{
			return;
		}	
		if(!Arrays.equals(holdTimeDropdown, inputCombo.getItems())){
			populateChoices(holdTimeDropdown);
			selectByIndex(value);
		}
		if(value != getSelectedIndex())selectByIndex(value);
		setChangedBackgroundColor(changed);
		setEnable(enable);
	}
}
