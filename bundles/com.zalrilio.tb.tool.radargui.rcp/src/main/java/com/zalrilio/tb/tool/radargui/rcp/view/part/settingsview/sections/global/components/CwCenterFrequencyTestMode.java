/*
 * Shows and edits the test-mode CW center frequency as a slider composition with double values,
 * kept in step with the shared expert-mode processor. The constructor registers the component with
 * that processor, which pushes value and limits back in through setValueInGui. A user edit goes
 * the other way through announceNewInput, which hands the value to the processor and runs its
 * processing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

/**
 * Slider combination for the test mode CW center frequency
 *
 */
public class CwCenterFrequencyTestMode extends SliderComposition {
    /**
     * Constructor
     *
     * @param parent
     * @param sliderCompositionData
     */
    public CwCenterFrequencyTestMode(Composite parent,
            SliderCompositionData sliderCompositionData) {
        // create the components
        super(parent, sliderCompositionData, true);
        isDouble = true;

        UserSettingsManager.getBgt60ExpertModeProcessor().setTestModeCwCenterFrequencyGui(this);
    }

    public void setValueInGui(double frequencyOffsetMinValue, double frequencyMinimumValue,
            double frequencyMaximumValue, boolean isChanged, boolean isEnabled) {
        if (inputText != null && !inputText.isDisposed()) {
            // The comparisons are exact, so the widgets are rebuilt only when value, minimum or
            // maximum differ from what is stored, e.g. 60.5 against a stored 60.5 skips the
            // rebuild. The colour and enable state below are applied on every call.
            if (frequencyOffsetMinValue != deviceValue || frequencyMinimumValue != minInput
                    || frequencyMaximumValue != maxInput) {
                setValueInGui(frequencyOffsetMinValue, frequencyMinimumValue, frequencyMaximumValue, "[GHz]");
            }

            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public void announceNewInput() {
        // The value is stored before process is called so that the processing step sees it.
        UserSettingsManager.getBgt60ExpertModeProcessor().setTestModeCwCenterFrequency(deviceValue);
        UserSettingsManager.getBgt60ExpertModeProcessor().process();
    }
}
