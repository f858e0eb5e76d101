/*
 * A discrete slider for the number of range bins, registered with the processor passed to its
 * constructor. A user choice is sent as its index in choices, followed by process(). isSupported
 * always returns true.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;

import org.eclipse.swt.widgets.Composite;

public class RangeBins extends Bgt60DiscreteSliderComposition implements Bgt60Interconnectable{

    public RangeBins(Composite parent, Bgt60StandardModeExpertModeProcessor processor, String title) {
        super(parent, processor, title, "", "", "", false);
        processor.setRangeBinsGui(this);
    }
    
    @Override
    public void announceNewInput() {
        // indexOf uses Double.equals, so a value missing from choices sends -1.
        processor.setRangeBinsIndex(choices.indexOf(deviceValue));
        processor.process();
    }
    
    @Override
    public boolean isSupported() {
        return true;
    }
}
