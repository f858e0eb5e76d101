/*
 * Integer input for how many consecutive presence frames confirm presence, limited to 1–10 with
 * default 5. It mirrors the absence input but writes to the presence setting instead.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;

public class PresenceConfirmFlag extends PresenceSensingParameter {
	
	public PresenceConfirmFlag(Composite parent) {
		super(parent, "Presence Confirm Flag", "");
		titleLabel.setToolTipText("Number of consecutive presence detections in consecutive frames for making a definitve presence detection. Valid range [1 - 10].");	
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// The range runs from 1 to 10 with a default of 5. The value is read as an integer.
			initialize(1, 10, 5);
			// The default of 5 is pushed to the user settings here through processValue.
			loadDefaultValue();
			// Matching deviceValue to the default keeps the field from being marked as changed
			// after a device switch.
			deviceValue = defaultValue;
		}
	}

	@Override
	protected void processValue() {
		// Reached after each key release; if the text does not parse, the exception ends in the
		// parent's empty catch.
		UserSettingsManager.getInstance().getPresenceSensing().setPresenceConfirmFlag(getIntValue());
	}
}
