/*
 * Degree input for the polar field-of-view half-angle, always supported and independent of the
 * device. loadValue copies the stored half-angle from the UserSettingsManager singleton into the
 * field. validate writes the entered integer back to that singleton. A bad entry shows a dialog
 * and rethrows the exception.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

public class PolarFoVComponent extends InputValueComponent {

	public PolarFoVComponent(Composite parent, Device device) {
		super(parent, "FOV Half-Angle", "[" + (char) 0x00B0 + "]", false);

		// The half-angle accepts 1 to 90, half the upper bound of the polar angle input; the third
		// argument is 0.
		initialize(1, 90, 0);
		setDevice(device);
	}

	/**
	 * Empty on purpose: the half-angle lives in user settings, not on the device.
	 */
	@Override
	public void onDeviceChange() {}

	@Override
	public void loadValue() {
		setDeviceValue(UserSettingsManager.getInstance().getFoVHalfAngle());
	}

	@Override
	public void validate() throws NumberFormatException {
		// A parse error or an out-of-range value triggers the warning dialog, and the exception is
		// rethrown so the caller can stop the commit.
		try {
			UserSettingsManager.getInstance().setFoVHalfAngle(getIntValue());	
		}
		catch(NumberFormatException | OutOfRangeException ex) {
			showInvalidNumberFormatDialogMessage();
			throw ex;
		}
	}

	@Override
	public boolean isSupported() {
		return true;
	}
}
