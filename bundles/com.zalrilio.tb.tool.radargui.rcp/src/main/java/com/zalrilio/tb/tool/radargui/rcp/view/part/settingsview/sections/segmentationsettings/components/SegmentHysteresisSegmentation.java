/*
 * A two-choice radio group for segment hysteresis that registers with the processor passed in and
 * sends the selection to it on input.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessedRadioButtonsComponent;

import org.eclipse.swt.widgets.Composite;

public class SegmentHysteresisSegmentation extends ProcessedRadioButtonsComponent
{
    /**
     * The title order fixes the indices sent to the processor.
     */
    static String[] titles =
    { "Disabled", "Enabled" };
    
    protected SegmentationProcessor processor = null;
    
    public SegmentHysteresisSegmentation(Composite parent, SegmentationProcessor processor)
    {
        super(parent, "Segment Hysteresis", titles);
        this.processor = processor;
        processor.setSegmentationSegmentHysteresisGui(this);
    }

    @Override
    public void announceNewInput()
    {
        // The selection index is passed as it is: 0 for Disabled, 1 for Enabled.
        processor.setSegmentHysteresisEnabled(getSelection());
        processor.process();
    }

}
