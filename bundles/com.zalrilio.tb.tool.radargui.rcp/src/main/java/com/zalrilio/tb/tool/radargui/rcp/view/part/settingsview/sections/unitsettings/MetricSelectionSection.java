/*
 * Builds the "Metric Selection" settings section, which holds two radio-button unit choices, one
 * for speed and one for FFT magnitude, both created inside the inherited sectionClient and tracked
 * in the inherited children list.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.unitsettings;

import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.unitsettings.components.FFTMagnitudeUnitComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.unitsettings.components.SpeedUnitComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class MetricSelectionSection extends ExpandableSection{

	private static final String TITLE = "Metric Selection";
	protected RadioButtonComponent speedUnitComponent;
	protected RadioButtonComponent fftMagnitudeComponent;
	
	public MetricSelectionSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit,
            Form form, int sectionStyle) {
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
	}

	@Override
	public void addComponents() {
		// Clearing first means a repeated call replaces the two components instead of appending
		// duplicates to children.
		children.clear();
		speedUnitComponent = new SpeedUnitComponent(sectionClient);
		children.add(speedUnitComponent);
		
		// Built with the parent-only constructor, so its own selection listener writes the dB
		// choice straight to the user settings.
		fftMagnitudeComponent = new FFTMagnitudeUnitComponent(sectionClient);
		children.add(fftMagnitudeComponent);
		
		
	}
	
	
}
