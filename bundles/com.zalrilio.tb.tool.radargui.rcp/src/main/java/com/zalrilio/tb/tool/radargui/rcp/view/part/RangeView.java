/*
 * Displays the radius of the target picked by the user's sort setting, formatted to two decimals,
 * with the configured range unit beside it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import protocol.base.TargetInfo;
import protocol.base.TargetList;

public class RangeView extends SimpleTabView
{
    @Override
    protected void displayTarget(TargetList targets)
    {
        TargetInfo strongestTarget = getStrongestTargetBySettingsCriteria(targets, UserSettingsManager.getInstance().getSortSetting());
        // Width 5 with two decimals pads short values, so 3.456 becomes " 3.46".
        setValue(String.format("%5.2f", getRadiusConverted(strongestTarget.radius)));
        displayUnitLabel(true, UserSettingsManager.getInstance().getRangeUnit().toString());
    }

    @Override
    protected boolean isSupported()
    {
        // Range display is offered for every device.
        return true;
    }

    @Override
    protected String getPartID()
    {
        return "com.zalrilio.tb.tool.radargui.rcp.part.rangeview";
    }
}
