/*
 * A base slider for easy-mode BGT61TRXX settings. It keeps the section it sits in and offers hooks
 * for subclasses: processValue and getCurrentValueOnDevice. When the device changes, the slider is
 * rebuilt from its limits and reset to its default, the default is taken as the device value, and
 * processValue runs. updateBackgroundColor marks the text field as changed when it differs from
 * getCurrentValueOnDevice. A static helper derives a bandwidth from a range resolution.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SliderInputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class SliderComposition extends SliderInputValueComponent {

    protected ExpandableSection expandableSection;
    protected static final double SPEED_OF_LIGHT = 299792458; // m/s

    public SliderComposition(ExpandableSection expandableSection, Composite parent, SliderCompositionData sliderCompositionData, Boolean isdouble) {
        super(parent, sliderCompositionData);
        this.isDouble = isdouble;
        this.expandableSection = expandableSection;
    }

    @Override
    public void onDeviceChange() {
        if (device == null) {
            this.setVisible(true);
        }
        else {
            this.setVisible(isSupported());
            // The slider restarts at sliderMin. loadDefaultValue then moves it to the default.
            this.initialize(sliderMin, sliderMax, sliderMin, sliderMultipleFactor, this.sliderDivideFactor);
            this.loadDefaultValue();
            this.deviceValue = this.defaultValue;
            processValue();
        }
    }

    @Override
    public void loadDefaultValue() {
        // The boundaries are updated before super.loadDefaultValue, so the default is set against
        // the current input limits.
        updateSliderBoundaries(minInput, maxInput);
        super.loadDefaultValue();
        this.deviceValue = this.defaultValue;
        // The slider works in integers. A default of 1.5 with a divide factor of 10 selects 15,
        // and the cast drops any remaining fraction.
        this.updateSliderSelection((int) (this.defaultValue * this.sliderDivideFactor));
        processValue();

    }

    public void processValue() {
    }

    @Override
    public void loadValue() {
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
    }

    @Override
    protected void updateBackgroundColor() {
        double textBoxValue = 0;
        // Text that cannot be parsed is always marked as changed.
        try {
            textBoxValue = getDoubleValue();
        }
        catch (NumberFormatException e) {
            setChangedBackgroundColor(true);
            return;
        }
        if (isDouble) {
            // Double values must match exactly. Integer sliders compare rounded values, so 2.4
            // against 2.0 both round to 2 and are not marked.
            setChangedBackgroundColor(textBoxValue != getCurrentValueOnDevice());
        }
        else {
            setChangedBackgroundColor(
                    Math.round(textBoxValue) != Math.round(getCurrentValueOnDevice()));
        }
    }

    protected void invalidBackgroundColor() {
        if (!inputText.isDisposed()) {
            inputText.setBackground(DefaultCustomizationScheme.INVALID_COLOR);
        }
    }

    ;

    /**
     * Subclasses override this hook. The base value 0 means any nonzero entry is marked as
     * changed.
     */
    protected double getCurrentValueOnDevice() {
        return 0;
    }
    ;

    @Override
    public boolean isSupported() {
        if (device == null) {
            return false;
        }
        else {
            return this.device.hasEndpoint(EndpointType.BGT61TRXX);
        }
    }

    /**
     * This is B = c / (2 * resolution) with c in cm/s, divided by 1E9. A 15 cm resolution gives
     * 2.99792458E10 / 30 / 1E9 ≈ 0.9993, which is GHz.
     */
    public static double getResultingBandwidth(double rangeResolution) {
        // speed of light in cm/s
        return SPEED_OF_LIGHT * 100 / (2.0 * rangeResolution) / 1E9;
    }
}
