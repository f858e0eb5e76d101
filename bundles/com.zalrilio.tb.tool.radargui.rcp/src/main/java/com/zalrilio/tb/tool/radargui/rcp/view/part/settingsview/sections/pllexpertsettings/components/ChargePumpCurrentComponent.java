/*
 * Edits the PLL charge pump current as a decimal milliamp value, while the device configuration
 * stores it as an integer in tenths: loadValue divides by 10 for display and submitForSending
 * multiplies by 10 before writing back.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.solib.PllConfiguration;

public class ChargePumpCurrentComponent extends InputValueComponent {

    private static final String TITLE = "Charge Pump Current";

    public ChargePumpCurrentComponent(Composite parent) {
        super(parent, TITLE, "[mA]", true);
        isDouble = true;
    }

    @Override
    public void onDeviceChange() {
        // With no device the field stays visible; once a device is set, visibility follows
        // isSupported and the input range and default come from DeviceDefaultConfiguration.
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            this.initialize(DeviceDefaultConfiguration.getConfiguration().getChargePumpCurrentMinimumValue(), DeviceDefaultConfiguration
                    .getConfiguration()
                    .getChargePumpCurrentMaximumValue(), DeviceDefaultConfiguration.getConfiguration().getChargePumpCurrentDefault());
        }
    }

    @Override
    public void loadValue() {
        PllConfiguration conf = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (conf != null) {
            // For example, a stored value of 25 is shown as 2.5.
            setDeviceValue(((double) conf.chargePumpCurrent) / 10);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        try {
            PllConfiguration conf = device.getBgt60tr24bbEndpoint().getPllConfiguration();
            // The cast truncates, so an entry of 2.57 becomes 25.7 and is stored as 25.
            conf.chargePumpCurrent = (int) (this.getDoubleValue() * 10);
        } catch (NumberFormatException | OutOfRangeException e) {
            showInvalidNumberFormatDialogMessage();
            // After the dialog the exception is rethrown so the caller also sees the failure.
            throw e;
        }
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT60TR24B);
    }
}
