/*
 * Range input for the polar plot, shown in meters but stored through UserSettingsManager in
 * centimeters. The bounds are built by converting 100 and 5000 with convertToMeter. loadValue
 * converts the stored range the same way. validate converts the typed integer with
 * convertToCentimiter before saving it. Invalid input shows a dialog and the exception is
 * rethrown.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;

public class PolarRangeComponent extends InputValueComponent {

	public PolarRangeComponent(Composite parent, Device device) {
		super(parent, "Range", RangeUnit.METER.toString(), false);

		// Both bounds go through convertToMeter, just as loadValue converts the stored range, so
		// limits and value share the unit shown in the label.
		initialize(Conversions.convertToMeter(100), Conversions.convertToMeter(5000), 0);
		setDevice(device);
	}

	@Override
	public void onDeviceChange() {}

	@Override
	public void loadValue() {
		// The setting is converted here, so the field never shows the raw stored number.
		setDeviceValue(Conversions.convertToMeter(UserSettingsManager.getInstance().getPolarRange()));
	}

	@Override
	public void validate() throws NumberFormatException {
		try {
			// This reverses the conversion in loadValue; the converted value is narrowed to int
			// before it is stored.
			UserSettingsManager.getInstance().setPolarRange((int)Conversions.convertToCentimiter(getIntValue()));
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
