package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.BgtProcessableInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class EndDelayTSed extends BgtProcessableInputValueComponent {
    // ========================================================================
    // Static Fields
    // ========================================================================
    protected static final String NAME = "End Delay (T_SED)";

    /**
     * Constructor
     *
     * @param parent
     */
    public EndDelayTSed(Composite parent) {
        // The unit is milliseconds. isDouble is set only after super returns.
        super(parent, NAME, "[ms]", false);
        isDouble = true;
        processor.setEndDelayTSedGui(this);
    }

    /**
     * Sets input values and enable to the Input field.
     *
     * @param adcDelayDeviceValue
     * @param lowerLimit
     * @param upperLimit
     * @param defaultValue
     * @param shape
     */
    public void setValueInGui(double adcDelayDeviceValue, double lowerLimit,
            double upperLimit, double defaultValue, int shape, boolean isChanged, boolean isEnabled) {
        // set the UI items only if they are not disposed
        if (inputText != null && !inputText.isDisposed()) {
            // check if there is a change in input
            if (!inputText.getText().equals("" + adcDelayDeviceValue)
                    || lowerLimit != minInput
                    || upperLimit != maxInput
                    ) {
                // re initialize to initial state
                initialize(lowerLimit, upperLimit, defaultValue);
                // The device value is applied after initialize has set limits and default. Values
                // compare as text, e.g. 2 gives "2.0".
                EndDelayTSed.this.setDeviceValue(adcDelayDeviceValue);
            }
            // The shape number is not part of the change check. The title is rewritten on every
            // call, e.g. shape 2 gives "End Delay (T_SED) (2)".
            this.setTitle(NAME + " (" + shape + ")");
            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The value is stored before process() runs, so processing sees it.
        processor.setEndDelayTSed(deviceValue);
        processor.process();
    }
}
