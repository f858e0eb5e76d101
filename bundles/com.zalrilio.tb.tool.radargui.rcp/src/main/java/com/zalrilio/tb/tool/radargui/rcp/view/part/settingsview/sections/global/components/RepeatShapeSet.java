package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.BgtProcessableInputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * Input for the shape set repeat count.
 *
 */
public class RepeatShapeSet extends BgtProcessableInputValueComponent {
    // ========================================================================
    // Private static fields
    // ========================================================================
    private static final String TITLE = "Repeat";

    /**
     * Constructor
     *
     * @param parent
     */
    public RepeatShapeSet(Composite parent) {
        super(parent, TITLE, "[times]", false);
        // Whole-number input, set after the base constructor returns.
        isDouble = false;
        processor.setShapeSetRepeatGui(this);
    }

    /**
     * Sets input values and enable to the Input field.
     *
     * @param deviceValue
     * @param lowerLimit
     * @param upperLimit
     * @param defaultValue
     */
    public void setValueInGui(double deviceValue, double lowerLimit,
            double upperLimit, double defaultValue, boolean isChanged, boolean isEnabled) {
        // set the UI items only if they are not disposed
        if (inputText != null && !inputText.isDisposed()) {
            // check if there is a change in input
            if (!inputText.getText().equals("" + deviceValue)
                    || lowerLimit != minInput
                    || upperLimit != maxInput
                    ) {
                // re initialize to initial state
                initialize(lowerLimit, upperLimit, defaultValue);
                // The change check uses "" + deviceValue, e.g. 3 gives "3.0". Field text "3"
                // counts as a change and reinitializes.
                setDeviceValue(deviceValue);
            }
            // Colour and enable state are refreshed on every call.
            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The cast truncates, e.g. 3.7 is sent as 3.
        processor.setShapeSetRepeat((int) deviceValue);
        processor.process();
    }
}
