/*
 * Adapts the labeled multi-checkbox layout to the IComponent contract. Subclasses must supply
 * loadValue, which runs whenever a device is set or a revert is requested. Most other contract
 * methods are empty or return fixed answers, such as always being supported and having no invalid
 * text.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

public abstract class MultiCheckboxComponent extends LabeledMultiCheckboxLayout implements IComponent {
	protected Device device;
	/** Text describing a change the user made, shown before applying */
	protected String valueChanged = "";

	/** The subclass builds the checkboxes itself */
	public MultiCheckboxComponent(Composite parent) {
		// Leaves the layout without titled checkboxes, for subclasses that create their own.
		super(parent);
	}

	/**
	 * Empty selection handler that subclasses may attach to their buttons or replace.
	 */
	protected SelectionAdapter radioButtonListener = new SelectionAdapter() { };

	public MultiCheckboxComponent(Composite parent, String labelTitle, String[] titles) {
		super(parent, labelTitle, titles);
	}

	@Override
	public void setDevice(Device device) {
		// The device is stored before loadValue and onDeviceChange run, so both see the new
		// device.
		this.device = device;
		loadValue();
		onDeviceChange();
	}

	@Override
	public abstract void loadValue();

	@Override
	public void revert() {
		loadValue();
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public String getTitle() {
		return super.getTitle();
	}

	@Override
	public String getStringValue() {
		// Turns whatever the layout reports as selected into text by string concatenation.
		return "" + super.getSelection();
	}

	public @Override
	void setValueFromXmlString(String value){
	}

	@Override
	public void clear() { }

	@Override
	public void onDeviceChange() { }

	@Override
	public void loadDefaultValue() { }

	@Override
	public void validate() { }

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException { }

	@Override
	public String getInvalidText() {
		return "";
	}

	@Override
	public String getChangedText() {
		// Stays empty unless a subclass writes valueChanged.
		return valueChanged;
	}
}
