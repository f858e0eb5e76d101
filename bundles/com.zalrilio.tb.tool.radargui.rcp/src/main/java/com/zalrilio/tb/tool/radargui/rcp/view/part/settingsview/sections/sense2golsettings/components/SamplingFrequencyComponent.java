/*
 * Slider component bound to the sampling frequency of the pulse processor. The constructor
 * registers the component with the processor. User edits store deviceValue in the processor and
 * then trigger processing. The processor pushes values, limits, the changed flag and the enabled
 * state back through the six-argument setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

public class SamplingFrequencyComponent extends SliderComposition {


	public SamplingFrequencyComponent(Composite parent, SliderCompositionData data) {
		super(parent, data,true);
		UserSettingsManager.getSenseToGoLPulseProcessor().setSamplingFrequencyGui(this);
	}

    @Override
	public void announceNewInput() {
		// The frequency is stored before process runs, so processing sees the new rate.
		UserSettingsManager.getSenseToGoLPulseProcessor().setSamplingFrequency(deviceValue);
		UserSettingsManager.getSenseToGoLPulseProcessor().process();
	}

	public void setValueInGui(double value, double lowerLimit, double upperLimit, String unit, boolean isChanged, boolean isEnabled) {
		if ((inputText != null) && (!inputText.isDisposed())) {

			// The value and limits are reapplied only when one differs from deviceValue, minInput
			// or maxInput; the slider's own bounds are not set here.
			if ((value != deviceValue) || (lowerLimit != minInput) || (upperLimit != maxInput)) {
				setValueInGui(value, lowerLimit, upperLimit, unit);
			}
			// The highlight and enabled state are refreshed on every call that reaches a live text
			// widget.
			setChangedBackgroundColor(isChanged);
			setEnable(isEnabled);
		}
	}

	@Override
	public void processValue() {
		UserSettingsManager.getSenseToGoLPulseProcessor().process();	
	}

}
