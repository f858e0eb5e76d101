/*
 * Slider for the number of samples skipped per frame, wired to the shared pulse processor from
 * UserSettingsManager. The constructor registers it with the processor. User edits push
 * deviceValue to the processor and trigger process, and the six-argument setValueInGui takes
 * values back from the processor.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

public class SamplesSkipCountComponent extends SliderComposition {

    public SamplesSkipCountComponent(Composite c, SliderCompositionData data, String tooltip) {
        super(c, data, false);
        titleLabel.setToolTipText(tooltip);
        setMiddleValue = false;
        UserSettingsManager.getSenseToGoLPulseProcessor().setSkipCountGui(this);
    }

    @Override
    public void announceNewInput() {
        UserSettingsManager.getSenseToGoLPulseProcessor().setSkipCount(deviceValue);
        UserSettingsManager.getSenseToGoLPulseProcessor().process();
    }

    public void setValueInGui(double value, double min, double max, String unit, boolean isChanged, boolean isEnabled) {
        // Unlike the motion sensitivity slider, bounds and value are rewritten on every call, even
        // when nothing changed; the casts truncate, so a max of 1000.9 becomes 1000.
        if (inputText != null && inputText.isDisposed() == false) {
            slider.setMinimum((int) min);
            slider.setMaximum((int) max);
            setValueInGui(value, min, max, unit);
            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public void processValue() {
        UserSettingsManager.getSenseToGoLPulseProcessor().process();
    }
}
