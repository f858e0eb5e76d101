package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DisplayValueComponent;

import org.eclipse.swt.widgets.Composite;

/**
 * A view containing information about acquisition time.
 */
public class ResultingChirpTimes extends DisplayValueComponent {
    static private final String TITLE = "Resulting Chirp Time";
            
    public ResultingChirpTimes(Composite parent) {
        super(parent, TITLE, "[\u00B5s]");
    }

    @Override
    public void loadValue() {
        // The endpoint holds the chirp time in seconds.
        setValue(device.getBgt60trxxcEndpoint().getChirpTimeLabel() * 1e6);
    }
    
    @Override
    public boolean isSupported() {
        // Shown only for Bgt60trxx devices, and device must be set.
        return device.isBgt60trxx();
    }
}
