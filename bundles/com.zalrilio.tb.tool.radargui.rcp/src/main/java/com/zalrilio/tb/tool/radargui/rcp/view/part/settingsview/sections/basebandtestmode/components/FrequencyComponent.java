/*
 * Edits the baseband test mode frequency, an integer in kHz, held in the Bgt6x endpoint's baseband
 * test configuration. On a device change it sets visibility from the BGT6X check and takes the
 * minimum, maximum and default from the shared DeviceDefaultConfiguration. loadValue shows the
 * stored frequency and submitForSending writes the parsed input back to the same object, with no
 * unit conversion either way.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandtestmode.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.BasebandTestConfiguration;

public class FrequencyComponent extends InputValueComponent {

    private static final String TITLE = "Frequency";

    public FrequencyComponent(Composite parent) {
        super(parent, TITLE, "[kHz]", true);
    }

    @Override
    public void onDeviceChange() {
        // A null device keeps the field visible and skips the rest, since isSupported dereferences
        // device.
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            this.initialize(DeviceDefaultConfiguration.getConfiguration().getBasebandTestConfFrequencyMinimumValue(),
                    DeviceDefaultConfiguration.getConfiguration().getBasebandTestConfFrequencyMaximumValue(),
                    DeviceDefaultConfiguration.getConfiguration().getBasebandTestConfFrequencyDefault());            
        }
    }

    @Override
    public void loadValue() {
        BasebandTestConfiguration conf = device.getBgt6xEndpoint().getBasebandTestConfiguration();
        if (conf != null) {
            setDeviceValue(conf.frequency_kHz);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        // If the input cannot be read as an int in range, the user gets the dialog and the same
        // exception propagates, so the caller sees the failure rather than a silently kept old
        // value.
        try {
            BasebandTestConfiguration conf = device.getBgt6xEndpoint().getBasebandTestConfiguration();
            if (conf != null) {
                conf.frequency_kHz = getIntValue();
            }
        } catch (NumberFormatException | OutOfRangeException e) {
            this.showInvalidNumberFormatDialogMessage();
            throw (e);
        }
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT6X);
    }
}
