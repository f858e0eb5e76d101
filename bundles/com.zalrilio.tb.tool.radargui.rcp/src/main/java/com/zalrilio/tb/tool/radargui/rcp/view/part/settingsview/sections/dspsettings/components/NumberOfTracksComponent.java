/*
 * Drop-down on the DSP settings section for the numberOfTracks value in the target-detection
 * endpoint's DspSettings. initializeComboValues fills the list with "1" to "5", stores each item's
 * integer as its data, and takes the default index from the shared default configuration.
 * loadValue selects the entry whose index equals the device's stored value. submitForSending
 * writes getIntValue back into the same DspSettings object.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class NumberOfTracksComponent extends DropDownComponent {
    private static final String TITLE = "Number of Tracks";

    public NumberOfTracksComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {

        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();

        // A null DspSettings leaves the current selection unchanged.
        if (conf != null) {

            selectByIndex(conf.numberOfTracks);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {

        DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();
        settings.numberOfTracks = getIntValue();
    }

    @Override
    protected void initializeComboValues() {
        // Items are added in order, so index i holds the text and value i + 1. For example, index
        // 0 is "1" and index 4 is "5".
        int maxValue = 5;
        for (int i = 1; i <= maxValue; i++) {
            String item = Integer.toString(i);
            inputCombo.add(item);
            inputCombo.setData(item, i);
        }
        // The default numberOfTracks is used directly as a list index, not as an item value.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().numberOfTracks;
    }

    @Override
    public boolean isSupported() {
        if (device == null || device.getBaseEndpoint() == null
                || device.getBaseEndpoint().getDeviceInfo() == null)
            return false;

        // Same support rule as the other DSP components: not "Distance2Go", and both the TARGET
        // and FMCW endpoints are present.
        if (!device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go")
                && device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW))
            return true;

        return false;
    }

}
