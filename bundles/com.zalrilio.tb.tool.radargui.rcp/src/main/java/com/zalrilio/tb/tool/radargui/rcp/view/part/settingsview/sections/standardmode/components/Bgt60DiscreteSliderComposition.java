/*
 * Abstract base for discrete sliders: it keeps the shared processor for subclasses and passes
 * title, unit, both labels and the double flag unchanged to DiscreteSliderComposition.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.IBgt60StandardModeExpertModeComponent;

import org.eclipse.swt.widgets.Composite;

public abstract class Bgt60DiscreteSliderComposition extends DiscreteSliderComposition implements
		IBgt60StandardModeExpertModeComponent {
	protected Bgt60StandardModeExpertModeProcessor processor;

	public Bgt60DiscreteSliderComposition(Composite parent,
			Bgt60StandardModeExpertModeProcessor processor, String title, String unit, String label1,
			String label2, boolean isdouble) {
		super(parent, title, unit, label1, label2, isdouble);
		// Assigned only after the superclass constructor has run.
		this.processor = processor;
	}
}
