/*
 * Input labelled in centimetres, with limits 0 to 20 and default 1. Its processValue stores
 * nothing, so edits change only the text box and its highlighting.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import org.eclipse.swt.widgets.Composite;

public class RangeSpectrumMode extends PresenceSensingParameter {
	
	public RangeSpectrumMode(Composite parent) {
		super(parent, "Range Spectrum Mode", "[cm]");
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
			// The limits are set even though no setting receives the value.
			initialize(0, 20, 1);
			loadDefaultValue();
			deviceValue = defaultValue;
		}
	}

	@Override
	protected void processValue() {
	}

}
