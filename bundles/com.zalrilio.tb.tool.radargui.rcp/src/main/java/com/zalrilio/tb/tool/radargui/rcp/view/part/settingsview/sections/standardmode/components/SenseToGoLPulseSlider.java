package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.widgets.Composite;

/**
 * Base class for sliders that need interconnection with SenseToGoLPulse
 * 
 * 
 */
public abstract class SenseToGoLPulseSlider extends SliderComposition implements SenseToGoLPulseInterconnectable
{
    /**
     * Constructor
     * 
     * @param parent
     * @param sliderCompositionData
     * @param isdouble
     */
    public SenseToGoLPulseSlider(Composite parent, SliderCompositionData sliderCompositionData, boolean isdouble)
    {
        // isDouble is set by the SliderComposition constructor, so it already holds the
        // constructor argument here. Integer sliders take their range from the data instead of the
        // default start value.
        super(parent, sliderCompositionData, isdouble);
        // Remember that a normal slider doesnt set a minimum and instead assumes the default starting value is the
        // limit. However, for SenseToGoLPulse this is not the case
        if (!isDouble)
        {
            slider.setMinimum((int) sliderCompositionData.sliderMin);
            slider.setMaximum((int) sliderCompositionData.sliderMax);
            setMiddleValue = false;
        }
    }

    @Override
    abstract public void revert();

    @Override
    public double setValueInGui(double value, double lowerLimit, double upperLimit, String unit)
    {
        // Once the text field is disposed, nothing is updated and value is returned unchanged.
        if (inputText != null && !inputText.isDisposed())
        {
            // Only integer sliders have their range set from the limits; double sliders keep the
            // log scale from the superclass.
            if (!isDouble)
            {
                // Integer sliders take the given limits directly as their range
                slider.setMinimum((int) lowerLimit);
                slider.setMaximum((int) upperLimit);
            }
            // The returned value is the one clamped by the superclass to the rounded limits.
            value = super.setValueInGui(value, lowerLimit, upperLimit, unit);
            updateBackgroundColor();
        }
        return value;
    }
}
