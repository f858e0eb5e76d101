package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.FmcwConfiguration;
import protocol.base.enums.EndpointType;

/**
 * Displays one value from the FMCW endpoint configuration, with the unit label set in the
 * constructor. Shown only when the device has the BGT61TRXX endpoint.
 */
public class ResultingChirpTimes extends DisplayValueComponent {

    private static final String TITLE = "Resulting Chirp Time";

    /**
     * Constructor
     *
     * @param parent container View Display
     */
    public ResultingChirpTimes(Composite parent) {
        super(parent, TITLE, "fps");

    }

    @Override
    public void loadValue() {

        FmcwConfiguration configuration = device.getFmcwEndpoint().getConfiguration();
        // When there is no configuration, no value is set and the display keeps whatever it showed
        // before.
        if (configuration != null) {
            setValue(configuration.lowerFrequency_kHz / 1e6);
        }

    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
