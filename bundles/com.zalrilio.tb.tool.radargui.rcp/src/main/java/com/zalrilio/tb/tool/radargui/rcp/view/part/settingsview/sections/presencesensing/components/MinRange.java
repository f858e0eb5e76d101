/*
 * Decimal input for the near detection limit, from 0.2 to 20 with a default of 0.2, the lowest
 * allowed value. It stores its value in the presence-sensing user settings on default load and on
 * each key release.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;

public class MinRange extends PresenceSensingParameter{
	
	public MinRange(Composite parent)
	{
		super(parent, "Min Range", "[m]");
		isDouble = true;
		titleLabel.setToolTipText("Targets below this distance are not detected. Valid range [0.20 - 20] meters.");
	}
	
	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// The default equals the minimum, so a fresh device starts with the full near range
			// enabled.
			initialize(0.2, 20, 0.2);
			loadDefaultValue();
			deviceValue = defaultValue;
		}
	}
	
	@Override
	protected void processValue() {
		// Stores the parsed double as typed; a parse error is discarded by the parent's key
		// listener.
		UserSettingsManager.getInstance().getPresenceSensing().setMinimumRangeCm(getDoubleValue());
	}

}
