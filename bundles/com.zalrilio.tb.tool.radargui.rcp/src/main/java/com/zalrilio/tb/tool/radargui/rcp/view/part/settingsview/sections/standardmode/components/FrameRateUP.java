/*
 * A slider-and-text control for the frame rate that works through the shared Bgt60 processor from
 * UserSettingsManager. User input reaches the processor by two routes: announceNewInput, and the
 * text field's focus-lost handler. Both set the frame rate and then call process(). Values come
 * back through setValueInGui. It fits the value into the bounds and rebuilds the slider range,
 * slider position, text and tooltip only when the value or a bound differs from what is already
 * held.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import java.text.DecimalFormat;
import java.text.NumberFormat;

import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.widgets.Composite;

public class FrameRateUP extends SliderComposition implements Bgt60Interconnectable{
    
    /**
     * The pattern "#0.00" keeps at least one integer digit and exactly two decimals; for example
     * 37.999 formats as "38.00", which parses back to 38.0.
     */
    protected NumberFormat formatter = new DecimalFormat("#0.00"); 
    /**
     * Starts at 38.0 and is replaced by the adjusted maximum limit each time setValueInGui
     * rebuilds the bounds.
     */
    protected double proportionalMinimumFrameTime = 38.000;
    
    public FrameRateUP(ExpandableSection speedConfiguration, Composite parent, SliderCompositionData FrameRateUPData) {
        super(parent, FrameRateUPData, true);
        // These are set after the superclass constructor has run. minInput 0.1 is the lower bound
        // that setValueInGui compares against until the first update replaces it.
        isDouble = true;
        minInput = 0.1;
        // Registers this control with the shared processor.
        UserSettingsManager.getBgt60Processor().setFrameRateGui(this);
        
        this.inputText.addFocusListener(new FocusListener() {
            public void focusGained(FocusEvent e) {
            }
            // deviceValue is assigned before the processor calls. If getDoubleValue throws, for
            // example on unparsable text, neither call runs. If setFrameRate throws, deviceValue
            // already holds the new number. In both cases the exception is swallowed and the text
            // stays as typed.
            public void focusLost(FocusEvent e) {
                try {
                    deviceValue = getDoubleValue();
                    UserSettingsManager.getBgt60Processor().setFrameRate(deviceValue);
                    UserSettingsManager.getBgt60Processor().process();
                } catch (Exception err) {
                }
            }
        });    
    }
    
    @Override
    public void announceNewInput() {
        UserSettingsManager.getBgt60Processor().setFrameRate(deviceValue);
        UserSettingsManager.getBgt60Processor().process();
    }
        
    public void setValueInGui(double value, double minLimit, double maxLimit, double defaultValue, boolean isChanged, boolean isEnabled) {
        // Returns before touching any widget when the text field is absent or disposed.
        if (this.inputText == null || this.inputText.isDisposed()) {
            return;
        }
        //bounds for the Frame Rate value are formatted to have 2 digits
        minLimit = ceilToFormattedValue(minLimit);
        maxLimit = floorToFormattedValue(maxLimit);
        //fit incoming frame rate value within the limits
        value = fitValueToLimits(value, minLimit, maxLimit);
        // Uses exact double equality against the held value and bounds, so a repeat of the same
        // numbers skips the whole rebuild. Only the background colour and the enabled state below
        // are refreshed.
        if (value != deviceValue || minLimit != minInput || maxLimit != maxInput) {
            proportionalMinimumFrameTime = maxLimit;
            // maxInput holds the maximum rounded to two decimals through the formatter, so the
            // next comparison against maxLimit uses the same rounding.
            maxInput = Double.parseDouble(formatter.format(proportionalMinimumFrameTime));
            // The slider works in integers, so every bound is scaled by sliderDivideFactor; with a
            // factor of 100, limits 0.1 and 38.0 become 10 and 3800.
            initialize(minLimit * sliderDivideFactor, maxLimit * sliderDivideFactor, defaultValue * sliderDivideFactor, 1, sliderDivideFactor);
            updateSliderBoundaries(minLimit, maxLimit);
            double outSliderValueLog = calcSliderValue(minLimit, maxLimit, value);
            // The computed slider position is rounded up before the int cast; for example 123.2
            // becomes 124.
            double slValCeil = Math.ceil(outSliderValueLog);
            slider.setSelection((int) slValCeil);
            inputText.setText(formatDecimals(value) + "");
            // Only the maximum is rounded, to five decimals, through multiply, round and divide;
            // for example 37.1234567 gives 3712345.67, rounds to 3712346, and shows as 37.12346.
            inputText.setToolTipText("[" + convertToCurrentUnit(minLimit) + ", " + Math.round(convertToCurrentUnit(maxLimit)*100000)/100000.0 + "]");
        }
        // Colour and enabled state are applied on every call, even when nothing above changed.
        setChangedBackgroundColor(isChanged);
        super.setEnable(isEnabled);
    }
}
