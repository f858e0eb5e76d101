/*
 * Adapts a labeled two-option radio button layout to the IComponent contract. Its value is
 * exchanged as the layout's selection string: getStringValue reads it and setValueFromXmlString
 * writes it back. Unlike the multi-option components, setting a device only calls onDeviceChange
 * and does not reload the value. Subclasses supply loadValue, which revert calls.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledRadioButtonLayout;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

import protocol.logger.ApplicationLogger;

/**
 * Holds a radio button component.
 */
public abstract class RadioButtonComponent extends LabeledRadioButtonLayout implements IComponent {
	protected Device device;

	protected SelectionAdapter radioButtonListener = new SelectionAdapter() { };

	/**
	 * Builds the pair of radio buttons under a label title.
	 */
	public RadioButtonComponent(Composite parent, String labelTitle, String title1, String title2) {
		super(parent, labelTitle, title1, title2);
	}

	/**
	 * Builds the pair of radio buttons without a label title.
	 */
	public RadioButtonComponent(Composite parent, String title1, String title2) {
		super(parent, title1, title2);
	}

	@Override
	public void setDevice(Device device) {
		// Only the device is stored and onDeviceChange called here, so the shown value changes
		// only if a subclass loads it there.
		this.device = device;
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
		return super.getTitle();
	}

	@Override
	public String getStringValue() {
		// Gives the selection as text, the same form setValueFromXmlString accepts.
		return super.getSelectionString();
	}

	@Override
	public void setValueFromXmlString(String value) {
		// Logs each value restored from XML before selecting it.
		ApplicationLogger.getInstance().info("set radio value from xml node attr: " + value);
		super.setSelectionString(value);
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
