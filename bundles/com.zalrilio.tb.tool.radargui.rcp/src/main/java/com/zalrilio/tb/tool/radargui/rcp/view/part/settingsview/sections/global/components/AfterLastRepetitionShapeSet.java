package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

/**
 * Drop-down for the after-last-repetition choice. The selected index, not the item text, is what
 * goes to the processor.
 */
public class AfterLastRepetitionShapeSet extends ProcessableDropDownComponent {
    public AfterLastRepetitionShapeSet(Composite parent) {
        super(parent, UserSettingsManager.getBgt60ExpertModeProcessor(), "After Last Repetition", "", false);
        UserSettingsManager.getBgt60ExpertModeProcessor().setShapeSetAfterLastRepetitionGui(this);
    }

    /**
     * Sets possible values and enable to the Drop down.
     *
     * @param itemsWithMinMaxDefValues
     * @param index
     */
    public void setValueInGui(String[] itemsWithMinMaxDefValues, int index, boolean isChanged, boolean isEnabled) {
        // set the UI items only if they are not disposed
        if (inputCombo != null && !inputCombo.isDisposed()) {
            // check if range need to be populated or not
            if (!Arrays.equals(itemsWithMinMaxDefValues, inputCombo.getItems())) {
                // Items are replaced only when the arrays differ element by element. The selection
                // is reapplied at once so the combo shows index within the new items.
                populateChoices(itemsWithMinMaxDefValues);
                selectByIndex(index);
            }
            // if the index is not equal
            if (index != getSelectedIndex()) {
                // set the current value in the combo
                selectByIndex(index);
            }

            // Colour and enable state are refreshed on every call, even when items and selection
            // already match.
            setChangedBackgroundColor(isChanged);


            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The index is stored before process() runs, so processing sees the new choice.
        UserSettingsManager.getBgt60ExpertModeProcessor().setShapeSetAfterLastRepetition(getSelectedIndex());
        UserSettingsManager.getBgt60ExpertModeProcessor().process();
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
