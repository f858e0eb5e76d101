/*
 * Edits the adaptive offset in the target-detection DSP settings as a number with no unit label.
 * The allowed range reuses the range-threshold minimum and maximum from the default configuration,
 * and the initial value comes from the default DSP settings. loadValue copies the device's offset
 * into the field, and submitForSending writes the parsed entry back into the same settings object.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class AdaptiveThresholdComponent extends InputValueComponent {

    //component title
    private static final String TITLE = "Adaptive Offset";

    public AdaptiveThresholdComponent(Composite parent) {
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
            initialize(DeviceDefaultConfiguration.getConfiguration().getRangeThresholdMinimumValue(), DeviceDefaultConfiguration.getConfiguration().getRangeThresholdMaximumValue(), DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().adaptiveOffset);
        }
    }

    @Override
//load value from device
    public void loadValue() {
        // -1 is shown when the endpoint has no DSP settings yet.
        int value = -1;
        DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();
        if (settings != null) {
            value = settings.adaptiveOffset;
        }
        setDeviceValue(value);
    }

    @Override
//submit value to device
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        if (conf != null) {
            try {
                conf.adaptiveOffset = getIntValue();
            } catch (NumberFormatException | OutOfRangeException e) {
                showInvalidNumberFormatDialogMessage();
                // The dialog is shown before rethrowing, so the caller still sees the failure and
                // the stored offset keeps its old value.
                throw e;
            }
        }
    }

    @Override
//check is component supported for given device configuration
    public boolean isSupported() {
        // Each link of the chain is checked so that the short-name access below has a device info
        // to read.
        if (null == device || null == device.getBaseEndpoint() || null == device.getBaseEndpoint().getDeviceInfo()) {
            return false;
        }
        // A device with the short name checked here is excluded even when it has both target and
        // FMCW endpoints.
        if (!device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go")) {
            return device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW);
        }
        return false;
    }
}
