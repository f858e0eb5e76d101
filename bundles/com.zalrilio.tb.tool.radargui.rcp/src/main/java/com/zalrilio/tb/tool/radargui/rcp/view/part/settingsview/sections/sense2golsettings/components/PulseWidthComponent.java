/*
 * Slider component bound to the pulse width of the pulse processor. The constructor registers the
 * component with the processor. User edits store deviceValue in the processor and then trigger
 * processing. When the processor pushes new limits, the slider's own bounds are set to them before
 * the value is applied.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

public class PulseWidthComponent extends SliderComposition {

	public PulseWidthComponent(Composite parent, SliderCompositionData data, final String titleTooltip) {
		super(parent, data,false);
		titleLabel.setToolTipText(titleTooltip);
		setMiddleValue=false;
		UserSettingsManager.getSenseToGoLPulseProcessor().setPulseWidthGui(this);
	}

    
    @Override
	public void announceNewInput() {
		// The width is stored before process runs, so processing uses the width just entered.
		UserSettingsManager.getSenseToGoLPulseProcessor().setPulseWidth(deviceValue);		
		UserSettingsManager.getSenseToGoLPulseProcessor().process();
	}

	public void setValueInGui(double value, double lowerLimit, double upperLimit, String unit, boolean isChanged, boolean isEnabled) {
		if ((inputText != null) && (!inputText.isDisposed())) {

			if ((value != deviceValue) || (lowerLimit != minInput) || (upperLimit != maxInput)) {
				// The slider bounds are truncated to int, so limits of 0.5 and 20.9 become 0 and
				// 20. They are set before the four-argument setValueInGui call.
				slider.setMinimum((int) lowerLimit);
				slider.setMaximum((int) upperLimit);
				setValueInGui(value, lowerLimit, upperLimit, unit);
			}
			// The highlight and enabled state are applied on each push that reaches a live text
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
