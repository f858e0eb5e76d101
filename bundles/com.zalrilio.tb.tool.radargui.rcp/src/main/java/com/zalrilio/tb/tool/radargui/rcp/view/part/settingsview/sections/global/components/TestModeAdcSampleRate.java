/*
 * Presents the test-mode ADC sample rate as a slider composition whose processor is passed in by
 * the caller rather than fetched from the settings manager. The constructor turns off the
 * middle-value option and registers the component with that processor. The processor refreshes the
 * widgets through setValueInGui, and announceNewInput sends the edited value back as a double and
 * runs processing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60ExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Bgt60Interconnectable;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Bgt60SliderComposition;

import org.eclipse.swt.widgets.Composite;

/**
 * Slider combination for the test mode ADC sample rate
 *
 */
public class TestModeAdcSampleRate extends Bgt60SliderComposition implements Bgt60Interconnectable {
    /**
     * Constructor
     *
     * @param parent
     * @param processor
     * @param sliderCompositionData
     */
    public TestModeAdcSampleRate(Composite parent,
            Bgt60ExpertModeProcessor processor, SliderCompositionData sliderCompositionData) {
        super(parent, processor, sliderCompositionData, false);
        setMiddleValue = false;
        processor.setTestModeSampleRateGui(this);
    }

    /**
     * The cast relies on the processor field holding the expert-mode processor given to the
     * constructor. The value is passed on without truncation.
     */
    @Override
    public void announceNewInput() {
        ((Bgt60ExpertModeProcessor) processor).setTestModeSampleRate(deviceValue);
        processor.process();
    }

    public void setValueInGui(double adcSampleRateMinValue, double adcSampleRateMinimumValue,
            double adcSampleRateMaximumValue, boolean isChanged, boolean isEnabled) {
        // set the UI items only if they are not disposed
        if (inputText != null && !inputText.isDisposed()) {
            if (adcSampleRateMinValue != deviceValue
                    || adcSampleRateMinimumValue != minInput
                    || adcSampleRateMaximumValue != maxInput) {
                // The limits are cast to int, which drops fractions, so 1999.7 becomes 1999. The
                // maximum is set first because SWT ignores a minimum that is not below the current
                // maximum.
                slider.setMaximum((int) adcSampleRateMaximumValue);
                slider.setMinimum((int)adcSampleRateMinimumValue);

                setValueInGui(adcSampleRateMinValue,
                        adcSampleRateMinimumValue, adcSampleRateMaximumValue, "[kHz]");
            }

            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public boolean isSupported() {
        return true;
    }
}
