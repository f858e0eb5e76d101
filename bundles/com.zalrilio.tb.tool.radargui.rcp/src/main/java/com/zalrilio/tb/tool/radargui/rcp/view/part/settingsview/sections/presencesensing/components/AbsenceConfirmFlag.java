/*
 * Integer input for how many consecutive absence frames confirm absence, limited to 1–10 with
 * default 4. Its value is pushed into the presence-sensing user settings whenever a default is
 * loaded or a key is released.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;

public class AbsenceConfirmFlag extends PresenceSensingParameter {
	
	public AbsenceConfirmFlag(Composite parent) {
		super(parent, "Absence Confirm Flag", "");
		titleLabel.setToolTipText("Number of consecutive absence detections in consecutive frames for making a definitve absence detection. Valid range [1 - 10].");
	}

	@Override
	public void onDeviceChange() {
		// Without a device the input stays visible, and its limits and text are left as they were.
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// Arguments are minimum, maximum and default, the order updateUpperLimit passes them.
			// Here that is 1, 10 and 4.
			initialize(1, 10, 4);
			// loadDefaultValue also runs processValue, so 4 reaches the user settings at once.
			// Setting deviceValue to the same number keeps the field from showing as changed.
			loadDefaultValue();
			deviceValue = defaultValue;
		}
	}

	@Override
	protected void processValue() {
		UserSettingsManager.getInstance().getPresenceSensing().setAbsenceConfirmFlag(getIntValue());
	}

}
