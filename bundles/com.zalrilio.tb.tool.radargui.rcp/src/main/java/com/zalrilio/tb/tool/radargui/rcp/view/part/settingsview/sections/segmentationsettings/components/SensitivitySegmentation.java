/*
 * A Low, Medium, High radio group for segmentation sensitivity that registers with the
 * segmentation processor and converts between button positions and processor values in both
 * directions.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ProcessedRadioButtonsComponent;

import org.eclipse.swt.widgets.Composite;

public class SensitivitySegmentation extends ProcessedRadioButtonsComponent
{
    static String[] titles =
    { "Low", "Medium", "High" };

    public SensitivitySegmentation(Composite parent)
    {
        super(parent, "Sensitivity", titles);
        UserSettingsManager.getSegmentationProcessor().setSegmentationSensitivityGui(this);
    }

    @Override
    public void setValueInGui(int value)
    {
        setSelection(getSelectionForValue(value));
    }

    @Override
    public void announceNewInput()
    {
        UserSettingsManager.getSegmentationProcessor().setSensitivity(getValueForSelection(getSelection()));
        UserSettingsManager.getSegmentationProcessor().process();
    }

    /**
     * Reverses the order: Low at 0 gives 3, Medium gives 2, High at 2 gives 1, and any other
     * selection falls back to 2.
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
     * Inverse of getValueForSelection, so a value of 3 selects Low at 0 and maps back to 3;
     * unknown values select Medium.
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
