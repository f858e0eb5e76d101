package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.BgtProcessableInputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 *
 * Input for the shape set end delay (T_FED).
 *
 */
public class EndDelayTFedShapeSet extends BgtProcessableInputValueComponent {
    // ========================================================================
    // Static fields
    // ========================================================================
    protected static String endDelay = "End Delay (T_FED)";

    /**
     * Constructor
     *
     * @param parent
     */
    public EndDelayTFedShapeSet(Composite parent) {
        // The unit is milliseconds. isDouble is set after super returns.
        super(parent, endDelay, "[ms]", false);
        isDouble = true;
        // Registers this field so the processor can push shape set end delay values back.
        processor.setShapeSetEndDelayTFedGui(this);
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
                // The device value is applied after initialize. The change check compares with ""
                // + value, e.g. 1.5 gives "1.5" and 2 gives "2.0".
                setDeviceValue(deviceValue);
            }
            // Colour and enable state are refreshed even when nothing else changed.
            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }
    @Override
    public void announceNewInput() {
        // The value is stored before process() runs.
        processor.setShapeSetEndDelayTFed(deviceValue);
        processor.process();
    }
}
