/*
 * Show/Hide radio pair for target data in a FreqDomainView. loadValue copies the view's target
 * flag into the buttons. validate writes button1's state back to the view.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import org.eclipse.swt.widgets.Composite;

public class SpectrumTargetComponent extends RadioButtonComponent {

	private static final String TITLE = "Targets";
	
	private static final String VISIBLE = "Show";
	private static final String INVISIBLE = "Hide";

	private FreqDomainView domainView;

	public SpectrumTargetComponent(Composite parent, Device device, FreqDomainView domainView) {
		super(parent, TITLE, VISIBLE, INVISIBLE);

		this.domainView = domainView;
		setDevice(device);
	}

	@Override
	public void loadValue() {
		boolean isDataVisible = domainView.isTargetDataVisible();
		// Both buttons are set, so exactly one stays selected, whatever the previous state was.
		button1.setSelection(isDataVisible);
		button2.setSelection(!isDataVisible);
	}

	@Override
	public void validate() {		
		// Only button1 is read; Hide is its complement, so an unselected Show hides the targets.
		domainView.setTargetdDataVisible(button1.getSelection());
	}
}
