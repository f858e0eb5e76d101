/*
 * Binds the on/off state of the MTI filter in the target-detection DSP settings to a drop-down
 * list. The list shows one entry per EnableState constant, in declaration order. On load a stored
 * flag of 0 selects index 0 and any other value selects index 1, and submitting writes the
 * selected index back as the flag.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.dspsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.EnableState;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

import protocol.base.DspSettings;
import protocol.base.enums.EndpointType;

public class MtiFilterSelectionComponent extends DropDownComponent {

    private static final String TITLE = "MTI Filter Selection";

    public MtiFilterSelectionComponent(Composite parent, SelectionAdapter adapter) {
        super(parent, TITLE, "", true);
        // The caller's adapter is attached to the combo, so it is told each time the selection
        // changes.
        inputCombo.addSelectionListener(adapter);
    }

    @Override
    public void loadValue() {
        DspSettings conf = device.getTargetDetectionEndpoint().getDspSettings();
        
        if (conf != null) {
            // For example, a stored flag of 2 selects index 1, and a later submit writes it back
            // as 1.
            selectByIndex((conf.enableMtiFilter == 0) ? 0 : 1);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        // The index itself becomes the flag, so index 0 must stay the off state that loadValue
        // maps from 0.
        device.getTargetDetectionEndpoint().getDspSettings().enableMtiFilter = getSelectedIndex();
    }

    @Override
    protected void initializeComboValues() {
        for (int i = 0; i < EnableState.values().length; i++) {
            EnableState state = EnableState.values()[i];
            inputCombo.add(state.toString());
            inputCombo.setData(state.toString(), i);            
        }
        
        // The default flag is used directly as a list index, so it must be below the number of
        // EnableState constants.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getDefaultDspSettings().enableMtiFilter;
    }

    @Override
    public boolean isSupported() {
        if ((device == null) || (device.getBaseEndpoint() == null) || (device.getBaseEndpoint().getDeviceInfo() == null)) {
            return false;
        }

        String deviceShortName = device.getBaseEndpoint().getDeviceInfo().shortName;
        // One device, identified by its short name, is excluded even when it has both a TARGET and
        // an FMCW endpoint.
        if (!deviceShortName.equals("Distance2Go") && (device.hasEndpoint(EndpointType.TARGET) && device.hasEndpoint(EndpointType.FMCW))) {
            return true;
        }
        return false;
    }

}
