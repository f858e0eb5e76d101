/*
 * Radio pair that picks whether a FreqDomainView's x-axis shows range or frequency. loadValue maps
 * the view's current unit to the buttons. validate applies the chosen unit with applySpectrumUnit.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumUnit;
import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import org.eclipse.swt.widgets.Composite;

public class SpectrumXAxisUnitComponent extends RadioButtonComponent {

	private static final String TITLE = "X Axis Unit";

	private FreqDomainView domainView;

	public SpectrumXAxisUnitComponent(Composite parent, Device device, FreqDomainView domainView) {
		super(parent, TITLE, "Range", "Frequency");

		this.domainView = domainView;
		setDevice(device);
	}

	@Override
	public void loadValue() {
		// Any unit other than RANGE selects the Frequency button.
		boolean isRange = domainView.getSpectrumUnit() == SpectrumUnit.RANGE;
		button1.setSelection(isRange);
		button2.setSelection(!isRange);
	}

	@Override
	public void validate() {
		// Maps button1 to RANGE and anything else to FREQUENCY, so only these two units can be
		// applied from here.
		domainView.applySpectrumUnit(button1.getSelection() ? SpectrumUnit.RANGE : SpectrumUnit.FREQUENCY);
	}
}
