/*
 * Builds the expandable "Application Settings" section for presence-sensing inputs, supported only
 * when the device exposes the BGT61TRXX endpoint. Each call to addComponents rebuilds the children
 * list inside sectionClient from scratch. It creates a minimum-range and a maximum-range input,
 * each of which registers itself with the presence-sensing user settings as its value changes.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.AbsenceConfirmFlag;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.MaxRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.MinRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.MtiWeight;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.PresenceConfirmFlag;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.RangeHysteresis;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class PresenceSensingSettings extends ExpandableSection {
	
	private static final String TITLE = "Application Settings";
	
	/**
	 * Holds references to the section's inputs, but addComponents assigns only minRange and
	 * maxRange.
	 */
	protected MtiWeight mtiWeight;
	protected MinRange minRange;
	protected MaxRange maxRange;
	protected RangeHysteresis rangeHysteresis;
	protected AbsenceConfirmFlag absenceConfirmFlag;
	protected PresenceConfirmFlag presenceConfirmFlag;

	public PresenceSensingSettings(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
		super(sc, parent, toolkit, form, sectionStyle, TITLE);		
	}
	
	@Override
	public void addComponents() {
		// Clearing first means a repeated call replaces the inputs instead of adding a second copy
		// of each to children.
		children.clear();
		minRange = new MinRange(sectionClient);
		children.add(minRange);
		maxRange = new MaxRange(sectionClient);
		children.add(maxRange);
	}
	
	@Override
	protected boolean isSupported()
	{
		// With no device attached the section reports itself unsupported rather than failing on a
		// null device.
		if (device != null)
			return device.hasEndpoint(EndpointType.BGT61TRXX);
		return false;
	}

}
