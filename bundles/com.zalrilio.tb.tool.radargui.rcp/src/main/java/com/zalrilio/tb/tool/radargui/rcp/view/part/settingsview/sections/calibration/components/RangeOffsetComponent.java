/*
 * Edits the range offset, stored in centimeters in the device's algorithm calibration data, while
 * labelling the field with the range unit from the user settings. convertToCurrentUnit and
 * convertToDefaultUnit switch between centimeters and meters whenever that setting is not
 * centimeters. loadValue reads distanceOffset_cm into the field, and submitForSending rounds the
 * entered value back into it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.calibration.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;
import protocol.base.AlgoCalibration;
import protocol.base.enums.EndpointType;

public class RangeOffsetComponent extends InputValueComponent
{
	// variables --------------------------------------------------------------
	public static final String TITLE = "Range Offset";
	
	// methods ----------------------------------------------------------------
	public RangeOffsetComponent(Composite parent)
	{
		// The unit label is taken from the user setting when the component is constructed.
		super(parent, TITLE, UserSettingsManager.getInstance().getRangeUnit().toString(), false);
		isDouble = true;
	}
	
	@Override
	public void onDeviceChange()
	{
		if (device==null)
			setVisible(true);
		else
		{
			// The limits come from the default configuration's distance offset values. When no
			// device is selected, the field is simply shown.
			initialize(DeviceDefaultConfiguration.getConfiguration().getDistanceOffsetMinimumValue(), 
					   DeviceDefaultConfiguration.getConfiguration().getDistanceOffsetMaximumValue(),
					   0.0);
			setVisible(isSupported());
		}
	}

	@Override
	public void loadValue()
	{
		AlgoCalibration data = device.getCalibrationEndpoint().getAlgoCalibrationData();
		if (data != null)
			setDeviceValue(data.distanceOffset_cm);
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{
		try
		{	
			AlgoCalibration data = device.getCalibrationEndpoint().getAlgoCalibrationData();
			if (data != null)
				data.distanceOffset_cm = (int)Math.round(getDoubleValue());
		}
		catch(NumberFormatException | OutOfRangeException e)
		{
			showInvalidNumberFormatDialogMessage();
			// The exception is rethrown after the dialog so that the caller learns the input was
			// rejected.
			throw e;
		}
	}
	
	@Override
	public double convertToCurrentUnit(double value)
	{
		// Any unit other than centimeters is treated as meters.
		if (UserSettingsManager.getInstance().getRangeUnit() != RangeUnit.CENTIMETER)
			value = Conversions.convertToMeter(value);
		return value;
	}

	@Override
	public double convertToDefaultUnit(double value)
	{
		// Reverses convertToCurrentUnit, giving centimeters as kept in distanceOffset_cm.
		if (UserSettingsManager.getInstance().getRangeUnit() != RangeUnit.CENTIMETER)
			value = Conversions.convertToCentimiter(value);
		return value;
	}
	
	@Override
	public boolean isSupported()
	{
		// Unlike the angle offset, every device with a calibration endpoint counts as supported.
		return device.hasEndpoint(EndpointType.CALIBRATION);
	}
}
