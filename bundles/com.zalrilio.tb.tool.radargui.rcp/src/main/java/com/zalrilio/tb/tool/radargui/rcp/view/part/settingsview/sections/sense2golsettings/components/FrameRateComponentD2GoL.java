/*
 * Slider component for the update rate of the distance processor returned by
 * UserSettingsManager.getDistanceToGoLProcessor(), rather than the pulse processor. The
 * constructor registers the component with that processor. User edits store deviceValue and then
 * trigger processing. The processor pushes values back through the six-argument setValueInGui.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

/**
 * Frame Rate Component
 * Defines the update rate of the Distance to GoL (D2GoL) processing.
 */
public class FrameRateComponentD2GoL extends SliderComposition {

	public FrameRateComponentD2GoL(Composite parent, SliderCompositionData data, boolean isTjsfEndpoint, final String titleTooltip) {
		super(parent, data,true);
		titleLabel.setToolTipText(titleTooltip);
		UserSettingsManager.getDistanceToGoLProcessor().setUpdateRateGui(this);
	}

    @Override
    public void announceNewInput() {
		// The store comes before process, so processing always sees the latest rate from the
		// slider.
		UserSettingsManager.getDistanceToGoLProcessor().setUpdateRate(deviceValue);
		UserSettingsManager.getDistanceToGoLProcessor().process();

    }
	
	public void setValueInGui(double value, double lowerLimit, double upperLimit, String unit, boolean isChanged, boolean isEnabled) {
		// Calls that arrive before the text widget exists or after it is disposed are dropped
		// silently.
		if ((inputText != null) && (!inputText.isDisposed())) {

			// The redraw is skipped when the value and both limits match the current state. If
			// only the lower limit moves, for example from 1 to 2, the update still runs.
			if ((value != deviceValue) || (lowerLimit != minInput) || (upperLimit != maxInput)) {
				setValueInGui(value, lowerLimit, upperLimit, unit);
			}
			setChangedBackgroundColor(isChanged);
			setEnable(isEnabled);
		}
	}
	@Override
	public void processValue() {
		UserSettingsManager.getDistanceToGoLProcessor().process();	
		
	}
}
