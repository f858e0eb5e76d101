/*
 * Binds the maximum detection range of the target-detection DSP settings to a numeric input field.
 * The device settings hold the value in centimetres. The field shows it in the range unit chosen
 * in the user settings, and convertToCurrentUnit and convertToDefaultUnit translate between the
 * two. onDeviceChange sets visibility and the allowed limits, loadValue copies the device's
 * current value into the field, and submitForSending writes the edited value back into that same
 * DspSettings object.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;
import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class MaxRangeComponent extends InputValueComponent {

    private static final String TITLE = "Max Range";

    public MaxRangeComponent(Composite parent) {
        // The unit label is read from the user settings once, when the component is built;
        // loadValue sets it again, so a later unit change shows only after the next load.
        super(parent, TITLE, UserSettingsManager.getInstance().getRangeUnit().toString(), true);
        // Marks the inherited input as fractional, which matches the getDoubleValue read in
        // submitForSending.
        isDouble = true;
    }

    @Override
    public void onDeviceChange() {
        // With no device the field stays visible and initialize is not called. With a device, the
        // limits and default come in centimetres from the shared default configuration, not from
        // the device itself.
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            initialize(
                    DeviceDefaultConfiguration.getConfiguration().getRangeMaximumValueMin_cm(),
                    DeviceDefaultConfiguration.getConfiguration().getRangeMaximumValueMax_cm(),
                    DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().maxRange_cm);
        }
    }

    @Override
    public void loadValue() {
        setDeviceValue(device.getTargetDetectionEndpoint().getDspSettings().maxRange_cm);

        // The unit label is refreshed after the value is set, so both follow the user's current
        // range unit.
        setUnit(UserSettingsManager.getInstance().getRangeUnit().toString());
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        if (conf != null) {
            try {
                DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();
                // The value is rounded to the nearest centimetre, so 149.9 is stored as 150. A parse
                // or range failure shows the dialog and then rethrows the same exception to the caller.
                settings.maxRange_cm = (int) Math.round(getDoubleValue());
            } catch (NumberFormatException | OutOfRangeException e) {
                showInvalidNumberFormatDialogMessage();
                throw e;
            }
        }
    }

    @Override
    public double convertToCurrentUnit(double input) {
        // Any unit other than centimetre is treated as metres; centimetre values pass through
        // unchanged.
        if (UserSettingsManager.getInstance().getRangeUnit() != RangeUnit.CENTIMETER) {
            input = Conversions.convertToMeter(input);
        }

        return input;
    }

    @Override
    public double convertToDefaultUnit(double value) {
        if (UserSettingsManager.getInstance().getRangeUnit() != RangeUnit.CENTIMETER) {
            value = Conversions.convertToCentimiter(value);
        }
        return value;
    }

    @Override
    public boolean isSupported() {
        if (device == null) {
            return false;
        }

        // Supported only when the device has both a TARGET and an FMCW endpoint.
        if (device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW)) {
            return true;
        }
        return false;
    }

}
