/*
 * Edits the maximum speed in the target-detection DSP settings, which the device holds in km/h and
 * the field shows in the speed unit chosen in user settings. loadValue refreshes the unit, decimal
 * mode and range before it loads the device value. The convert methods switch between km/h and the
 * display unit under the same unit check. A stored value above the configured maximum is replaced
 * by the default maximum speed, and submitting rounds the entry to whole km/h.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;
import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class MaxSpeedComponent extends InputValueComponent {

       //component title
    private static final String TITLE = "Max Speed";

    public MaxSpeedComponent(Composite parent){
//call base constructor
        super(parent, TITLE, UserSettingsManager.getInstance().getSpeedUnit().toString(), true);
    }

    @Override
//callback for device change, for hiding/showing components and reinitialize component values
    public void onDeviceChange() {
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            initialize(DeviceDefaultConfiguration.getConfiguration().getSpeedMaximumValueMin_kmh(), DeviceDefaultConfiguration.getConfiguration().getSpeedMaximumValueMax_kmh(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().maxSpeed_kmh);
        }
    }

    @Override
//load value from device
    public void loadValue() {
        SpeedUnit speedUnit = UserSettingsManager.getInstance().getSpeedUnit();
        // isDouble is true for every speed unit except km/h. The unit and flag are set before
        // initialize and setDeviceValue, so both run with the current unit.
        isDouble = speedUnit != SpeedUnit.KILOMETER_PER_HOUR;
        setUnit(speedUnit.toString());
        initialize(DeviceDefaultConfiguration.getConfiguration().getSpeedMaximumValueMin_kmh(), DeviceDefaultConfiguration.getConfiguration().getSpeedMaximumValueMax_kmh(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().maxSpeed_kmh);
        double value = device.getTargetDetectionEndpoint().getDspSettings().maxSpeed_kmh;
        // A stored speed above the configured maximum is replaced by the default max speed instead
        // of being shown.
        if (value > DeviceDefaultConfiguration.getConfiguration().getSpeedMaximumValueMax_kmh()) {
            value = DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().maxSpeed_kmh;
        }
        setDeviceValue(value);
    }

    @Override
//submit value to device
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        if (conf != null) {
            try {
                DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();
                // The value is rounded to the nearest integer, e.g. 49.9 becomes 50. When the DSP
                // settings are null, nothing is written.
                settings.maxSpeed_kmh = (int) Math.round(getDoubleValue());
            } catch (NumberFormatException | OutOfRangeException e) {
                showInvalidNumberFormatDialogMessage();
                // The dialog is shown before rethrowing, so the caller still sees the failure and
                // the stored speed stays unchanged.
                throw e;
            }
        }
    }

    @Override
//convert value from default unit [km/h] to current unit
    public double convertToCurrentUnit(double input) {
        // Only units other than km/h are converted; convertToDefaultUnit must apply the reverse
        // conversion under the same check so values round-trip.
        if (UserSettingsManager.getInstance().getSpeedUnit() != SpeedUnit.KILOMETER_PER_HOUR) {
            input = Conversions.convertToms(input);
        }
        return input;
    }

    @Override
//convert value from current unit to default unit [km/h]
    public double convertToDefaultUnit(double value) {
        if (UserSettingsManager.getInstance().getSpeedUnit() != SpeedUnit.KILOMETER_PER_HOUR) {
            value = Conversions.convertTokmh(value);
        }
        return value;
    }

    @Override
//update textbox background color, if value is changed
    protected void updateBackgroundColor() {
        double textBoxValue = 0;
        try {
            textBoxValue = getDoubleValue();
        } catch (NumberFormatException e) {
            // Text that does not parse counts as changed, so the field is highlighted and the
            // comparison is skipped.
            setChangedBackgroundColor(true);
            return;
        }
        // Both sides are rounded. For example, 49.6 against a device value of 50 counts as
        // unchanged, while 49.4 against 50 is marked.
        if (Math.round(textBoxValue) == Math.round(deviceValue)) {
            setChangedBackgroundColor(false);
        } else {
            setChangedBackgroundColor(true);
        }
    }

    @Override
//check is component supported for given device configuration
    public boolean isSupported() {
        if (device == null) {
            return false;
        }
        // && binds tighter than ||, so the check passes for target plus Doppler endpoints
        // together, or for a BGT61TRXX endpoint alone.
        if (device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.DOPPLER) || device.hasEndpoint(EndpointType.BGT61TRXX)) {
            return true;
        }
        return false;
    }

    @Override
//set device value
    public void setDeviceValue(double value) {
        // The same clamp as in loadValue applies here, so any caller passing a value above the
        // maximum gets the default max speed. deviceValue then holds that substituted value for
        // the highlight comparison.
        if (value > DeviceDefaultConfiguration.getConfiguration().getSpeedMaximumValueMax_kmh()) {
            value = DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().maxSpeed_kmh;
        }
        deviceValue = value;
        setValue(value);
        setChangedBackgroundColor(false);
    }
}
