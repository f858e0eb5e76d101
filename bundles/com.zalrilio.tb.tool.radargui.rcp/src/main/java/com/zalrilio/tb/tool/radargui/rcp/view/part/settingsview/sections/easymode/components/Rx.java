/*
 * A dropdown for the receive antenna mask, used only on devices with the BGT61TRXX endpoint. The
 * combo is filled from the device's receive antenna count before the first load. Afterwards each
 * selection sends the selected index to the base endpoint as the antenna mask, and sends its
 * set-bit count to the BGT61 endpoint as the number of active antennas. loadValue and
 * submitForSending move the same value between the combo and the frame format held by
 * UserSettingsManager. The device must be set before loadValue runs, since it is used there
 * without a null check.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;
import protocol.base.enums.EndpointType;

public class Rx extends DropDownComponent {

    private static final String TITLE = "RX Antenna Mask";
    protected boolean isInitialized = false;

    public Rx(Composite parent) {
        super(parent, TITLE, "", true);

        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (device != null) {
                    device.getBaseEndpoint().setAntennaMask(getSelectedIndex());
                    // Integer.bitCount counts the set bits, so index 3 (binary 011) reports 2
                    // active antennas.
                    device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(getSelectedIndex()));
                }
            }
        });
    }

    @Override
    public void loadValue() {

        // The combo is filled here only while isInitialized is false, so that selectByIndex below
        // has entries to pick from.
        if (!isInitialized) {
            initializeComboValues();
        }
        FrameFormat ff = UserSettingsManager.getInstance().getFrameFormat();
        if (ff != null) {
            this.selectByIndex(ff.rxMask);
            device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(ff.rxMask));
        }
    }

    @Override
    public void loadDefaultValue() {
        if (!inputCombo.isDisposed()) {
            inputCombo.select(defaultValueIndex);
        }
        FrameFormat configuration = UserSettingsManager.getInstance().getFrameFormat();
        // This writes into the shared frame format object itself. Mask 0x01 has one bit set, so
        // one active antenna is reported.
        configuration.rxMask = 0x01;
        device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(configuration.rxMask));
        updateBackgroundColor();
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {

        FrameFormat format = UserSettingsManager.getInstance().getFrameFormat();
        if (format != null) {
            format.rxMask = getSelectedIndex();
            device.getBaseEndpoint().setFrameFormat(format);
        }
    }

    protected void initializeComboValues() {

        // Remove all the values
        if (!inputCombo.isDisposed()) {
            inputCombo.removeAll();
        }

        // With numAntennasRx = 3 this gives 2^3 - 1 = 7, so the entries run 0x01 to 0x07. Each
        // entry's label is also the key for its integer value.
        int maxValue = (int) (Math.pow(2, device.getBaseEndpoint().getDeviceInfo().numAntennasRx) - 1);
        // Initialize list
        for (int i = 1; i <= maxValue; i++) {
            inputCombo.add(String.format("0x%02X", i));
            inputCombo.setData(String.format("0x%02X", i), i);
        }

        // Index 0 is the first entry, "0x01".
        defaultValueIndex = 0;
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
