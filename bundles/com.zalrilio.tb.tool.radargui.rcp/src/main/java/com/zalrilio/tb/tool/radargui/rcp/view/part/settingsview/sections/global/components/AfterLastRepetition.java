/*
 * Lets the user pick the power mode that follows the last repetition. It applies to the whole
 * shape set, or, when built as an array member, to the shape currently selected in
 * UserSettingsManager. Combo positions are used directly as PowerMode ordinals, both when a
 * selection is written and when loadValue restores it. The four labels must therefore stay in
 * PowerMode's constant order.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.BGT61TRxx.PowerMode;
import protocol.base.enums.EndpointType;

public class AfterLastRepetition extends DropDownComponent{
    
    /**
     * Set once in the constructor. False targets shape_set and true targets shapes[selected
     * shape], in both the listener and loadValue.
     */
    protected boolean isInArray = false;
    
    protected String[] stringValues = {"Stay active", "Go to idle", "Go to DS", "Go to DS and Cont"};
    
    public AfterLastRepetition(Composite parent, boolean isMemberOfArray){
        super(parent, "After last repetition", "", false);
        this.isInArray = isMemberOfArray;
        
        addSelectionListener(new SelectionAdapter(){
            @Override
            public void widgetSelected(SelectionEvent e) {
                FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();
                // The selected shape is read at selection time, so the edit lands on whichever
                // shape is selected at that moment.
                if (!isInArray)
                    configuration.shape_set.following_power_mode =
                        PowerMode.values()[((CCombo)e.getSource()).getSelectionIndex()];
                else
                    configuration.shapes[UserSettingsManager.getInstance().getSelectedShape()].following_power_mode =
                        PowerMode.values()[((CCombo)e.getSource()).getSelectionIndex()];
            } 
        });
    }
    
    /**
     * The shape argument is not used; the call is forwarded unchanged to the four-argument
     * overload.
     */
    public void setValueInGui(String[] values, int index, int shape, boolean isChanged, boolean isEnabled) {
        setValueInGui(values, index, isChanged, isEnabled);
    }

    /**
     * Empty override, so loading defaults leaves the current selection as it is.
     */
    @Override
    public void loadDefaultValue(){
    }
    
	@Override
	public void loadValue(){
        FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();
        if (!isInArray) {
            // A null mode leaves the combo's current selection untouched.
            if (configuration.shape_set.following_power_mode != null)
                selectByIndex(configuration.shape_set.following_power_mode.ordinal());
        } else {
            if (configuration.shapes[UserSettingsManager.getInstance().getSelectedShape()].following_power_mode != null)
                selectByIndex(configuration.shapes[UserSettingsManager.getInstance().getSelectedShape()].following_power_mode.ordinal());
        }
	}
    
	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
	}
	
	@Override
	protected void initializeComboValues() {
		for (int i = 0; i < stringValues.length; i++) {
			inputCombo.add(stringValues[i]);
			// Each label is stored with its index as data; the default index 1 selects "Go to
			// idle".
			inputCombo.setData(stringValues[i], i);
		}
        defaultValueIndex = 1;
	}

    @Override
    public void setValue(int value) {
        // Values outside 0 to 3 throw ArrayIndexOutOfBoundsException, and nothing is set once the
        // combo is disposed.
        if (!inputCombo.isDisposed())
            inputCombo.setText(stringValues[value]);
    }
    
	@Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
