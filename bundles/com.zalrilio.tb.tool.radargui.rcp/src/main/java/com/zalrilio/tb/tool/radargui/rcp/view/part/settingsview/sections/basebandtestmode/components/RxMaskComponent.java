/*
 * Offers a drop-down of receive antenna masks for baseband test mode and keeps it in step with
 * both the Bgt6x baseband test configuration and the user's per-shape settings. The list holds
 * every mask from 0 up to all antennas set, so a selection index equals the mask value; loadValue
 * selects by the stored mask and submitForSending stores the index back. Each user selection is
 * also saved through UserSettingsManager for the currently selected shape and direction.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.basebandtestmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.soli.BasebandTestConfiguration;

public class RxMaskComponent extends DropDownComponent{

    private static final String TITLE = "RX mask";

    public RxMaskComponent(Composite parent) {
        super(parent, TITLE, "", true);
        // Runs on every user selection, apart from submitForSending, so the settings store is
        // updated even if nothing is submitted afterwards.
        addSelectionListener(new SelectionAdapter() {

            @Override
            public void widgetSelected(SelectionEvent e) { 
                // Shape and direction are read at selection time, so the mask is saved for
                // whichever shape is selected then.
                int shape = UserSettingsManager.getInstance().getSelectedShape();
                int direction = UserSettingsManager.getInstance().getSelectedDirection();
                UserSettingsManager.getInstance().setShapeRxAntennas(shape, direction, getSelectedIndex());
            }
        });
    }

    @Override
    public void loadValue() {
        BasebandTestConfiguration conf = device.getBgt6xEndpoint().getBasebandTestConfiguration();
        if (conf != null) {
            selectByIndex(conf.rxMask);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        BasebandTestConfiguration conf = device.getBgt6xEndpoint().getBasebandTestConfiguration();
        if (conf != null) {
            conf.rxMask = getSelectedIndex();
        }
    }

    @Override
    protected void initializeComboValues() {
        // With numAntennasRx = 3 this gives 2^3 - 1 = 7, so the entries run from 0x00 to 0x07,
        // eight in all; the cast turns the double from Math.pow into an int.
        int maxValue = (int) (Math.pow(2, device.getBaseEndpoint().getDeviceInfo().numAntennasRx) - 1);
        for (int i = 0; i <= maxValue; i++) {                    
            inputCombo.add(String.format("0x%02X", i));
            // Maps each label to its integer mask as widget data, so a label can be turned back
            // into its value.
            inputCombo.setData(String.format("0x%02X", i), i);
        }
    }

    @Override
    public boolean isSupported() {
        // Unlike FrequencyComponent, BGT61TRXX devices qualify here as well.
        if (device.hasEndpoint(EndpointType.BGT6X) || device.hasEndpoint(EndpointType.BGT61TRXX)) {
            return true;
        }
        return false;
    }
}
