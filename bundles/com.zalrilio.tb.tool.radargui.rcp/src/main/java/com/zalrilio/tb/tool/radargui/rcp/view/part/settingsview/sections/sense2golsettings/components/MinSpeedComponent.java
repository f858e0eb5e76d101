/*
 * Slider component bound to the minimum speed threshold of the pulse processor. The constructor
 * registers the component with the processor. User edits store deviceValue in the processor and
 * then trigger processing. The processor pushes values, limits, the changed flag and the enabled
 * state back through the six-argument setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

public class MinSpeedComponent extends SliderComposition {

	public MinSpeedComponent(Composite parent, SliderCompositionData data, final String titleTooltip) {
		super(parent, data,true);
		titleLabel.setToolTipText(titleTooltip);
		UserSettingsManager.getSenseToGoLPulseProcessor().setMinSpeedThresholdGui(this);
	}
    
    @Override
    public void announceNewInput() {
		// The threshold is stored before process runs, so the new minimum is used in that pass.
		UserSettingsManager.getSenseToGoLPulseProcessor().setMinSpeedThreshold(deviceValue);
		UserSettingsManager.getSenseToGoLPulseProcessor().process();

    }

	public void setValueInGui(double value, double lowerLimit, double upperLimit, String unit, boolean isChanged, boolean isEnabled) {
		// Pushes are ignored while the text widget is null or disposed.
		if ((inputText != null) && (!inputText.isDisposed())) {

			// The redraw happens only when the value or a limit actually differs from the current
			// state.
			if ((value != deviceValue) || (lowerLimit != minInput) || (upperLimit != maxInput)) {
				setValueInGui(value, lowerLimit, upperLimit, unit);
			}
			setChangedBackgroundColor(isChanged);
			setEnable(isEnabled);
		}
	}
	
	@Override
	public void processValue() {
		UserSettingsManager.getSenseToGoLPulseProcessor().process();	
	}
}
