/*
 * Input field on the DSP settings section that edits the mtiFilterLength value in the
 * target-detection endpoint's DspSettings. onDeviceChange shows the field when no device is set.
 * Otherwise it shows the field only when isSupported holds, then sets its range and default from
 * the shared DeviceDefaultConfiguration. loadValue copies the device value into the field, and
 * submitForSending writes the field's integer back into the same DspSettings object.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class MtiFilterWeightComponent extends InputValueComponent {
    private static final String TITLE = "MTI Filter Weight";

    public MtiFilterWeightComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void onDeviceChange() {
        // With no device the field stays visible, and initialize is not called, so its range is
        // left as it was.
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());

            // Minimum, maximum and default come from the global default configuration, not from
            // the connected device, so every supported device gets the same bounds.
            initialize(DeviceDefaultConfiguration.getConfiguration().getMtiFilterWeightMinimumValue(), 
                    DeviceDefaultConfiguration.getConfiguration().getMtiFilterWeightMaximumValue(), 
                    DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().mtiFilterLength);
        }
    }

    @Override
    public void loadValue() {
        setDeviceValue(device.getTargetDetectionEndpoint().getDspSettings().mtiFilterLength);
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        // When the endpoint returns no DspSettings, nothing is written and no error is raised.
        if (conf != null) {
            try {
                DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();
                settings.mtiFilterLength = getIntValue();
            } catch (NumberFormatException | OutOfRangeException e) {
                // The dialog is shown first, then the same exception is rethrown so it still
                // reaches the caller.
                showInvalidNumberFormatDialogMessage();
                throw e;
            }
        }
    }

    @Override
    public boolean isSupported() {
        if (device == null || device.getBaseEndpoint() == null
                || device.getBaseEndpoint().getDeviceInfo() == null)
            return false;

        // Supported only when the short name is not "Distance2Go" and the device has both TARGET
        // and FMCW endpoints. The single & evaluates both sides but gives the same result as &&.
        if ((!device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go") &
                ((device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW)))))
            return true;

        return false;
    }
}
