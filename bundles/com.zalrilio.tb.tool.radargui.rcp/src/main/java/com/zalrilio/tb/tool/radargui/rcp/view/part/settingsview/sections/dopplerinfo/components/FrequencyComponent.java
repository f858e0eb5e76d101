package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dopplerinfo.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DopplerConfiguration;
import protocol.base.enums.EndpointType;

/**
 * Center frequency input. The device stores it in kHz, and the text box shows it in GHz.
 */
public class FrequencyComponent extends InputValueComponent{

    //component title
    private static final String TITLE = "Center Frequency";

    public FrequencyComponent(Composite parent){
//call base constructor
        super(parent, TITLE, "[GHz]", true);
    //update flag
        isDouble = true;
    }

    @Override
//on device change, hide/show the component and reinitialize values
    public void onDeviceChange() {
        // With no device the component stays visible, and its range and default are left as they
        // were.
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            // Min, max and default are all in kHz, and the base class shows them through
            // convertToCurrentUnit.
            initialize(device.getBaseEndpoint().getDeviceInfo().minRfFrequency_kHz, device.getBaseEndpoint().getDeviceInfo().maxRfFrequency_kHz, DeviceDefaultConfiguration.getConfiguration().getDopplerFrequencyDefault_kHz());
        }
    }

    @Override
//load configuration from device
    public void loadValue() {
        // This assumes a device with a Doppler endpoint is present. A null configuration leaves
        // the shown value untouched.
        DopplerConfiguration configuration = device.getDopplerEndpoint().getConfiguration();
        if (configuration != null) {
            setDeviceValue((double) configuration.frequencykHz);
        }
    }

    @Override
//send configuration to device
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        DopplerConfiguration configuration = device.getDopplerEndpoint().getConfiguration();
        if (configuration != null) {
            try {
                // The cast drops any fraction, e.g. 24123456.7 becomes 24123456.
                configuration.frequencykHz = (int) getDoubleValue();
            } catch (NumberFormatException | OutOfRangeException e) {
                showInvalidNumberFormatDialogMessage();
                // Rethrow after the dialog so the caller stops sending.
                throw e;
            }
        }
    }

    @Override
//convert value from default unit [kHz] to current unit [GHz]
    public double convertToCurrentUnit(double input) {
        // e.g. 24000000 kHz becomes 24.0 GHz.
        return input / 1e6;  //GHz from default kHz
    }

    @Override
//convert value from current unit [GHz] to default unit [kHz]
    public double convertToDefaultUnit(double value) {
        // e.g. 24.125 GHz becomes 24125000 kHz.
        return value * 1e6;  //default [kHz] from [GHz]
    }

    @Override
//check is component supported for current device configuration
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.DOPPLER);
    }
}
