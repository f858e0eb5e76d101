package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;

/**
 * A view containing information about number of samples.
 */
public class NumberOfSamples extends DisplayValueComponent {
    static private final String TITLE = "Number of Samples";
            
    public NumberOfSamples(Composite parent) {
        super(parent, TITLE, "");
    }

    @Override
    public void loadValue() {
        // With no frame format the previous value stays shown.
        FrameFormat format = device.getBaseEndpoint().getFrameFormat();
        if (format != null) {
            setValue(format.numSamplesPerChirp);
        }
    }
    
    @Override
    public boolean isSupported() {
        // Shown only for Bgt60trxx devices, and device must be set.
        return device.isBgt60trxx();
    }
}
