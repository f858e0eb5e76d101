/*
 * Edits the range threshold in the target-detection DSP settings. The device holds it as an FFT
 * magnitude, and the field shows it either raw or in dB depending on the user's FFT magnitude
 * setting. loadValue sets the decimal mode and unit label to match that setting before it
 * reinitializes the range and loads the device value. The convert methods translate between the
 * two scales. Submitting rounds the entry and writes it only when it differs from the stored
 * threshold.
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

public class RangeThresholdComponent extends InputValueComponent {

    //component title
    private static final String TITLE = "Range Threshold";

    public RangeThresholdComponent(Composite parent){
   //call base constructor
        super(parent, TITLE, "", true);
    }

    @Override
//callback for device change, for hiding/showing components and reinitialize component values
    public void onDeviceChange() {
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            initialize(DeviceDefaultConfiguration.getConfiguration().getRangeThresholdMinimumValue(), DeviceDefaultConfiguration.getConfiguration().getRangeThresholdMaximumValue(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().rangeThreshold);
        }
    }

    @Override
//load value from device
    public void loadValue() {
        boolean isLogdB = UserSettingsManager.getInstance().isFFTMagnitudeUnitdB();
        // In dB mode decimal entry is enabled and the unit reads [dB]; in raw mode the label is
        // empty.
        isDouble = isLogdB;
        setUnit(isLogdB ? "[dB]" : "");
        initialize(DeviceDefaultConfiguration.getConfiguration().getRangeThresholdMinimumValue(), DeviceDefaultConfiguration.getConfiguration().getRangeThresholdMaximumValue(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().rangeThreshold);
        setDeviceValue((double) device.getTargetDetectionEndpoint().getDspSettings().rangeThreshold);
    }

    @Override
//submit value to device
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        if (conf != null) {
            try {
                double value = getDoubleValue();
                // A rounded value that matches the stored one is not written. For example,
                // entering 10.7 while the device holds 11 leaves the settings as they are.
                if (Math.round(value) != device.getTargetDetectionEndpoint().getDspSettings().rangeThreshold) {
                    // The stored value is rounded the same way, e.g. 10.7 is stored as 11.
                    conf.rangeThreshold = (int) Math.round(value);
                }
            } catch (NumberFormatException | OutOfRangeException e) {
                showInvalidNumberFormatDialogMessage();
                throw e;
            }
        }
    }

    @Override
//convert value from default unit to current unit
    public double convertToCurrentUnit(double input) {
        if (UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()) {
            // Zero and negative magnitudes are shown as 0.0 instead of being converted; for
            // example, an input of -3 displays 0.0.
            if (input > 0) {
                input = Conversions.convertFFTMagnitudeTodB(input);
            } else {
                input = 0.0;
            }
        }
        return input;
    }

    @Override
//convert value from current unit to default unit
    public double convertToDefaultUnit(double value) {
        if (UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()) {
            // The reverse direction has no such guard, so every entry in dB mode is converted.
            value = Conversions.convertdBToFFTMagnitude(value);
        }
        return value;
    }

    @Override
//update textbox background color
    protected void updateBackgroundColor() {
        double textBoxValue = 0;
        try {
            textBoxValue = getDoubleValue();
        } catch (NumberFormatException e) {
            // An unparsable entry is always highlighted as changed.
            setChangedBackgroundColor(true);
            return;
        }
        // Both sides are rounded, so for example 10.4 in the box against a device value of 10 is
        // not highlighted.
        if (Math.round(textBoxValue) == Math.round(deviceValue)) {
            setChangedBackgroundColor(false);
        } else {
            setChangedBackgroundColor(true);
        }
    }

    @Override
//check is component supported for current device configuration
    public boolean isSupported() {
        if (device == null) {
            return false;
        }
        // This is the same endpoint pair as the adaptive offset component, but without its
        // short-name exclusion.
        if (device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW)) {
            return true;
        }
        return false;
    }
}
