/*
 * Discrete slider component for the number of samples in the pulse processor. A user edit sends
 * the processor the numeric sample count, then the slider position as an index, and then runs
 * processing. The constructor registers the component with the processor.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.DiscreteSliderComposition;

import org.eclipse.swt.widgets.Composite;

public class SamplesPerFrameComponent extends DiscreteSliderComposition {

	public SamplesPerFrameComponent(Composite parent, final String title) {
		super(parent, title, "", "", "", false);
		UserSettingsManager.getSenseToGoLPulseProcessor().setNumberOfSamplesGui(this);
	}

    
    @Override
    public void announceNewInput() {
    	// The slider position is saved in selectedIndex before it is sent.
    	selectedIndex=slider.getSelection();
		// The int cast truncates deviceValue, and the count is sent before the index; process runs
		// last, after both are stored.
		UserSettingsManager.getSenseToGoLPulseProcessor().setNumberOfSamples((int)deviceValue);
		UserSettingsManager.getSenseToGoLPulseProcessor().setSelectedNumberOfSamplesIndex(selectedIndex);
		UserSettingsManager.getSenseToGoLPulseProcessor().process();
    }

	@Override
	public void processValue() {
		UserSettingsManager.getSenseToGoLPulseProcessor().process();	
	}
}
