/*
 * A discrete slider for the maximum range, picking from a list of choices. The labels beneath it
 * show samples per chirp and chirp time. User input sends the chosen value and its index in
 * choices to the shared Bgt60 processor, then calls process(). setValueInGui hands all the display
 * work to the superclass and then sets the title tooltip.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;

public class MaximumRange extends DiscreteSliderComposition implements Bgt60Interconnectable{
    
    protected String titleTooltip = "";
    
    public MaximumRange(Composite parent, String title, String titleTooltip, String unit) {
        super(parent, title, unit, "Samples per Chirp:", "Chirp Time:", true);
        this.titleTooltip = titleTooltip;
        UserSettingsManager.getBgt60Processor().setMaximumRangeGui(this);
    }
    
    @Override
    public void announceNewInput() {
        UserSettingsManager.getBgt60Processor().setMaxRange(deviceValue);
        // indexOf compares with Double.equals and yields -1 when deviceValue is not in choices.
        UserSettingsManager.getBgt60Processor().setSelectedMaxRangeIndex(choices.indexOf(deviceValue));
        UserSettingsManager.getBgt60Processor().process();
    }
    
    public void setValueInGui(ArrayList<Double> newChoices, int index, String label1Text, String label1Tooltip, String label2Text, String unit, boolean isChanged, boolean isEnable){
        // The superclass update runs before the disposal check, which guards only the tooltip step
        // below.
        super.setValueInGui(newChoices, index, label1Text, label1Tooltip, label2Text, unit, isChanged, isEnable);
        if (inputText == null || inputText.isDisposed()) {
            return;
        }
        // The comparison is made after the superclass update. newChoices.get(index) throws when
        // index is outside the list. The concatenation uses Double.toString, so 1.5 compares as
        // "1.5".
        if (!inputText.getText().equals(newChoices.get(index) + "") || !newChoices.equals(choices)) {
            this.titleLabel.setToolTipText(this.titleTooltip);
        }
    }
}
