/*
 * Builds the Speed Configuration section in this order: an EnableSpeed toggle, a maximum-speed
 * slider, a speed-resolution display and a frame-rate slider. Both sliders receive the section
 * itself. warnThroughChirpToChirpTime sends a warning to the application log and to the
 * maximum-speed component. Visibility and separator handling follow the same Bgt60trxx rule as the
 * range section.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.EnableSpeed;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.FrameRateUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.MaxSpeedUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SpeedResolution;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.logger.ApplicationLogger;

public class SpeedConfigurationSection extends ExpandableSection {

	private final static String TITLE = "Speed Configuration";

	protected Composite contentComposite;
	protected Composite expertButtonsComposite;

	protected MaxSpeedUP maxSpeed;
	protected SpeedResolution speedResolution;
	protected FrameRateUP frameRateUP;
	protected EnableSpeed singleChirp;

	public SpeedConfigurationSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form,
			int sectionStyle) {
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
	}

	@Override
	public void setVisible(boolean visible) {
		// A show request becomes a hide only for a known device that is not a Bgt60trxx, and a
		// null device leaves the request unchanged.
		if (device != null) {
			if (visible && !device.isBgt60trxx()) {
				visible = false;
			}
		}

		super.setVisible(visible);
	}

	@Override
	public void addComponents() {

		children.clear();
		separators.clear();

		// The EnableSpeed component is kept in the field singleChirp.
		singleChirp = new EnableSpeed(sectionClient);
		children.add(singleChirp);

		// The speed limits of 0.25 to 25 m/s appear as text and as 250.0 and 25 000.0, the same
		// values times 1000. The extra row shows "Pulse Repetition Time:" starting at 0 ms.
		SliderCompositionData maxSpeedUPData = new SliderCompositionData("Maximum Speed", "[m/s]", "0.25", "25", "", true, "", "Pulse Repetition Time:", "0[ms]", "", "", "", "", "", "", 250.0, 25_000.0, 1, UserSettingsManager.SPEED_PRECISION_FACTOR);
		// Passing this gives the slider a reference back to the section.
		maxSpeed = new MaxSpeedUP(this, sectionClient, maxSpeedUPData);
		children.add(maxSpeed);

		speedResolution = new SpeedResolution(sectionClient, "Speed Resolution", "[m/s]");
		children.add(speedResolution);

		// The label text runs from "0.1" to "310" Hz, while the numeric bounds are 1.0 and 310.0,
		// used together with FRAME_RATE_PRECISION_FACTOR.
		SliderCompositionData FrameRateUPData = new SliderCompositionData("Frame Rate", "[Hz]", "0.1", "310", "", true, "", "", "", "", "", "", "", "", "", 1.0, 310.0, 1, UserSettingsManager.FRAME_RATE_PRECISION_FACTOR);
		frameRateUP = new FrameRateUP(this, sectionClient, FrameRateUPData);
		children.add(frameRateUP);

	}

	public void warnThroughChirpToChirpTime(String warning, String tooltip) {
		// The warning is logged first and then passed, with its tooltip, to the maximum-speed
		// component. That component is null until addComponents has run, so calling this earlier
		// throws NullPointerException.
		ApplicationLogger.getInstance().warning(warning);
		maxSpeed.warnThroughChirpToChirpTime(warning, tooltip);
	}

	@Override
	public void deviceChanged() {
		super.deviceChanged();

		// All separators are shown with no device, each follows its own support with a Bgt60trxx,
		// and they stay unchanged with any other device.
		if (device == null) {
			for (SeparatorComponent s : separators) {
				s.setVisible(true);
			}
		} else {
			if (isSupported()) {
				for (SeparatorComponent s : separators) {
					s.setVisible(s.isSupported());
				}
			}
		}
	}

	@Override
	protected boolean isSupported() {
		// Without a device this reports the section as unsupported.
		if (device != null) {
			return device.isBgt60trxx();
		}
		return false;
	}
}
