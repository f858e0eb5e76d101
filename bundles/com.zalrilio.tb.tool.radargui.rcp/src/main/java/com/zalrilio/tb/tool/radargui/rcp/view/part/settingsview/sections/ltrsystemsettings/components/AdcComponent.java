/*
 * A two-choice dropdown that picks which ADCs the LTR processor uses. Choosing an entry sends that
 * entry's index to the processor. The device's current value, read back from the processor, drives
 * the changed-value marking done in LtrDropDownComponent. The control registers itself with the
 * processor so that the processor can push values in through setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

public class AdcComponent extends LtrDropDownComponent
{
	protected int selection = 0;
	protected int[] possibleValues = {0,1};
	
	public AdcComponent(Composite parent, String labelTitle, String unitTitle)
    {
        super(parent, labelTitle, unitTitle, false, true, 240);
        UserSettingsManager.getLtrProcessor().setAdcGui(this);
        addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
            	// The selection index itself is the value sent, so the item order must match the 0
            	// and 1 attached in populateDropdownChoices.
            	UserSettingsManager.getLtrProcessor().setAdc(inputCombo.getSelectionIndex());
            }
        });
    }
	
	public void setValueInGui(int value){	
		if (inputCombo == null || inputCombo.isDisposed())
        {
            return;
        }
		selectByIndex(value);
	}
	
	@Override
	public double getCurrentValueOnDevice(){
		return UserSettingsManager.getLtrProcessor().getDeviceAdc();
	}
	
	@Override
	protected void initializeComboValues(){
		populateDropdownChoices(selection);
	}
	
	public void populateDropdownChoices(int selectedIndex){
		if(!inputCombo.isDisposed())
			inputCombo.removeAll();
		inputCombo.add("Use ADCs of LTR11");
		inputCombo.setData("Use ADCs of LTR11",0);
		inputCombo.add("Use external ADCs");
		inputCombo.setData("Use external ADCs",1);
		// The initial selection comes from UserSettingsManager.DEFAULT_LTR_ADC, which is also kept
		// as defaultValueIndex.
		defaultValueIndex = UserSettingsManager.DEFAULT_LTR_ADC;
		selectByIndex(defaultValueIndex);
	}

	@Override
	public boolean isSupported(){
		return true;
	}
	

	@Override
	public void loadValue()
	{
	}

	@Override
	public void revert()
	{
		// Reverting copies the value read from the device back into the processor through setAdc,
		// the same path a user selection takes.
		UserSettingsManager.getLtrProcessor().setAdc(UserSettingsManager.getLtrProcessor().getDeviceAdc());
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{
	}
	
}
