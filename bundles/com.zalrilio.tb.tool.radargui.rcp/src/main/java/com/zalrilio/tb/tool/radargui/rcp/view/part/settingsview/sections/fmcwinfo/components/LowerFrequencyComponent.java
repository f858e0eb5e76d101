/*
 * Shows the lower frequency of the device's FMCW configuration in GHz, reading it from the FMCW
 * endpoint in loadValue; isSupported checks whether that endpoint exists.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.FmcwConfiguration;
import protocol.base.enums.EndpointType;

public class LowerFrequencyComponent extends DisplayValueComponent {

	private static final String TITLE = "Lower Frequency";

	public LowerFrequencyComponent(Composite parent) {
		super(parent, TITLE, "[GHz]");
	}

	@Override
	public void loadValue() {
		FmcwConfiguration configuration = device.getFmcwEndpoint().getConfiguration();
		if (configuration != null) {
			// Dividing kHz by 1e6 gives GHz, e.g. 76000000 kHz shows as 76.0; with a null
			// configuration no value is set.
			setValue(configuration.lowerFrequency_kHz / 1e6);
		}
	}

	@Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.FMCW);
	}

}
