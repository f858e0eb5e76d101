/*
 * Lets the user edit the speed threshold in the target detection endpoint's DSP settings, shown as
 * a raw FFT magnitude or in dB. onDeviceChange sets visibility and the allowed range and default
 * from the device default configuration. loadValue re-reads the unit setting and the stored
 * threshold, and submitForSending writes the rounded entry back into the same DSP settings object.
 * The two conversion methods map between the stored magnitude and the displayed unit, and
 * updateBackgroundColor marks the field when its rounded value differs from the loaded device
 * value.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;
import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

/**
 * Speed threshold input. It is shown either as a raw FFT magnitude or in dB, depending on the user
 * setting.
 */
public class SpeedThresholdComponent extends InputValueComponent {

    //component title
    private static final String TITLE = "Speed Threshold";

    public SpeedThresholdComponent(Composite parent) {
        // The unit starts empty; loadValue sets the real unit.
        super(parent, TITLE, "", true);
    }

    @Override
    public void onDeviceChange() {
        // With no device the field stays visible and its bounds are not re-initialized.
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            // Bounds and default come from the device default configuration, not from the
            // connected device.
            initialize(DeviceDefaultConfiguration.getConfiguration().getSpeedThresholdMinimumValue(), DeviceDefaultConfiguration.getConfiguration().getSpeedThresholdMaximumValue(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().speedThreshold);
        }
    }

    @Override
    public void loadValue() {
        boolean isLogdB = UserSettingsManager.getInstance().isFFTMagnitudeUnitdB();
        // dB values are shown with decimals, raw magnitudes as integers.
        isDouble = isLogdB;
        setUnit(isLogdB ? "[dB]" : "");
        // Re-initialized on every load because the magnitude unit may have changed since the last
        // device change.
        initialize(DeviceDefaultConfiguration.getConfiguration().getSpeedThresholdMinimumValue(), DeviceDefaultConfiguration.getConfiguration().getSpeedThresholdMaximumValue(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().speedThreshold);
        // The stored integer threshold is handed to the base class as the device value.
        setDeviceValue((double) device.getTargetDetectionEndpoint().getDspSettings().speedThreshold);
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        // When the DSP settings are null, nothing is written and no dialog is shown.
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        if (conf != null) {
            try {
                double value = getDoubleValue();
                // The settings are written only when the rounded entry differs from the stored
                // threshold. The stored value is rounded the same way, e.g. 10.7 becomes 11.
                if (Math.round(value) != device.getTargetDetectionEndpoint().getDspSettings().speedThreshold) {
                    // This is the same object as conf.
                    DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();
                    settings.speedThreshold = (int) Math.round(value);
                }
            } catch (NumberFormatException | OutOfRangeException e) {
                // The dialog is shown and the exception is rethrown, so the caller sees the
                // failure too.
                showInvalidNumberFormatDialogMessage();
                throw e;
            }
        }
    }

    @Override
    public double convertToCurrentUnit(double input) {
        if (UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()) {
            // Magnitudes of zero or below are shown as 0.0 instead of being passed to the dB
            // conversion.
            if (input > 0) {
                input = Conversions.convertFFTMagnitudeTodB(input);
            } else {
                input = 0.0;
            }

        }
        return input;
    }

    @Override
    public double convertToDefaultUnit(double value) {
        if (UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()) {
            // Turns an entered dB value back into a raw magnitude. Raw magnitudes pass through
            // unchanged.
            value = Conversions.convertdBToFFTMagnitude(value);
        }
        return value;
    }

    @Override
    protected void updateBackgroundColor() {
        double textBoxValue = 0;
        try {
            textBoxValue = getDoubleValue();
        } catch (NumberFormatException e) {
            // Unparseable text always counts as changed.
            setChangedBackgroundColor(true);
            return;
        }
        // Values are compared after rounding, so 99.4 against 99 counts as unchanged.
        if (Math.round(textBoxValue) == Math.round(deviceValue)) {
            setChangedBackgroundColor(false);
        } else {
            setChangedBackgroundColor(true);
        }
    }

    @Override
    public boolean isSupported() {
        // Without a device nothing is supported, though onDeviceChange keeps the field visible in
        // that case.
        if (device == null) {
            return false;
        }
        // Both target and Doppler endpoints are required.
        if (device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.DOPPLER)) {
            return true;
        }
        return false;
    }
}
