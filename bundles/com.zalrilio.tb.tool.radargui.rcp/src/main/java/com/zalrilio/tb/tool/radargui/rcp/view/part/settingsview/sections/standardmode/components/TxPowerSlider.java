/*
 * Integer slider for TX power, held within UserSettingsManager's TX power limits. It registers
 * with the given expert mode processor, sends each committed value to it as an int and reruns
 * processing. Refreshed values arrive through the four-argument setValueInGui, together with a
 * shape number and the changed and enabled flags.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.widgets.Composite;

/**
 * Slider for the TX power
 * 
 * 
 */
public class TxPowerSlider extends SliderComposition
{
    protected Bgt60StandardModeExpertModeProcessor processor;
    /**
     * Static, so every instance shares it: the label title of the last slider constructed is the
     * one used when the shape suffix is added.
     */
    protected static String NAME = "";

    /**
     * Constructor
     * 
     * @param parent
     */
    public TxPowerSlider(final ExpandableSection antennaConfiguration, Composite parent, SliderCompositionData data,
            Bgt60StandardModeExpertModeProcessor processor)
    {
        super(parent, data, false);
        this.processor = processor;
        NAME = data.labelTitle;

        slider.setMinimum(UserSettingsManager.TX_POWER_LOWER_LIMIT);
        slider.setMaximum(UserSettingsManager.TX_POWER_UPPER_LIMIT);
        setMiddleValue = false;
        slider.setToolTipText(
                "Default board calibrations are stored for Maximum TX Power. Changing to another TX power level requires re-calibration");

        setTxPowerGui();
    }

    /**
     * sets this as the GUI for processor
     */
    protected void setTxPowerGui()
    {
        // Registration sits in its own protected method, so subclasses can override it.
        processor.setTxPowerGui(this);
    }

    @Override
    protected void announceNewInput()
    {
        processor.setTxPower((int) deviceValue);
        processor.process();
    }

    /**
     * Sets the TX Power in GUI
     */
    public void setValueInGui(int value, int shape, boolean isChanged, boolean isEnabled)
    {
        if (inputText != null && !inputText.isDisposed())
        {

            // The base call clamps the value and rewrites the text. If the text then differs from
            // the raw value, as when the value lay outside the limits, the raw value is written to
            // the text and the slider below.
            super.setValueInGui(value, UserSettingsManager.TX_POWER_LOWER_LIMIT, UserSettingsManager.TX_POWER_UPPER_LIMIT, "");
            int i = 0;
            // An empty box counts as 0 in the comparison.
            if (!inputText.getText().isEmpty())
            {
                i = Integer.parseInt(inputText.getText());
            }
            if (value != i)
            {
                inputText.setText(Integer.toString(value));
                slider.setSelection(value * sliderDivideFactor);
            }
            // A shape of -1 leaves the title unchanged; shape 2 gives NAME followed by " (2)".
            if (shape != -1)
            {
                this.setTitle(NAME + " (" + shape + ")");
            }
            this.setChangedBackgroundColor(isChanged);
            super.setEnable(isEnabled);
        }
    }
}
