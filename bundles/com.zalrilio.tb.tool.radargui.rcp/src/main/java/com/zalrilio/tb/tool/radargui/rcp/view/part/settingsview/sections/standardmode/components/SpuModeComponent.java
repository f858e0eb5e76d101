/*
 * Drop-down for the SPU mode, bound to the expert mode processor passed in. It registers itself as
 * that processor's SPU mode GUI, writes the chosen index back and reruns processing on input, and
 * is refreshed through setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

public class SpuModeComponent extends ProcessableDropDownComponent
{
    public SpuModeComponent(Composite parent, Bgt60StandardModeExpertModeProcessor processor)
    {
        super(parent, processor, "SPU Mode", "", false);
        processor.setSpuModeGui(this);
    }

    @Override
    public void announceNewInput()
    {
        processor.setSpuModeIndex(this.getSelectedIndex());
        processor.process();
    }

    /**
     * Sets the GUI values of the SPU mode selection.
     * 
     * @param possibleValues - Allowed SPU mode values
     * @param index - index of the selected SPU mode
     * @param isChanged
     * @param isEnabled
     */
    public void setValueInGui(String[] possibleValues, int index, boolean isChanged, boolean isEnabled)
    {
        if (inputCombo != null && !inputCombo.isDisposed())
        {
            // The items are rebuilt only when the offered list differs element by element, so an
            // unchanged list keeps the combo as it is.
            if (!Arrays.equals(possibleValues, inputCombo.getItems()))
            {
                this.populateChoices(possibleValues);
                this.selectByIndex(index);
            }
            // Reselects only when the index differs from the current selection.
            if (index != this.getSelectedIndex())
            {
                this.selectByIndex(index);
            }
            this.setChangedBackgroundColor(isChanged);
            this.setEnable(isEnabled);
        }
    }

    @Override
    public boolean isSupported()
    {
        // Reported as supported for every device, and also when there is none.
        return true;
    }
}
