/*
 * Drop-down that switches tracking on or off in the target-detection endpoint's DspSettings, with
 * one entry per EnableState constant in declaration order. The constructor attaches the selection
 * listener it receives to the combo, so the caller hears of every user selection. loadValue maps
 * the stored enableTracking flag to an index, and submitForSending writes the selected index back
 * as the flag. The position of each EnableState constant therefore sets the number that is sent.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.EnableState;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class TrackingEnabledComponent extends DropDownComponent {
    private static final String TITLE = "Tracking";

    public TrackingEnabledComponent(Composite parent, SelectionAdapter adapter) {
        super(parent, TITLE, "", true);
        inputCombo.addSelectionListener(adapter);
    }

    @Override
    public void loadValue() {

        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();

        if (conf != null) {
            // Any nonzero flag counts as enabled, so a stored 2 selects index 1, the same as a
            // stored 1.
            selectByIndex(conf.enableTracking == 0 ? 0 : 1);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {

        // The index is written as is, so index 0 sends 0 and index 1 sends 1.
        device.getTargetDetectionEndpoint().getDspSettings().enableTracking = getSelectedIndex();
    }

    @Override
    protected void initializeComboValues() {

        for (int i = 0; i < EnableState.values().length; i++) {
            EnableState state = EnableState.values()[i];
            inputCombo.add(state.toString());
            // Each entry's data is its index, the same number that submitForSending writes.
            inputCombo.setData(state.toString(), i);
        }
        // The default enableTracking flag is used directly as the starting index.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().enableTracking;
    }

    @Override
    public boolean isSupported() {
        if (device == null || device.getBaseEndpoint() == null
                || device.getBaseEndpoint().getDeviceInfo() == null)
            return false;

        // Shown only for devices not named "Distance2Go" that have both the TARGET and FMCW
        // endpoints.
        if (!device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go")
                && device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW))
            return true;

        return false;
    }
}
