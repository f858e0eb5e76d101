/*
 * A drop-down for the range threshold type in the target detection endpoint's DSP settings. The
 * list is filled from the ThresholdType values, and each entry's label carries its own index as
 * data. loadValue turns the stored number into a selection, and submitForSending writes the
 * selected index back as that number. The default selection comes from the device default DSP
 * settings. The component is supported only when device info is present, the device's short name
 * is not the one excluded name, and the device has both TARGET and FMCW endpoints.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.ThresholdType;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class ThresholdTypeComponent extends DropDownComponent {

    private static final String TITLE = "Range Threshold Type";

    public ThresholdTypeComponent(Composite parent, SelectionAdapter adapter) {
        super(parent, TITLE, "", true);
        inputCombo.addSelectionListener(adapter);
    }

    @Override
    public void loadValue(){
        DspSettings conf  = device.getTargetDetectionEndpoint().getDspSettings();
        if (conf != null) {
            // Any nonzero stored value selects the second entry, so a stored 2 also shows index 1.
            // When the DSP settings are null, the current selection is left unchanged.
            selectByIndex(conf.rangeThresholdType == 0 ? 0 : 1);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        // The index is stored as is, so the combo order must match the numeric encoding of
        // rangeThresholdType.
        device.getTargetDetectionEndpoint().getDspSettings().rangeThresholdType = getSelectedIndex();
    }

    @Override
    protected void initializeComboValues() {
        for (int i = 0; i < ThresholdType.values().length; i++) {
            inputCombo.add(ThresholdType.getValue(i).toString());
            // Maps each label text to its index so the text alone can be looked up later.
            inputCombo.setData(ThresholdType.getValue(i).toString(), i);
        }

        // The stored default value is used directly as a combo index, so it must lie in 0 to
        // values().length - 1.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().rangeThresholdType;
    }

    @Override
    public boolean isSupported() {
        if (device != null &&
                device.getBaseEndpoint() != null &&
                device.getBaseEndpoint().getDeviceInfo() != null) {
            return (!device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go") &&
                    (device.hasEndpoint(EndpointType.TARGET) &&
                    device.hasEndpoint(EndpointType.FMCW)));
        }
        else {
            return false;
        }
    }

}
