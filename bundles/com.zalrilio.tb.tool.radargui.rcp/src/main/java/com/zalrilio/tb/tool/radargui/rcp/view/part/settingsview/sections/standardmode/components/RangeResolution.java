/*
 * A slider control for the range resolution, with label7 showing bandwidth text. It is registered
 * with the shared Bgt60 processor. User input sends deviceValue and then calls process().
 * setValueInGui redraws the slider and the label only when the value or a bound changed. The
 * changed colour and the enabled state are set on every call.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.widgets.Composite;

public class RangeResolution extends SliderComposition implements Bgt60Interconnectable{    
    
    public RangeResolution(Composite parent, SliderCompositionData rangeResolutionData) {
        super(parent, rangeResolutionData, true);
        UserSettingsManager.getBgt60Processor().setRangeResolutionGui(this);
    }
    
    @Override
    public void announceNewInput() {
        UserSettingsManager.getBgt60Processor().setRangeResolution(deviceValue);
        UserSettingsManager.getBgt60Processor().process();
    }

    public void setValueInGui(double value, double minLimit, double maxLimit, String bandwidthText, String bandwidthTooltip, String unit, boolean isChanged, boolean isEnabled){
        if (this.inputText == null || this.inputText.isDisposed()) {
            return;
        }
        if (value != deviceValue || minLimit != minInput || maxLimit != maxInput) {
            // The unqualified four-argument call resolves to the inherited overload, which updates
            // the slider, the text and the bounds.
            setValueInGui(value, minLimit, maxLimit, unit);
            label7.setText(bandwidthText);
            label7.setToolTipText(bandwidthTooltip);
            // The parent is laid out again so the new bandwidth text fits.
            label7.getParent().layout();
        }
        setChangedBackgroundColor(isChanged);
        // Unlike MaxSpeedUP, this uses the unqualified setEnable, so any override of it applies.
        setEnable(isEnabled);
    }
    
    
}
