package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

public class Repeat extends ProcessableDropDownComponent {
    // ========================================================================
    // Static Fields
    // ========================================================================
    protected static final String NAME = "Repeat";

    /**
     * Constructor
     *
     * @param parent
     */
    public Repeat(Composite parent) {
        // The title literal matches NAME. The unit is "[times]".
        super(parent, UserSettingsManager.getBgt60ExpertModeProcessor(), "Repeat", "[times]", false);
        UserSettingsManager.getBgt60ExpertModeProcessor().setRepeatGui(this);

    }


    /**
     * Sets possible values and enable to the Drop down.
     *
     * @param itemsWithMinMaxDefValues
     * @param defaultDeviceValue
     * @param shape
     */
    public void setValueInGui(String[] itemsWithMinMaxDefValues, int defaultDeviceValue, int shape, boolean isChanged, boolean isEnabled) {
        // set the UI items only if they are not disposed
        if (inputCombo != null && !inputCombo.isDisposed()) {
            // check if range need to be populated or not
            if (!Arrays.equals(itemsWithMinMaxDefValues, inputCombo.getItems())) {
                // defaultDeviceValue is used as the combo index, both after repopulating and when
                // the selection differs.
                populateChoices(itemsWithMinMaxDefValues);
                selectByIndex(defaultDeviceValue);
            }
            // if the index is not equal
            if (defaultDeviceValue != getSelectedIndex()) {
                // set the current value in the combo
                selectByIndex(defaultDeviceValue);
            }
            // Rewritten on every call with the shape and a colon, e.g. shape 0 gives "Repeat
            // (0):".
            this.setTitle(NAME + " (" + shape + ")" + ":");

            // Colour and enable state are refreshed even when items and selection are unchanged.
            setChangedBackgroundColor(isChanged);


            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The selected index is sent, not the repeat count shown in the item. process() follows.
        UserSettingsManager.getBgt60ExpertModeProcessor().setRepeatIndex(getSelectedIndex());
        UserSettingsManager.getBgt60ExpertModeProcessor().process();
    }


    @Override
    public boolean isSupported() {
        return true;
    }
}
