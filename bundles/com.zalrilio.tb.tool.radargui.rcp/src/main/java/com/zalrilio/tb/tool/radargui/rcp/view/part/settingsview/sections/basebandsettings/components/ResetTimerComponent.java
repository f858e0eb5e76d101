/*
 * Edits the reset timer period of the Bgt6x endpoint's baseband configuration as a decimal number
 * of nanoseconds, while the configuration stores it as an integer count of 0.1 ns. loadValue
 * divides by ten for display, and submitForSending multiplies by ten and rounds before storing.
 * The field is shown only for devices with a BGT6X endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.BasebandConfiguration;

public class ResetTimerComponent extends InputValueComponent {

    private static final String TITLE = "Reset Timer";

    public ResetTimerComponent(Composite parent) {
        super(parent, TITLE, "[ns]", true);
        // Makes the input parse as a double, which getDoubleValue relies on for fractional
        // nanoseconds.
        isDouble = true;
    }

    @Override
    public void onDeviceChange() {
        // With no device the field stays visible and skips setup; otherwise the range is set
        // before visibility is decided.
        if (device == null) {
            setVisible(true);
        } else {
            this.initialize(0.0, 10000.0, 425.0);
            setVisible(isSupported());
        }
    }

    @Override
    public void loadValue() {
        // Get the deviceResetTimerPeriod from the BGT
        BasebandConfiguration configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
        if (configuration != null) {
            // A stored 4250, for example, is shown as 425.0.
            setDeviceValue(configuration.resetTimerPeriod_01ns / 10.0);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        BasebandConfiguration configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
        if (configuration != null) {
            // For example, an input of 425.04 becomes Math.round(4250.4) = 4250; on a parse or
            // range failure the dialog is shown and the exception is rethrown, so the caller sees
            // the failure.
            try {    
                // The value is entered in ns but stored in units of 0.1 ns
                configuration.resetTimerPeriod_01ns = (int) Math.round(getDoubleValue() * 10);
            } catch (NumberFormatException | OutOfRangeException e) {
                this.showInvalidNumberFormatDialogMessage();
                throw (e);
            }
        }
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT6X);
    }
}
