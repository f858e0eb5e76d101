/*
 * Builds the Units Configuration section from one radio-button component for range units and one
 * for speed units. It follows the shared standard-mode rules: it is hidden for a connected device
 * that is not a Bgt60trxx, unsupported with no device, and valid in every case.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RangeRadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SpeedRadioButtonComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class UnitsConfigurationSection extends ExpandableSection {

	private final static String TITLE = "Units Configuration";

	protected Composite contentComposite;
	protected Composite expertButtonsComposite;

	protected RangeRadioButtonComponent rangeRadioButtonComponent;
	protected SpeedRadioButtonComponent speedRadioButtonComponent;

	public UnitsConfigurationSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form,
			int sectionStyle) {
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
	}

	@Override
	public void setVisible(boolean visible) {
		// A show request becomes a hide only when a device is known and it is not a Bgt60trxx.
		if (device != null) {
			if (visible && !device.isBgt60trxx()) {
				visible = false;
			}
		}

		super.setVisible(visible);
	}

	@Override
	public void addComponents() {

		// Clearing first means a rebuild replaces the two components rather than duplicating them.
		children.clear();
		separators.clear();

		rangeRadioButtonComponent = new RangeRadioButtonComponent(sectionClient);
		children.add(rangeRadioButtonComponent);

		speedRadioButtonComponent = new SpeedRadioButtonComponent(sectionClient);
		children.add(speedRadioButtonComponent);
	}

	@Override
	public boolean validateValues() {
		// The results of super.validateValues and isSupported are not used, and true is always
		// returned.
		super.validateValues();
		isSupported();
		return true;
	}

	@Override
	protected boolean isSupported() {
		if (device != null) {
			return device.isBgt60trxx();
		}
		return false;
	}
}
