/*
 * A drop-down for the IF gain, registered with the shared Bgt60 processor. A user choice is sent
 * as an int and followed by process(). The processor pushes back the allowed values, the current
 * value and the changed and enabled flags through setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import org.eclipse.swt.widgets.Composite;

public class IfGain extends ProcessableDropDownComponent{

    public IfGain(Composite parent) {
        super(parent, "IF Gain", "", false); 
        UserSettingsManager.getBgt60Processor().setIfGainGui(this);
    }
    
    @Override
    public void announceNewInput() {
        UserSettingsManager.getBgt60Processor().setIfGain(getIntValue());
        UserSettingsManager.getBgt60Processor().process();
    }
    
    public void setValueInGui(int[] possibleValues, int value, boolean isChanged, boolean isEnabled){
        if (inputCombo == null || inputCombo.isDisposed()) {
            return;
        }
        // When the list of allowed values changes, the choices are rebuilt and the first entry is
        // selected. possibleValues must then hold at least one element, or index 0 throws.
        if (isArrayChanged(possibleValues)) {
            populateChoices(possibleValues);
            setValue(possibleValues[0]);
        }
        // The entry is matched by its text, so a value of 30 selects the entry "30".
        if (value != getIntValue()) {
            selectByContent(Integer.toString(value));
        }
        setChangedBackgroundColor(isChanged);
        setEnable(isEnabled);
    }
}
