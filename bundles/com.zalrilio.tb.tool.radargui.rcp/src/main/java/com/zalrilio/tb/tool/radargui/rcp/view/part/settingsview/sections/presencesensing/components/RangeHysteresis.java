/*
 * Integer input for the range hysteresis percentage, limited to 0–100 with default 10. Like its
 * siblings, it writes its value into the presence-sensing user settings on default load and after
 * each key release.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;

public class RangeHysteresis extends PresenceSensingParameter {
	
	public RangeHysteresis(Composite parent) {
		super(parent, "Range Hysteresis", "");
		titleLabel.setToolTipText("Hysteresis for maximum range while changing state from presence to absence and vice versa. Valid range in percentage value [0 - 100].");
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// Sets 0 to 100 as a percentage range; the default of 10 is written to the user
			// settings by the next line.
			initialize(0, 100, 10);
			loadDefaultValue();
			deviceValue = defaultValue;
		}
	}

	@Override
	protected void processValue() {
		// getIntValue is used, so a decimal typed here is read as an integer.
		UserSettingsManager.getInstance().getPresenceSensing().setRangeHysteresis(getIntValue());
	}
	
}
