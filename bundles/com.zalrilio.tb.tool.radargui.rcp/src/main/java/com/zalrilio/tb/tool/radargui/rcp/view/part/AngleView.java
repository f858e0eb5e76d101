/*
 * Shows the strongest target's azimuth, picked by the user's sort setting, as whole degrees in a
 * tab view, or "N/A" when the static switch is off. Values are never written for a device whose
 * short name is Distance2Go.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import protocol.base.TargetInfo;
import protocol.base.TargetList;

public class AngleView extends SimpleTabView {

    /**
     * Static, so setEnabled switches every AngleView at once; it starts true.
     */
    protected static boolean enabled = true;

    @Override
    protected void displayTarget(TargetList targets) {
        if (enabled) {
            TargetInfo strongestTarget = getStrongestTargetBySettingsCriteria(targets, UserSettingsManager.getInstance().getSortSetting());
            // The int cast drops any fraction, so an azimuth of 12.9 is shown as "12".
            setValue(String.valueOf((int) strongestTarget.azimuth));
            displayUnitLabel(true, "[°]");
        } else {
            setValue(String.valueOf("N/A"));
            displayUnitLabel(false, "");
        }
    }

    @Override
    protected boolean isSupported() {
        return true;
    }

    @Override
    protected String getPartID() {
        return "com.zalrilio.tb.tool.radargui.rcp.part.angleview";
    }

    public static void setEnabled(boolean enable) {
        enabled = enable;
    }

    @Override
    protected void setValue(String value) {

        // This also blocks the "N/A" text from displayTarget for such a device.
        if(!isDistanceToGoDevice()) {
            super.setValue(value);
        }
    }

    protected boolean isDistanceToGoDevice() {

        // With no device the view is not treated as Distance2Go, so values are shown.
        if(device != null) {
            return (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go"));
        }
        else {
            return false;
        }
    }
}
