/*
 * Discrete slider for the Doppler bins setting: it registers with the processor on construction.
 * On new input it sends the index of the shown value in its choices (-1 if not listed) and reruns
 * processing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;

import org.eclipse.swt.widgets.Composite;

public class DopplerBins extends Bgt60DiscreteSliderComposition implements Bgt60Interconnectable {

	public DopplerBins(Composite parent, Bgt60StandardModeExpertModeProcessor processor, String title) {
		super(parent, processor, title, "", "", "", false);
		processor.setDopplerBinsGui(this);
	}

	@Override
	public void announceNewInput() {
		processor.setDopplerBinsIndex(choices.indexOf(deviceValue));
		processor.process();
	}

	@Override
	public boolean isSupported() {
		return true;
	}

}
