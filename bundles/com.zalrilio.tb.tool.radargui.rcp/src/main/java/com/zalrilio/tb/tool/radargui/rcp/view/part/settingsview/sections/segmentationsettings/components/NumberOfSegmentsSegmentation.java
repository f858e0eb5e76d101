/*
 * A drop-down for the number of segments that registers with the segmentation processor, sends the
 * chosen count to it and takes updated choices back from it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessableDropDownComponent;

import org.eclipse.swt.widgets.Composite;

public class NumberOfSegmentsSegmentation extends ProcessableDropDownComponent
{

    public NumberOfSegmentsSegmentation(Composite parent)
    {
        super(parent, "Number of Segments", "", false, true, 50);
        UserSettingsManager.getSegmentationProcessor().setNumberOfSegmentsSegmentationGui(this);
    }

    @Override
    public void announceNewInput()
    {
        // Choices map to counts by position: index 0 is one segment, index 2 is three.
        UserSettingsManager.getSegmentationProcessor().setNumberOfSegments(getSelectedIndex() + 1);
        UserSettingsManager.getSegmentationProcessor().process();
    }

    public void setValueInGui(int[] possibleValues, int index, boolean isChanged, boolean isEnabled)
    {
        if (inputCombo != null && !inputCombo.isDisposed())
        {
            // Choices are rebuilt only when the offered values differ, so an unchanged list is not
            // repopulated.
            if (isArrayChanged(possibleValues))
            {
                populateChoices(possibleValues);
                setValue(index);
            }

            if (index != getSelectedIndex())
            {
                selectByIndex(index);
            }
            setChangedBackgroundColor(isChanged);
            setEnable(isEnabled);
        }
    }

    @Override
    public boolean isSupported()
    {
        // Always shown, unlike the section itself, which checks the device and the
        // sub-application.
        return true;
    }
}
