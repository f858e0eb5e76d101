/*
 * Presents the FIFO size as an integer slider composition linked to the shared expert-mode
 * processor, with the middle-value option turned off. The processor pushes value and limits in
 * through setValueInGui. User edits leave through announceNewInput, which truncates the value to
 * an int before processing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Bgt60SliderComposition;

import org.eclipse.swt.widgets.Composite;

public class FifoSizeComponent extends Bgt60SliderComposition {
    public FifoSizeComponent(Composite parent,
            SliderCompositionData sliderCompositionData) {
        // create the slider component
        super(parent, UserSettingsManager.getBgt60ExpertModeProcessor(), sliderCompositionData, false);
        setMiddleValue = false;
        UserSettingsManager.getBgt60ExpertModeProcessor().setFifoSizeGui(this);

    }

    @Override
    public void announceNewInput() {
        // The cast truncates toward zero, so 2047.9 becomes 2047.
        UserSettingsManager.getBgt60ExpertModeProcessor().setFifoSize((int) deviceValue);
        UserSettingsManager.getBgt60ExpertModeProcessor().process();
    }

    public void setValueInGui(double value, double lowerLimit,
            double upperLimit, boolean isChanged, boolean isEnabled) {
        // set the UI items only if they are not disposed
        if (inputText != null && !inputText.isDisposed()) {
            if (value != deviceValue || lowerLimit != minInput
                    || upperLimit != maxInput) {
                // The maximum is set before the minimum because an SWT Slider ignores a minimum
                // that is not below its current maximum. Moving from 0..100 to 200..400 works in
                // this order, but the minimum would be dropped if the calls were reversed.
                slider.setMaximum((int) upperLimit);
                slider.setMinimum((int)lowerLimit);


                setValueInGui(value, lowerLimit, upperLimit, "[kHz]");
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
