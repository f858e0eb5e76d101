/*
 * Binds a window gain input to the radar SDK's second range-Doppler attenuation value, and enables
 * that input only while the second range-Doppler FFT window is Chebyshev.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;

import org.eclipse.swt.widgets.Composite;

/**
 * Range Doppler 2 Window gain input class.
 */
public class WindowGainRangeDoppler2 extends AttenuationFromSdkComponent {

	public WindowGainRangeDoppler2(final Composite parent, final Device device, final String title) {
		super(parent,device, title);
	}

	@Override
	public void loadValue() {
		setTitle("Window Gain");
		setDeviceValue(UserSettingsManager.getRadarSDK().getAttenuationRD2());
		// The range comes from the default attenuation limits, but the third argument is the SDK's
		// current attenuation rather than a fixed constant.
		initialize(UserSettingsManager.DEFAULT_ATTENUATION_LOWER_LIMIT, UserSettingsManager.DEFAULT_ATTENUATION_UPPER_LIMIT, UserSettingsManager.getRadarSDK().getAttenuationRD2());

		setEnable(FftWindow.CHEBYSHEV == UserSettingsManager.getRadarSDK().getFft2WindowRangeDoppler());
	}

	@Override
	public void loadDefaultValue() {
		setDeviceValue(UserSettingsManager.getRadarSDK().getAttenuationRD2());

		// The same Chebyshev check is repeated here, so a reset to defaults keeps the enable rule
		// of loadValue.
		setEnable(FftWindow.CHEBYSHEV == UserSettingsManager.getRadarSDK().getFft2WindowRangeDoppler());
	}
}
