/*
 * Text input for an end delay per chirp, stored in UserSettingsManager for the selected shape and
 * direction. Key releases write the parsed double to the settings, loadValue reads the stored
 * value back over the defaults, and submitForSending sends the whole stored array to the device's
 * BGT61TRXX endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.shapetab.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class EndDelay extends InputValueComponent {

	public EndDelay(Composite parent, String unit) {
		super(parent, "End Delay", unit, false);
		isDouble = true;
		// Stores on key release, after the text has changed, so the setting follows every edit
		// without a separate confirm step.
		inputText.addKeyListener(new KeyListener() {
			@Override
			public void keyPressed(KeyEvent e) {
			}

			@Override
			public void keyReleased(KeyEvent e) {
				UserSettingsManager.getInstance()
						.setEndDelayPerChirpForCurrentShapeAndDirection(getDoubleValueSilent());
			}
		});
	}

	@Override
	public void onDeviceChange() {
		// With no device the field stays visible and its limits are left as they were.
		if (device == null) {
			this.setVisible(true);
		} else {
			this.setVisible(isSupported());
			// Range 25 to 25652.5 with default 25, applied only once a device is present.
			this.initialize(25, 25652.5, 25);
		}
	}

	public void setValueInGui(double value, double lowerLimit, double upperLimit, double defaultValue, int shape, String ramp, boolean isChanged, boolean isEnabled) {
		setValueInGui(value, lowerLimit, upperLimit, defaultValue, isChanged, isEnabled);
	}

	@Override
	public void loadValue() {
		// Defaults are loaded first; the stored end delay for the current shape and direction then
		// overrides them.
		loadDefaultValue();
		this.setDeviceValue(UserSettingsManager.getInstance().getEndDelayPerChirpForCurrentShapeAndDirection());
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
		// The array holds every stored end delay, so one call sends all entries, not only the
		// current one.
		double[] configuration = UserSettingsManager.getInstance().getEndDelaysPerChirp();
		// Nothing is sent while no end delays are stored.
		if (configuration != null) {
			device.getBgt61trxxcEndpoint().setEndDelaysPerChirp(configuration);
		}
	}

	@Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}

}
