/*
 * Abstract base for sliders: it stores the shared processor for subclasses and passes the slider
 * data and the double flag unchanged to SliderComposition.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.IBgt60StandardModeExpertModeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.widgets.Composite;

public abstract class Bgt60SliderComposition extends SliderComposition implements
        IBgt60StandardModeExpertModeComponent
{
    protected Bgt60StandardModeExpertModeProcessor processor;

    public Bgt60SliderComposition(Composite parent, Bgt60StandardModeExpertModeProcessor processor, SliderCompositionData sliderCompositionData, boolean isdouble)
    {
        super(parent, sliderCompositionData, isdouble);
        // Set after the superclass constructor returns, so code run by that constructor sees null
        // here.
        this.processor = processor;
    }
}
