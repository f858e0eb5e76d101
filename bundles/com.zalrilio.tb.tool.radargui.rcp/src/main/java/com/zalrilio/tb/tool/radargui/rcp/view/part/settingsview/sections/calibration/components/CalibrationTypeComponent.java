/*
 * Shows a two-choice radio control for picking ADC or Algo calibration and reports clicks to the
 * selection adapter passed in.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.calibration.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class CalibrationTypeComponent extends RadioButtonComponent
{
	// variables --------------------------------------------------------------
	public static final String TITLE = "Calibration Type";
	
	public static final String ADC = "ADC";
	public static final String ALGO = "Algo";
	
	// methods ----------------------------------------------------------------
	public CalibrationTypeComponent(Composite parent, SelectionAdapter adapter)
	{
		super(parent, TITLE, ADC, ALGO);
		radioButtonListener = adapter;
		// Only the first button is wired to the adapter here. The adapter is also kept in
		// radioButtonListener.
		button1.addSelectionListener(adapter);
		
	}

	@Override
	public void onDeviceChange()
	{
		// Each device change resets the selection and shows the control without consulting
		// isSupported.
		setSelection(true);
		setVisible(true);
	}

	/**
	 * Nothing is read from the device for this control.
	 */
	@Override
	public void loadValue()
	{			
	}
			
	@Override
	public boolean isSupported()
	{
		return device.hasEndpoint(EndpointType.CALIBRATION);
	}
}
