/*
 * A discrete slider for the number of samples in test mode. It works through the expert-mode
 * processor passed to its constructor, not through UserSettingsManager. A user choice is sent as
 * its index in choices, followed by process(). isSupported always returns true.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60ExpertModeProcessor;

import org.eclipse.swt.widgets.Composite;

public class NumberOfSamplesTestMode extends Bgt60DiscreteSliderComposition implements Bgt60Interconnectable {

    public NumberOfSamplesTestMode(Composite parent, Bgt60ExpertModeProcessor processor, String title) {
        super(parent, processor, title, "", "Frame Interval", "", false);
        processor.setTestModeNumberOfSamplesGui(this);
    }
    
    @Override
    public void announceNewInput() {
        ((Bgt60ExpertModeProcessor) processor).setTestModeNumberOfSamplesIndex(choices.indexOf(deviceValue));
        processor.process();
    }
    
    @Override
    public boolean isSupported() {
        return true;
    }    
}
