/*
 * Base for the presence-sensing inputs. It wires a key listener that calls the subclass's
 * processValue after each key release. Subclasses set limits and a default in onDeviceChange, and
 * each default load also pushes the value through processValue. It handles changed-value
 * highlighting by comparing the text box against deviceValue, rounding both unless isDouble is
 * set.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public abstract class PresenceSensingParameter extends InputValueComponent {

	public PresenceSensingParameter(Composite parent, String labelTitle, String unitTitle) {
		super(parent, labelTitle, unitTitle, true);
		// Every key release, even one leaving half-typed text, triggers processValue.
		inputText.addKeyListener(new KeyListener() {

			@Override
			public void keyPressed(KeyEvent e) {

			}

			@Override
			public void keyReleased(KeyEvent e) {
				// Any exception from processValue, including a parse failure on text such as "-",
				// is caught and dropped, so typing never propagates an error.
				try {
					processValue();
				} catch (Exception e1) {
				}
			}
		});
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// Generic limits of 0 to 100 with default 100 apply only to subclasses that do not
			// override this method.
			initialize(0, 100, 100);		
			loadDefaultValue();		
			deviceValue = defaultValue;
			updateUpperLimit();
		}
	}

	@Override
	public void loadValue() {
		// Reapplies the current limits, then takes the text box value as the new device value, so
		// the field reads as unchanged afterwards.
		updateUpperLimit();
		deviceValue = getDoubleValue();
		updateBackgroundColor();
	}

	public void loadDefaultValue() {
		super.loadDefaultValue();
		processValue();
	}

	public void submitForSending() throws NumberFormatException, OutOfRangeException {
	}
	
	public void updateUpperLimit() {
		// Re-runs initialize with the limits and default already stored, which keeps them in force
		// without changing them.
		initialize(minInput, maxInput, defaultValue);
	}

	protected abstract void processValue();

	@Override
	protected void updateBackgroundColor() {
		double textBoxValue = 0;
		try {
			textBoxValue = this.getDoubleValue();
		} catch (NumberFormatException ex) {
			// Text that does not parse is always shown as changed.
			setChangedBackgroundColor(true);
			return;
		}

		// Integer inputs compare rounded values, so text of 4.4 against a deviceValue of 4 counts
		// as unchanged, while 4.6 rounds to 5 and counts as changed.
		if (isDouble)
			setChangedBackgroundColor(textBoxValue != deviceValue);
		else
			setChangedBackgroundColor(Math.round(textBoxValue) != Math.round(deviceValue));
	}

	@Override
	public void setDeviceValue(double value) {
		super.setDeviceValue(value);
	}

	@Override
	public boolean isSupported()
	{
		// A missing device counts as unsupported here, while onDeviceChange keeps the input
		// visible in that case.
		if (device == null)
			return false;
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
}
