/*
 * Adapts the labeled multi-radio-button layout to the IComponent contract. Subclasses supply
 * loadValue, which runs when a device is set and on revert. The remaining methods do nothing or
 * return an empty string, and the component always reports itself supported.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiRadioButtonLayout;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

public abstract class MultiRadioButtonComponent extends LabeledMultiRadioButtonLayout implements IComponent {
	protected Device device;

	/**
	 * Empty selection handler that subclasses may attach to their buttons or replace.
	 */
	protected SelectionAdapter radioButtonListener = new SelectionAdapter() { };

	public MultiRadioButtonComponent(Composite parent, String labelTitle, String[] titles) {
		super(parent, labelTitle, titles);
	}

	@Override
	public void setDevice(Device device) {
		// The device is stored first, then values are loaded, then onDeviceChange runs, so both
		// later calls see the new device.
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
	public void clear() { }

	@Override
	public String getTitle() {
		String ret = "";
		//TODO not implemented yet.
		return ret;
	}

	@Override
	public String getStringValue() {
		// Returns an empty string, so nothing is written for this component when its value is
		// saved as text.
		return "";
	}

	@Override
	public void setValueFromXmlString(String value) {
	}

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
		return "";
	}
}
