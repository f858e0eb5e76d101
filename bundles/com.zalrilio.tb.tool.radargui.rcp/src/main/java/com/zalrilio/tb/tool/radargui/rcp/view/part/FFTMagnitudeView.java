/*
 * Shows the strongest target's FFT magnitude, chosen by the user's sort setting, as a whole number
 * in a tab view. The dB preference picks both the magnitude's unit and whether the "[dB]" label
 * shows.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import protocol.base.TargetInfo;
import protocol.base.TargetList;

public class FFTMagnitudeView extends SimpleTabView {

    @Override
    protected void displayTarget(TargetList targets) {
        TargetInfo strongestTarget = getStrongestTargetBySettingsCriteria(targets, UserSettingsManager.getInstance().getSortSetting());

        setValue(String.valueOf((int)strongestTarget.getFFTMagnitude(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB())));
        displayUnitLabel(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB(), "[dB]");
    }

    @Override
    protected boolean isSupported() {
        return true;
    }

    @Override
    protected String getPartID() {
        return "com.zalrilio.tb.tool.radargui.rcp.part.fftmagnitude";
    }

}
