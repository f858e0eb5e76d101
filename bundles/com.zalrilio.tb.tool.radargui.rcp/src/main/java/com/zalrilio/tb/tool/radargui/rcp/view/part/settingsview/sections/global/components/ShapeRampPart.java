package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import java.util.Arrays;

import org.eclipse.swt.widgets.Composite;

public class ShapeRampPart extends ProcessableDropDownComponent {
    // ========================================================================
    // Static Fields
    // ========================================================================
    protected static final String NAME = "Shape Ramp Part";

    /**
     * Constructor
     *
     * @param parent
     */
    public ShapeRampPart(Composite parent) {
        // The title literal matches NAME. There is no unit.
        super(parent, UserSettingsManager.getBgt60ExpertModeProcessor(), "Shape Ramp Part", "", false);
        UserSettingsManager.getBgt60ExpertModeProcessor().setShapeRampPartGui(this);

    }


    /**
     * Sets possible values and enable to the Drop down.
     *
     * @param itemsWithMinMaxDefValues
     * @param defaultDeviceValue
     * @param shape
     */
    public void setValueInGui(String[] itemsWithMinMaxDefValues, int defaultDeviceValue, int shape, boolean isEnabled) {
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
            // Rewritten on every call with the shape and a colon, e.g. shape 1 gives "Shape Ramp
            // Part (1):".
            this.setTitle(NAME + " (" + shape + ")" + ":");
            // This method has no isChanged parameter, so the changed background is always cleared.
            setChangedBackgroundColor(false);
            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The selected index is sent, not the item text. process() follows so the new choice is
        // used.
        UserSettingsManager.getBgt60ExpertModeProcessor().setShapeRampPartIndex(getSelectedIndex());
        UserSettingsManager.getBgt60ExpertModeProcessor().process();
    }


    @Override
    public boolean isSupported() {
        return true;
    }
}
