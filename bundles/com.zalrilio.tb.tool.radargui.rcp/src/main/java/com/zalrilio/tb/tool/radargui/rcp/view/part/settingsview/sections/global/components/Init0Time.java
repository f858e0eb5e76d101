package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.BgtProcessableInputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class Init0Time extends BgtProcessableInputValueComponent {
    // ========================================================================
    // Static Fields
    // ========================================================================
    protected static String pllLockTime = "Init 0 Time (T_INIT0)";

    /**
     * Constructor
     *
     * @param parent
     */
    public Init0Time(Composite parent) {
        // The unit is microseconds, written as the escape for the micro sign.
        super(parent, pllLockTime, "[\u00b5s]", false);
        isDouble = true;
        processor.setInit0TimeGui(this);
    }

    /**
     * Sets input values and enable to the Input field.
     *
     * @param lockTimeDeviceValue
     * @param lowerLimit
     * @param upperLimit
     * @param defaultValue
     */
    public void setValueInGui(double lockTimeDeviceValue, double lowerLimit,
            double upperLimit, double defaultValue, boolean isChanged, boolean isEnabled) {
        // set the UI items only if they are not disposed
        if (inputText != null && !inputText.isDisposed()) {
            // check if there is a change in input
            if (!inputText.getText().equals("" + lockTimeDeviceValue)
                    || lowerLimit != minInput
                    || upperLimit != maxInput
                    ) {
                // re initialize to initial state
                initialize(lowerLimit, upperLimit, defaultValue);
                // The device value is applied after initialize. The change check compares with ""
                // + value, e.g. 50 gives "50.0".
                Init0Time.this.setDeviceValue(lockTimeDeviceValue);
            }
            // Colour and enable state are refreshed on every call.
            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The value is stored before process() runs.
        processor.setInit0Time(deviceValue);
        processor.process();
    }
}
