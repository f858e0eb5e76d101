/*
 * Builds the ADC Settings section of the standard-mode view from four components: sample rate,
 * Decimation, sample time and double-MSB time. Each component gets the section's processor cast to
 * Bgt60StandardModeExpertModeProcessor. setVisible keeps the section hidden while a device other
 * than a Bgt60trxx is connected, and validateValues accepts every state.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Decimation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.DoubleMSBTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleTime;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class AdcSettingsSection extends ExpandableSection {

	private final static String TITLE = "ADC Settings";

	protected SampleRate sampleRate;
	protected Decimation tracking;
	protected SampleTime sampleTime;
	protected DoubleMSBTime doubleMSBTime;
	
	public AdcSettingsSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle, Bgt60StandardModeExpertModeProcessor processor) {
		super(sc, parent, toolkit, form, sectionStyle, TITLE, processor);
	}

	@Override
	public void setVisible(boolean visible) {
		// A hide request is always honoured. A show request becomes a hide only when a device is
		// known and it is not a Bgt60trxx; with no device the request passes through unchanged.
		if (device != null) {
			if (visible && !device.isBgt60trxx()) {
				visible = false;
			}
		}
		super.setVisible(visible);
	}

	@Override
	public void addComponents() {

		// Both lists are emptied first, so a second call rebuilds the components instead of adding
		// duplicates to children.
		children.clear();
		separators.clear();

		// The sample-rate limits of 500 to 2424 kHz appear twice: once as label text and once as
		// the numeric slider bounds 500.0 and 2424.0.
		SliderCompositionData sampleRateProperties = new SliderCompositionData (
		        "Sample Rate",
		        "[kHz]",
		        "500",
		        "2424",
		        "",
		        false,
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        "",
		        500.0,
		        2424.,
		        1,
		        1);
		// The cast throws ClassCastException if processor holds any other type.
		sampleRate = new SampleRate(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor, sampleRateProperties);

		children.add(sampleRate);
		
		tracking = new Decimation(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
		children.add(tracking);
		
        sampleTime = new SampleTime(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
        children.add(sampleTime);
        
        doubleMSBTime = new DoubleMSBTime(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
        children.add(doubleMSBTime);
        
	}

	@Override
	public boolean validateValues() {
		// No cross-check is made here; every combination counts as valid.
		return true;
	}

}
