/*
 * Shows the upper frequency of the device's FMCW configuration in GHz, reading it from the FMCW
 * endpoint in loadValue; isSupported checks whether that endpoint exists.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.FmcwConfiguration;
import protocol.base.enums.EndpointType;

public class UpperFrequencyComponent extends DisplayValueComponent {

	private static final String TITLE = "Upper Frequency";

	public UpperFrequencyComponent(Composite parent) {
		super(parent, TITLE, "[GHz]");
	}

	@Override
	public void loadValue() {
		FmcwConfiguration configuration = device.getFmcwEndpoint().getConfiguration();
		if (configuration != null) {
			// The double literal 1e6 makes this a floating-point division, so 77500000 kHz shows
			// as 77.5 rather than being truncated.
			setValue(configuration.upperFrequency_kHz / 1e6);
		}
	}

	@Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.FMCW);
	}

}
