/*
 * Shows and edits the industrial endpoint's duty-cycle enable status as a drop-down of EnableState
 * entries. initializeComboValues fills the entries and takes the default index from
 * DeviceDefaultConfiguration. loadValue moves the device's current status into the selection, and
 * submitForSending writes the selected index back to the endpoint. isSupported limits the
 * component to devices with an industrial endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.EnableState;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

/**
 * This class implements duty cycle enable state component for industrial endpoint.
 */
public class DutyCycleComponent extends DropDownComponent {

    /**
     * Title of component.
     */
    private static final String TITLE = "Duty Cycle Status";

    /**
     * Constructor.
     *
     * @param parent parent composite
     */
    public DutyCycleComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {
        // Any nonzero status collapses to index 1, so a status of 0 selects index 0, while a
        // status of 1 or 5 both select index 1.
        selectByIndex(device.getIndustrialEndpoint().getDutyCycleEnableStatus() == 0 ? 0
                : 1);
    }

    @Override
    public void submitForSending() throws NumberFormatException,
            OutOfRangeException {

        // The selected index is stored as the status itself, so index 0 writes 0 and index 1
        // writes 1.
        device.getIndustrialEndpoint().setDutyCycleEnableStatus(
                getSelectedIndex());
    }

    /**
     * Initialize combo values.
     */
    @Override
    protected void initializeComboValues() {

        // Entries follow EnableState declaration order, and each label's data is its loop
        // position, so combo index and enum ordinal match.
        for (int i = 0; i < EnableState.values().length; i++) {
            EnableState state = EnableState.values()[i];
            inputCombo.add(state.toString());
            inputCombo.setData(state.toString(), i);
        }
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration()
                .getDutyCycleDefault();
    }

    /**
     * Return true if supported.
     *
     * @return is supported
     */
    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.INDUSTRIAL);
    }
}
