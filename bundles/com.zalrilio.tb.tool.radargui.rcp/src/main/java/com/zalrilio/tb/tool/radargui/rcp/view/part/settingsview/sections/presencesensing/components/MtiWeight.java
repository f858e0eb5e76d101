/*
 * Decimal input for the MTI weight, limited to 0.0–1.0 with default 1. Like the other
 * presence-sensing inputs, it writes its value into the user settings on default load and after
 * each key release.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;

public class MtiWeight extends PresenceSensingParameter {
	
	public MtiWeight(Composite parent) {
		super(parent, "MTI Weight", "");	
		isDouble = true;
		titleLabel.setToolTipText("It is reciprocal of frame count after which a static target got killed. Valid range is [0.0 - 1.0].");
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// Because isDouble is set, the changed-background check compares this value exactly
			// rather than after rounding.
			initialize(0.0, 1, 1);
			loadDefaultValue();
			deviceValue = defaultValue;
		}
	}
	
	@Override
	protected void processValue() {
		// Called by the parent on every key release, so partial input such as "0." is attempted as
		// well.
		UserSettingsManager.getInstance().getPresenceSensing().setMtiWeight(getDoubleValue());
	}

}
