package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.BgtProcessableInputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * Input for adc delay setting
 *
 */
public class AdcDelay extends BgtProcessableInputValueComponent {
    // ========================================================================
    // Static Fields
    // ========================================================================
    protected static String adcDelay = "ADC Delay (T_SSTART)";

    /**
     * Constructor
     *
     * @param parent
     */
    public AdcDelay(Composite parent) {
        // The last argument, false, is passed to the base constructor unchanged. isDouble is set
        // only after super returns, so the base constructor runs before this flag is set.
        super(parent, adcDelay, "[ns]", false);
        isDouble = true;
        // Registers this field with the processor, which pushes device values back through
        // setValueInGui.
        processor.setAdcDelayGui(this);
    }

    /**
     * Sets input values and enable to the Input field.
     *
     * @param adcDelayDeviceValue
     * @param lowerLimit
     * @param upperLimit
     * @param defaultValue
     */
    public void setValueInGui(double adcDelayDeviceValue, double lowerLimit,
            double upperLimit, double defaultValue, boolean isChanged, boolean isEnabled) {
        // set the UI items only if they are not disposed
        if (inputText != null && !inputText.isDisposed()) {
            // check if there is a change in input
            if (!inputText.getText().equals("" + adcDelayDeviceValue)
                    || lowerLimit != minInput
                    || upperLimit != maxInput
                    ) {
                // re initialize to initial state
                initialize(lowerLimit, upperLimit, defaultValue);
                // The device value is applied after initialize has taken the limits and default,
                // so the device value is the one left in the field. The change check compares
                // against "" + value, so 400 reads as "400.0".
                AdcDelay.this.setDeviceValue(adcDelayDeviceValue);
            }
            // Colour and enable state are refreshed on every call, even when value and limits are
            // unchanged.
            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The value is stored before process() runs, so processing sees it.
        processor.setAdcDelay(deviceValue);
        processor.process();
    }
}
