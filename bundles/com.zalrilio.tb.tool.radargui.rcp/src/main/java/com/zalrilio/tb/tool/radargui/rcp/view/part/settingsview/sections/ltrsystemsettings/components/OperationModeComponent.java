/*
 * Dropdown for the operation mode. The selected index goes to the LTR processor, which then
 * processes, and processor updates arrive through setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

public class OperationModeComponent extends ProcessableDropDownComponent
{	
	protected int selection = 0;
	
	public OperationModeComponent(Composite parent, String labelTitle, String unitTitle)
    {
        super(parent, labelTitle, unitTitle, false, true, 240);
        UserSettingsManager.getLtrProcessor().setOperationModeGui(this);
    }

	@Override
	public void announceNewInput()
	{
		// The index is the value sent, so the order of the choices supplied by the processor
		// defines what each index means.
		UserSettingsManager.getLtrProcessor().setOperationMode(getSelectedIndex());
		UserSettingsManager.getLtrProcessor().process();
	}

	public void setValueInGui(String[] operationModeDropdown, int index, boolean changed, boolean enable){
		if (inputCombo == null || inputCombo.isDisposed())
		{
			return;
		}

		// Items are replaced only when the supplied array differs element by element. This keeps
		// the current list and selection when the processor sends the same choices again.
		if(!Arrays.equals(operationModeDropdown, inputCombo.getItems())){
			populateChoices(operationModeDropdown);
			selectByIndex(index);
		}
		if(index != getSelectedIndex())selectByIndex(index);
		setChangedBackgroundColor(changed);
		setEnable(enable);
	}
}
