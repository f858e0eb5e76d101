/*
 * Edits the minimum speed in the target-detection DSP settings, which the device holds in km/h and
 * the field shows in the speed unit chosen in user settings. loadValue refreshes the unit, decimal
 * mode and range before it loads the device value. The two convert methods switch between km/h and
 * the display unit under the same unit check. Submitting rounds the entry to whole km/h, and the
 * highlight compares rounded values.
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

public class MinSpeedComponent extends InputValueComponent {

    //component title
    private static final String TITLE = "Min Speed";

    public MinSpeedComponent(Composite parent){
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
            initialize(DeviceDefaultConfiguration.getConfiguration().getSpeedMinimumValueMin_kmh(), DeviceDefaultConfiguration.getConfiguration().getSpeedMinimumValueMax_kmh(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().minSpeed_kmh);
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
        initialize(DeviceDefaultConfiguration.getConfiguration().getSpeedMinimumValueMin_kmh(), DeviceDefaultConfiguration.getConfiguration().getSpeedMinimumValueMax_kmh(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().minSpeed_kmh);
        // Unlike the maximum speed, the stored minimum is passed through without a range check.
        setDeviceValue((double) device.getTargetDetectionEndpoint().getDspSettings().minSpeed_kmh);
    }

    @Override
//submit value to device
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        if (conf != null) {
            try {
                DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();
                // The value is rounded to the nearest integer, e.g. 3.8 becomes 4. When the DSP settings are null,
                // nothing is written.
                settings.minSpeed_kmh = (int) Math.round(getDoubleValue());
            } catch (NumberFormatException | OutOfRangeException e) {
                showInvalidNumberFormatDialogMessage();
                // The dialog is shown before rethrowing, so the caller still sees the failure and
                // the stored minimum is left unchanged.
                throw e;
            }
        }
    }

    @Override
//convert value from default unit [km/h] to current unit
    public double convertToCurrentUnit(double input) {
        // convertToDefaultUnit below must apply the reverse conversion under the same unit check
        // so values round-trip.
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
            // An unparsable entry always counts as changed, and the comparison is skipped.
            setChangedBackgroundColor(true);
            return;
        }
        // Rounding both sides means, for example, that an entry of 3.4 against a device value of 3
        // counts as unchanged.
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
        // Unlike the maximum speed component, a BGT61TRXX endpoint alone does not qualify; both
        // target and Doppler endpoints are required.
        if (device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.DOPPLER)) {
            return true;
        }
        return false;
    }
}
