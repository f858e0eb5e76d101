/*
 * A Low, Medium, High radio group for static target removal that registers with the processor
 * passed in and translates between button positions and processor values.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.SegmentationProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessedRadioButtonsComponent;

import org.eclipse.swt.widgets.Composite;

public class StaticTargetRemovalSegmentation extends ProcessedRadioButtonsComponent
{
    static String[] titles =
    { "Low", "Medium", "High" };

    protected SegmentationProcessor processor = null;

    public StaticTargetRemovalSegmentation(Composite parent, SegmentationProcessor processor)
    {
        super(parent, "Static Target Removal", titles);
        this.processor = processor;
        processor.setStaticTargetRemovalGui(this);
    }

    @Override
    public void setValueInGui(int value)
    {
        setSelection(getSelectionForValue(value));
    }

    @Override
    public void announceNewInput()
    {
        // The selection is converted before it is stored, then the processor runs with the new
        // level.
        processor.setStaticTargetRemoval(getValueForSelection(getSelection()));
        processor.process();
    }

    /**
     * High, at position 2, becomes 1 and Low, at 0, becomes 3; out-of-range selections default to
     * 2.
     */
    protected int getValueForSelection(int selection)
    {
        switch (selection)
        {
            case 0:
                return 3;
            case 1:
                return 2;
            case 2:
                return 1;
            default:
                return 2;
        }
    }

    /**
     * Mirrors the mapping above, with any value outside 1 to 3 selecting Medium.
     */
    protected int getSelectionForValue(int value)
    {
        switch (value)
        {
            case 1:
                return 2;
            case 2:
                return 1;
            case 3:
                return 0;
            default:
                return 1;
        }
    }

}
