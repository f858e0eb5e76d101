/*
 * A slider control for the maximum speed, with label7 showing chirp-to-chirp time text beside it.
 * It is registered with the shared Bgt60 processor. User input sends deviceValue and then calls
 * process(). The processor returns the value, the bounds and the label text through setValueInGui.
 * warnThroughChirpToChirpTime replaces the label text and tooltip with a warning in the invalid
 * colour. setEnable forces the control disabled unless the processor reports multiple chirps.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.SpeedConfigurationSection;

import org.eclipse.swt.widgets.Composite;

public class MaxSpeedUP extends SliderComposition implements Bgt60Interconnectable{
    
    public MaxSpeedUP(SpeedConfigurationSection speedConfiguration, Composite parent, SliderCompositionData maxSpeedUPData) {
        super(parent, maxSpeedUPData, true);
        UserSettingsManager.getBgt60Processor().setMaxSpeedGui(this);
    }
    
    @Override
    public void announceNewInput() {
        UserSettingsManager.getBgt60Processor().setMaximumSpeed(deviceValue);
        UserSettingsManager.getBgt60Processor().process();
    }

    public void setValueInGui(double value, double minLimit, double maxLimit, String chirpToChirpTimeText, String chirpToChirpTimeTooltip, String unit, boolean isChanged, boolean isEnabled){
        if (this.inputText == null || this.inputText.isDisposed()) {
            return;
        }
        // The label text and tooltip are applied only in the same case as the slider update. When
        // the value and both bounds match, new texts passed in are not shown.
        if (value != deviceValue || minLimit != minInput || maxLimit != maxInput) {  
            // The superclass updates the slider, the text and the bounds for the given unit.
            value = super.setValueInGui(value, minLimit, maxLimit, unit);
            label7.setText(chirpToChirpTimeText);
            label7.setToolTipText(chirpToChirpTimeTooltip);
            // The parent is laid out again because the new label text can change its width.
            label7.getParent().layout();
        }
        setChangedBackgroundColor(isChanged);
        // This calls super.setEnable directly, so the multiple-chirp rule in this class's
        // setEnable is not applied here.
        super.setEnable(isEnabled);
    }
    
    public void warnThroughChirpToChirpTime(String warning, String tooltip) {
        if (this.label7 == null || this.label7.isDisposed()) {
            return;
        }
        this.label7.setText(warning);
        this.label7.setForeground(DefaultCustomizationScheme.KEYWORD_INVALID_COLOR);
        this.label7.setToolTipText(tooltip);
        this.label7.getParent().layout();
    }
        
    public void setEnable(boolean enabled) {
        // Whatever the caller asks, the control is enabled only when the processor reports
        // multiple chirps.
        if (!UserSettingsManager.getBgt60Processor().isMultipleChirp()) {
            enabled = false;
        }
        super.setEnable(enabled);
    }
}
