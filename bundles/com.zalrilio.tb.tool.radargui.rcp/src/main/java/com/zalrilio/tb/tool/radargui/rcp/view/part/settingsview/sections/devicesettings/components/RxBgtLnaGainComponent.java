/*
 * Shows and edits the industrial endpoint's BGT LNA enable status as a drop-down of EnableState
 * entries. The combo is filled in EnableState order, with a default index taken from
 * DeviceDefaultConfiguration. loadValue maps the stored status into the selection,
 * submitForSending stores the selected index as the status, and isSupported requires an industrial
 * endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.EnableState;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

/**
 * This class implements LNA enable state component for industrial enpoint.
 */
public class RxBgtLnaGainComponent extends DropDownComponent {

    /**
     * Title of component.
     */
    private static final String TITLE = "RX BGT LNA Gain";

    /**
     * Constructor.
     *
     * @param parent parent composite
     */
    public RxBgtLnaGainComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {
        // Zero selects index 0 and every nonzero status selects index 1, so a stored 2 reads back
        // as index 1 and is written as 1 on the next submit.
        selectByIndex(device.getIndustrialEndpoint().getBgtLnaEnableStatus() == 0 ? 0
                : 1);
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

    @Override
    public void submitForSending() throws NumberFormatException,
            OutOfRangeException {
        device.getIndustrialEndpoint().setBgtLnaEnableStatus(getSelectedIndex());
    }

    /**
     * Initialize combo values.
     */
    @Override
    protected void initializeComboValues() {

        // Each label's data is its loop position, which keeps the combo index equal to the enum
        // ordinal.
        for (int i = 0; i < EnableState.values().length; i++) {
            EnableState state = EnableState.values()[i];
            inputCombo.add(state.toString());
            inputCombo.setData(state.toString(), i);
        }
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration()
                .getRxBgtLnaDefault();
    }
}
