package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;
import protocol.base.enums.EndpointType;

/**
 * Read-only display of the number of samples per chirp, taken from the frame format.
 */
public class NumberOfSamples extends DisplayValueComponent {

    private static final String TITLE = "Number of Samples";

    public NumberOfSamples(Composite parent) {
        super(parent, TITLE, "");
    }

    @Override
    public void loadValue() {
        FrameFormat frameFormat = device.getBaseEndpoint().getFrameFormat();
        // Without a frame format the previously shown value stays.
        if (frameFormat != null) {
            setValue(frameFormat.numSamplesPerChirp);
        }
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }

}
