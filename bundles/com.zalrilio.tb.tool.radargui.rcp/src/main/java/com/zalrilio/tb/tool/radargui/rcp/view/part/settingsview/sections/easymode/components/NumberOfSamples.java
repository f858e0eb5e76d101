package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.FmcwConfiguration;
import protocol.base.enums.EndpointType;

/**
 * Read-only display of a value taken from the FMCW configuration.
 */
public class NumberOfSamples extends DisplayValueComponent {

    private static final String TITLE = "Number of Samples";

    public NumberOfSamples(Composite parent) {
        super(parent, TITLE, "fps");
    }

    @Override
    public void loadValue() {
        FmcwConfiguration configuration = device.getFmcwEndpoint().getConfiguration();
        // Without a configuration the previously shown value stays.
        if (configuration != null) {
            setValue(configuration.lowerFrequency_kHz / 1e6);
        }
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }

}
