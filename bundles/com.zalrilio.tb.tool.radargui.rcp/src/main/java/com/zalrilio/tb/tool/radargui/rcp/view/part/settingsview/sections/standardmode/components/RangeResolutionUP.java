package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.widgets.Composite;

/**
 * Class that supports uncoupled range resolution settings input with double slider.
 *
 */
public class RangeResolutionUP extends SliderComposition implements Bgt61Interconnectable {

    /**
     * Constructor
     *
     * @param parent
     * @param sliderData
     */
    public RangeResolutionUP(Composite parent, SliderCompositionData sliderData) {
        // true selects the double-slider variant.
        super(parent, sliderData, true);
        UserSettingsManager.getBgt61Processor().setRangeResolutionGui(this);
    }

    /**
     * Passes the current value to the model.
     */
    @Override
    public void announceNewInput() {
        UserSettingsManager.getBgt61Processor().setRangeResolution(deviceValue);
    }

    /**
     * Reads values from the device.
     */
    @Override
    public void loadValue() {
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            // The device resolution is scaled by the range unit factor into the displayed unit.
            deviceValue = device.getBgt61trxxcEndpoint().getRangeResolution() * UserSettingsManager.getBgt61Processor().getRangeUnitFactor();
            inputText.setText(Double.toString(deviceValue));
            // The processor gets the value read back from the text just written, not deviceValue
            // directly.
            UserSettingsManager.getBgt61Processor().setRangeResolution(getDoubleValueSilent());
            double inValue = Double.parseDouble(inputText.getText());
            // The slider position is derived from the text value within minInput..maxInput and
            // then truncated to int.
            double outSliderValueLog = calcSliderValue(minInput, maxInput, inValue);
            slider.setSelection((int) outSliderValueLog);
        }
    }

    /**
     * Revert to previous value from the device given the model.
     */
    @Override
    public void revert() {
        UserSettingsManager.getBgt61Processor().setRangeResolution(device.getBgt61trxxcEndpoint().getRangeResolution() * UserSettingsManager.getBgt61Processor().getRangeUnitFactor());
    }

    /**
     * Prepares and sets text values into the GUI.
     *
     * @param range
     * @param min
     * @param max
     * @param bandwidth
     * @param bandwidthTooltip
     * @param unit
     * @return values obtained from the device
     */
    public double setValueInGui(double range, double min, double max, String bandwidth, String bandwidthTooltip, String unit) {
        // The base class may adjust the range, so its returned value is the one passed back.
        range = super.setValueInGui(range, min, max, unit);
        if (!label7.isDisposed()) {
            label7.setText(bandwidth);
            label7.setToolTipText(bandwidthTooltip);
            label7.getParent().layout();
            updateBackgroundColor();
        }
        return range;
    }

    /**
     * Loads default values based on the #defaultValue.
     */
    @Override
    public void loadDefaultValue() {
        // Bounds and default are all scaled by sliderDivideFactor, which is also passed as the
        // last argument. The default is first converted to the current range unit.
        initialize(minInput * sliderDivideFactor, maxInput * sliderDivideFactor, UserSettingsManager.DEFAULT_RANGE_RESOLUTION * UserSettingsManager.getBgt61Processor().getRangeUnitFactor() * sliderDivideFactor, 1, sliderDivideFactor);
        super.loadDefaultValue();
        // This runs after super.loadDefaultValue so that the processor receives the deviceValue it
        // has just set.
        UserSettingsManager.getBgt61Processor().setRangeResolution(deviceValue);
    }

    /**
     * @return currently set value on the device
     */
    @Override
    protected double getCurrentValueOnDevice() {
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            return device.getBgt61trxxcEndpoint().getRangeResolution() * UserSettingsManager.getBgt61Processor().getRangeUnitFactor();
        } else {
            // Used when no device or endpoint is attached.
            return UserSettingsManager.DEFAULT_RANGE_RESOLUTION * UserSettingsManager.getBgt61Processor().getRangeUnitFactor();
        }
    }

    /**
     * Function rounding to 3 decimal places (equal to mm).
     *
     * @param value
     * @return round value in mm
     */
    @Override
    protected double roundDecimals(double value) {
        // Math.round gives a long, and dividing by 1000d restores a double, e.g. 0.0376 becomes
        // 37.6, then 38, then 0.038.
        return Math.round(value * 1_000) / 1_000d;
    }

    /**
     * Format decimals into string for rough values
     *
     * @param number
     * @return String representation of decimals
     */
    @Override
    protected String formatDecimals(double number) {
        // Same mapping as for maximum range: factor 100 passes 10, factor 1000 passes 1, and any
        // other factor passes 1000.
        switch ((int) UserSettingsManager.getBgt61Processor().getRangeUnitFactor()) {
            case 100: {
                return formatDecimals(number, 10);
            }
            case 1_000: {
                return formatDecimals(number, 1);
            }
            default: {
                return formatDecimals(number, 1_000);
            }
        }
    }
}
