/*
 * Edits the angle offset, in degrees, held in the device's algorithm calibration data. On a device
 * change, the field's limits are taken from the default configuration, and the field is shown only
 * if the device is supported. loadValue copies the device value into the field. submitForSending
 * writes the entered value back into the same calibration object.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.calibration.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.AlgoCalibration;
import protocol.base.enums.EndpointType;

public class AngleOffsetComponent extends InputValueComponent
{
	// variables --------------------------------------------------------------
	public static final String TITLE = "Angle Offset";
	
	// methods ----------------------------------------------------------------
	public AngleOffsetComponent(Composite parent)
	{
		super(parent, TITLE, "[°]", false);
	}
	
	@Override
	public void onDeviceChange()
	{
		if (device==null)
			setVisible(true);
		else
		{
			// isSupported is called only here, after the null check, because it dereferences
			// device.
			setVisible(isSupported());
			initialize(DeviceDefaultConfiguration.getConfiguration().getAngleOffsetMinimumValue(), 
					   DeviceDefaultConfiguration.getConfiguration().getAngleOffsetMaximumValue(),
					   0.0);
		}
	}

	@Override
	public void loadValue()
	{
		AlgoCalibration data = device.getCalibrationEndpoint().getAlgoCalibrationData();
		if (data != null)
			setDeviceValue(data.angleOffset_deg);
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException
	{
		try
		{	
			AlgoCalibration data = device.getCalibrationEndpoint().getAlgoCalibrationData();
			// The int cast truncates toward zero, so 4.9 becomes 4 and -3.7 becomes -3. Nothing is
			// written when no calibration data is loaded.
			if (data != null)
				data.angleOffset_deg = (int)getDoubleValue();
		}
		catch(NumberFormatException | OutOfRangeException e)
		{
			showInvalidNumberFormatDialogMessage();
			// The exception is rethrown after the dialog so that the caller can stop the send.
			throw e;
		}
	}
	
	@Override
	public boolean isSupported()
	{
		// The device needs a calibration endpoint, and its short name must differ from the one
		// excluded here.
		if (device.hasEndpoint(EndpointType.CALIBRATION) && !device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go"))
			return true;
		else
			return false;
	}
}
