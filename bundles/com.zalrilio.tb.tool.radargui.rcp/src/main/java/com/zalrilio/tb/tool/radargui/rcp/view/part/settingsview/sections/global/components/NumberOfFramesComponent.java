package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.BgtProcessableInputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * Input for the number of frames.
 *
 */
public class NumberOfFramesComponent extends BgtProcessableInputValueComponent {
    // ========================================================================
    // Private static fields
    // ========================================================================
    private static final String TITLE = "Number of Frames";

    /**
     * Constructor
     *
     * @param parent
     */
    public NumberOfFramesComponent(Composite parent) {
        super(parent, TITLE, "", false);
        // Whole-number input with no unit, set after the base constructor returns.
        isDouble = false;
        processor.setNumberOfFramesGui(this);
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
                // "" + deviceValue always carries a decimal part, e.g. 5 gives "5.0". If the field
                // text reads "5", this branch reinitializes on each call.
                setDeviceValue(deviceValue);
            }
            // Colour and enable state are refreshed on every call.
            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The cast truncates toward zero, e.g. 5.9 frames is sent as 5.
        processor.setNumberOfFrames((int) deviceValue);
        processor.process();
    }
}
