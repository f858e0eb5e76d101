/*
 * A slider for the segmentation maximum range that registers with the processor passed in,
 * forwards user input to it and accepts values pushed back from it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Composite;

public class MaximumRangeSegmentation extends SliderComposition
{
    protected SegmentationProcessor processor = null;

    public MaximumRangeSegmentation(Composite parent, SliderCompositionData MaximumRangeData, SegmentationProcessor processor)
    {
        super(parent, MaximumRangeData, true);
        // The processor is used right away, so it must not be null.
        this.processor = processor;
        this.processor.setMaximumRangeSegmentationGui(this);
    }

    public void setValueInGui(double value, double minLimit, double maxLimit, double defaultValue, boolean isChanged)
    {
        // The text is only written while the input field exists, but the changed highlight is
        // applied either way.
        if (inputText != null && !inputText.isDisposed())
        {
            super.setValueInGui(value, minLimit, maxLimit, "[m]");
        }
        setChangedBackgroundColor(isChanged);
    }

    @Override
    public void processValue()
    {
        processor.process();
    }

    @Override
    public void announceNewInput()
    {
        // Stores the new range before processing so the run sees it.
        processor.setMaximumRange(deviceValue);
        processor.process();
    }
}
