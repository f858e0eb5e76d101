/*
 * A discrete slider for one segment's field of view in degrees. It registers at its segment slot
 * in the segmentation processor, sends new input there, and can keep its changed-value highlight
 * fixed on.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.DiscreteSliderComposition;

import org.eclipse.swt.widgets.Composite;

public class FieldOfViewSegmentation extends DiscreteSliderComposition
{
    
    /**
     * Zero-based slot in the processor; the label adds one, so index 0 reads Field of View S1.
     */
    protected int segmentIndex = -1;
    protected boolean allowBackgroundClearing = true;
        
    public FieldOfViewSegmentation(Composite parent, int segmentIndex)
    {
        super(parent, "Field of View S" + (segmentIndex + 1), "[°]", "", "", true);
        this.segmentIndex = segmentIndex;
        
        UserSettingsManager.getSegmentationProcessor().setFieldOfViewSegmentGui(this, segmentIndex);
    }

    @Override
    public void announceNewInput()
    {
        // Stores the value before processing so the processor runs with the new field of view.
        UserSettingsManager.getSegmentationProcessor().setFieldOfViewValue(segmentIndex, deviceValue);
        UserSettingsManager.getSegmentationProcessor().process();
    }
    
    @Override
    public void processValue()
    {
        UserSettingsManager.getSegmentationProcessor().process();
    }

    public void updateLayout()
    {
        // Lays out the composite four levels above the parent, so this depends on the exact
        // nesting the section builds.
        parent.getParent().getParent().getParent().getParent().layout(true, true);
    }
    
    public void forbidBackgroundClearing()
    {
        setChangedBackgroundColor(true);
        allowBackgroundClearing = false;
    }
    
    public void allowBackgroundClearing()
    {
        allowBackgroundClearing = true;
    }
    
    @Override
    protected void updateBackgroundColor()
    {
        // While clearing is forbidden, the changed highlight stays on instead of being reset by
        // the base logic.
        if (allowBackgroundClearing)
        {
            super.updateBackgroundColor();
        }
        else
        {
            setChangedBackgroundColor(true);
        }        
    }
}
