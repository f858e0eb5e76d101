package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

/**
 * Displays the chirp time that the BGT61 settings processor resulted in, in µs. Shown only when
 * the device has the BGT61TRXX endpoint.
 */
public class ResultingChirpTimes extends DisplayValueComponent {

    private static final String TITLE = "Resulting Chirp Time";

    /**
     * Constructor
     *
     * @param parent container View Display
     */
    public ResultingChirpTimes(Composite parent) {
        super(parent, TITLE, "[\u00B5s]");

    }

    @Override
    public void loadValue() {

        // The processor holds the chirp time in seconds.
        setValue(UserSettingsManager.getBgt61Processor().getChirpTimeLabel() * 1e6);

    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
