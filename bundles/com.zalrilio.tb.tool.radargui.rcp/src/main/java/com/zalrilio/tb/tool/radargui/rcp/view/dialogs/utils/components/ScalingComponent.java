/*
 * Double-valued input for the FMCW FFT scale factor, taken from DeviceDefaultConfiguration and
 * mirrored into UserSettingsManager. The constructor sets no bounds. loadValue sets the title and
 * value, then the bounds and default, and saves the value. validate saves deviceValue again.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class ScalingComponent extends InputValueComponent {

	private static String TITLE = "Scaling";

	public ScalingComponent(Composite parent, Device device) {
		super(parent, TITLE, "", false);
		// Set right after the base constructor, before setDevice, so later calls see the double
		// mode.
		isDouble = true;

		setDevice(device);
		// Custom message
		inputText.setToolTipText("Should be set to 1.0 or 52.8");
	}

	@Override
	public void onDeviceChange() {
	}

	@Override
	public void loadValue() {
		setTitle(TITLE);
		// The value comes from the device default configuration, not from user settings.
		setDeviceValue(DeviceDefaultConfiguration.getConfiguration().getScaleFactorFmcw());
		initialize(UserSettingsManager.DEFAULT_SCALE_FACTOR_LOWER_LIMIT, 
				   UserSettingsManager.DEFAULT_SCALE_FACTOR_UPPER_LIMIT, 
				   DeviceDefaultConfiguration.getConfiguration().getDefaultScaleFactorFmcw());
		
		// Loading the value also saves it to user settings, so the FFT scaling matches the field
		// before any validate.
		UserSettingsManager.getInstance().setFftScaling(deviceValue);
	}

	@Override
	public boolean isSupported() {
		return true;
	}

	@Override
	public void validate() throws NumberFormatException {
		// Saves deviceValue, the same field loadValue writes, without parsing the text here.
		UserSettingsManager.getInstance().setFftScaling(deviceValue);
	}
}
