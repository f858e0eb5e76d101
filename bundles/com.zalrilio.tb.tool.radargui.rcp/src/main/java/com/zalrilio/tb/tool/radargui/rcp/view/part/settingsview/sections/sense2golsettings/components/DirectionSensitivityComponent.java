/*
 * Slider component bound to the sensitivity threshold of the pulse processor returned by
 * UserSettingsManager.getSenseToGoLPulseProcessor(). The constructor registers the component with
 * that processor. User edits store deviceValue in the processor and then trigger processing. The
 * processor pushes values, limits, the changed flag and the enabled state back through the
 * six-argument setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

public class DirectionSensitivityComponent extends SliderComposition {

    public DirectionSensitivityComponent(Composite parent, SliderCompositionData data, final String titleTooltip) {
        super(parent, data,false);
        titleLabel.setToolTipText(titleTooltip);
        setMiddleValue=false;
        UserSettingsManager.getSenseToGoLPulseProcessor().setSensitivityThresholdGui(this);
    }
    
	@Override
    public void announceNewInput() {
		// The threshold is stored before process runs, so processing sees the new value.
		UserSettingsManager.getSenseToGoLPulseProcessor().setSensitivityThreshold(deviceValue);
		UserSettingsManager.getSenseToGoLPulseProcessor().process();
    }


	public void setValueInGui(double value, double lowerLimit, double upperLimit, String unit, boolean isChanged,
			boolean isEnabled) {

		if ((inputText != null) && (!inputText.isDisposed())) {

			// Value and limits are rewritten only when one of them differs from deviceValue,
			// minInput or maxInput. Slider bounds are cast to int, so limits of 0.5 and 10.7
			// become 0 and 10.
			if ((value != deviceValue) || (lowerLimit != minInput) || (upperLimit != maxInput)) {
				slider.setMinimum((int) lowerLimit);
				slider.setMaximum((int) upperLimit);
				setValueInGui(value, lowerLimit, upperLimit, unit);
			}
			// The highlight and enabled state are applied on every push, even when the value
			// itself did not change.
			setChangedBackgroundColor(isChanged);
			setEnable(isEnabled);
		}
	}

	@Override
	public void processValue() {
		UserSettingsManager.getSenseToGoLPulseProcessor().process();	
	}

}
