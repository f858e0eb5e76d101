/*
 * Dropdown for the pulse ON time. A user selection sends the selected position to the LTR
 * processor via setPulseWidth and starts processing. Processor updates come back through
 * setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

public class PulseWidthDropDown extends ProcessableDropDownComponent
{
	protected boolean isInitialized = false;
	
	public PulseWidthDropDown(Composite parent, String labelTitle, String unitTitle)
    {
        super(parent, labelTitle, unitTitle, false, true, 240);
        titleLabel.setToolTipText("ON time of the MMIC in each pulse");
        UserSettingsManager.getLtrProcessor().setPulseWidthDropDownGui(this);
    }

    @Override
    public void announceNewInput()
    {
    	UserSettingsManager.getLtrProcessor().setPulseWidth(inputCombo.getSelectionIndex());
    	UserSettingsManager.getLtrProcessor().process();
    }

	public void setValueInGui(String[] pulseWidthDropdown, int index, boolean changed, boolean enable){
		if (inputCombo == null || inputCombo.isDisposed())
		{
			return;
		}		

		// A new item array is installed and selected only when its contents differ from the
		// combo's items. The check that follows still moves the selection when only the index has
		// changed.
		if(!Arrays.equals(pulseWidthDropdown, inputCombo.getItems())){
			populateChoices(pulseWidthDropdown);
			selectByIndex(index);
		}
		if(index != getSelectedIndex())selectByIndex(index);
		setChangedBackgroundColor(changed);
		setEnable(enable);
	}
}
