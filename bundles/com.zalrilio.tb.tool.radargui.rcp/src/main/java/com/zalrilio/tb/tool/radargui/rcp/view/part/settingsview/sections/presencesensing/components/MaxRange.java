/*
 * Decimal input for the far detection limit, from 0.2 to 20 with default 2 as the tooltip's meter
 * values. Each loaded default and each released key stores the current value in the
 * presence-sensing user settings.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;

public class MaxRange extends PresenceSensingParameter{
	
	public MaxRange(Composite parent)
	{
		super(parent, "Max Range", "[m]");
		isDouble = true;
		titleLabel.setToolTipText("Targets above this distance are not detected. This value cannot be greater than maximum range. Valid range [0.20 - 20] meters.");	
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// Limits apply only while a device is attached; the null-device branch leaves them
			// unchanged.
			initialize(0.2, 20, 2);
			loadDefaultValue();
			deviceValue = defaultValue;
		}
	}
	
	@Override
	protected void processValue() {
		// Passes the text box's double unchanged; the parent's key listener calls this after every
		// key release.
		UserSettingsManager.getInstance().getPresenceSensing().setMaximumRangeCm(getDoubleValue());
	}

}
