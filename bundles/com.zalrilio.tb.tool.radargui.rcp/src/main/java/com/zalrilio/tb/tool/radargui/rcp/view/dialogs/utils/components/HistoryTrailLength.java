/*
 * A numeric input for the number of trail dots, bounded by SegmentationProcessor's lower and upper
 * limits and started at its default. It reads from and writes back to the processor given at
 * construction: loadValue shows the processor's current count, and validate stores the entered
 * integer in it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * Number of trail dots component
 * 
 */
public class HistoryTrailLength extends InputValueComponent
{
   /**
    * Must be non-null, because loadValue and validate both call it without a check.
    */
   protected SegmentationProcessor processor= null;

    public HistoryTrailLength(Composite parent, SegmentationProcessor processor)
    {
        super(parent, "Number of Trail Dots", "", false);
        this.processor = processor;
        initialize(SegmentationProcessor.NUMBER_OF_TRAILING_DOTS_LOWER_LIMIT, 
                   SegmentationProcessor.NUMBER_OF_TRAILING_DOTS_UPPER_LIMIT, 
                   SegmentationProcessor.DEFAULT_NUMBER_OF_TRAILING_DOTS); 
    }
    
    @Override
    public void loadValue() 
    {
        this.setDeviceValue(processor.getNumberOfTrailingDots());
    }
    
    @Override
    public void validate()
    {
        // validate writes the value into the processor as well, so calling it changes the
        // segmentation setting immediately.
        processor.setNumberOfTrailingDots(this.getIntValue());
    }

    @Override
    public void onDeviceChange() 
    {
        
    }

    @Override
    public boolean isSupported() 
    {
        return true;
    }

}
