/*
 * Builds the SPU Configuration section from twelve components. They cover SPU mode, high
 * resolution, window, length, bin count and gain for both FFT stages, plus a record-FFT-data
 * option. Eleven of them take the section's processor cast to
 * Bgt60StandardModeExpertModeProcessor, while RecordFftData is built from the parent composite
 * alone. The section hides itself for any connected device that is not a Bgt60trxx and reports
 * unsupported when no device is set. validateValues accepts every value.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.DopplerBins;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft1Gain;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft1HighResolution;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft1Length;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft1Window;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft2Gain;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft2HighResolution;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft2Length;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.Fft2Window;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RangeBins;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RecordFftData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SpuModeComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class SpuConfigurationSection extends ExpandableSection {

	private final static String TITLE = "SPU Configuration";

	protected SpuModeComponent spuMode;
	protected Fft1HighResolution fft1HighResolution;
	protected Fft2HighResolution fft2HighResolution;
	protected Fft1Window fft1Window;
	protected Fft2Window fft2Window;
	protected Fft1Length fft1Length;
	protected RangeBins rangeBins;
	protected Fft2Length fft2Length;
	protected DopplerBins dopplerBins;
	protected Fft1Gain fft1Gain;
	protected Fft2Gain fft2Gain;
	protected RecordFftData recordFftData;
	
	public SpuConfigurationSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle, Bgt60StandardModeExpertModeProcessor processor) {
		super(sc, parent, toolkit, form, sectionStyle, TITLE, processor);
	}

	@Override
	public void setVisible(boolean visible) {
		// A hide request always holds, and a show request is turned into a hide only for a known
		// device that is not a Bgt60trxx.
		if (device != null) {
			if (visible && !device.isBgt60trxx()) {
				visible = false;
			}
		}
		super.setVisible(visible);
	}

	@Override
	public void addComponents() {

		// Emptying both lists first keeps repeated calls from stacking duplicate components in
		// children.
		children.clear();
		separators.clear();

		// The creation order sets the order in children. Mode comes first, then the paired FFT 1
		// and FFT 2 options, with each length directly followed by its bin count, then the gains
		// and recording.
		spuMode = new SpuModeComponent(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
		children.add(spuMode);
		
		fft1HighResolution = new Fft1HighResolution(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
		children.add(fft1HighResolution);
		
		fft2HighResolution = new Fft2HighResolution(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
		children.add(fft2HighResolution);
		
		fft1Window = new Fft1Window(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
		children.add(fft1Window);
		
		fft2Window = new Fft2Window(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
		children.add(fft2Window);
		
		// The length and bin components also take their label text as the third argument.
		fft1Length = new Fft1Length(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor, "FFT 1 Length");
		children.add(fft1Length);
		
		rangeBins = new RangeBins(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor, "Range Bins");
		children.add(rangeBins);
		
		fft2Length = new Fft2Length(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor, "FFT 2 Length");
		children.add(fft2Length);

		dopplerBins = new DopplerBins(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor, "Doppler Bins");
		children.add(dopplerBins);
		
		fft1Gain = new Fft1Gain(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
		children.add(fft1Gain);
		
		// Every cast here throws ClassCastException if processor holds a type other than
		// Bgt60StandardModeExpertModeProcessor.
		fft2Gain = new Fft2Gain(sectionClient, (Bgt60StandardModeExpertModeProcessor)processor);
        children.add(fft2Gain);
        
        // RecordFftData is the only child created without the processor.
        recordFftData = new RecordFftData(sectionClient);
        children.add(recordFftData);

	}

	@Override
	public boolean validateValues() {
		// No check is made here; true is returned in every case.
		return true;
	}

	@Override
	protected boolean isSupported() {
		// A null device gives false, while setVisible lets the request through in that case.
		if (device != null) {
			return device.isBgt60trxx();
		}
		return false;
	}
}
