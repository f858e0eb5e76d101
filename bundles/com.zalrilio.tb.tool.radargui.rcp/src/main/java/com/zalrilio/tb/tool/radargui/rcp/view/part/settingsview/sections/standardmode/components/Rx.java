/*
 * Offers the RX antenna masks a BGT61TRXX-capable device supports in a drop-down and keeps the
 * device's active RX antenna count in line with the mask. The selection handler, loadValue,
 * loadDefaultValue and submitForSending share the frame format held by UserSettingsManager. Each
 * of them either sets that frame format's rxMask or reads it, then derives the antenna count from
 * the mask's set bits. submitForSending is the step that writes the frame format to the device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;
import protocol.base.enums.EndpointType;

/**
 * Class to represent Rx antennas combo
 */
public class Rx extends DropDownComponent {

    private static final String TITLE = "RX Antenna Mask";
    protected boolean isInitialized = false;

    /**
     * Constructor
     *
     * @param parent
     */
    public Rx(Composite parent) {
        super(parent, TITLE, "", true);
        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent evt) {
                if (device != null) {
                    device.getBaseEndpoint().setAntennaMask(getSelectedIndex());
                    // The active antenna count is the number of set bits, so 0x05 (binary 101)
                    // gives 2.
                    device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(getSelectedIndex()));
                }
            }
        });
    }

    @Override
    public void loadValue() {
        if (!isInitialized) {
            // Builds the combo entries before any selection is attempted.
            initializeComboValues();
        }
        FrameFormat frameFormat = UserSettingsManager.getInstance().getFrameFormat();
        // Without a loaded frame format, the selection and the antenna count stay as they are.
        if (frameFormat != null) {
            selectByIndex(frameFormat.rxMask);
            device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(frameFormat.rxMask));
        }
    }

    @Override
    public void loadDefaultValue() {
        if (!inputCombo.isDisposed()) {
            inputCombo.select(defaultValueIndex);
        }

        FrameFormat frameFormat = UserSettingsManager.getInstance().getFrameFormat();
        if (frameFormat != null) {
            // A mask of 1 enables only the first antenna, so the count becomes 1.
            frameFormat.rxMask = 1;
            device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(frameFormat.rxMask));
        }

        this.updateBackgroundColor();
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        FrameFormat frameFormat = UserSettingsManager.getInstance().getFrameFormat();
        if (frameFormat != null) {
            frameFormat.rxMask = getSelectedIndex();
            device.getBaseEndpoint().setFrameFormat(frameFormat);
        }
    }

    @Override
    protected void initializeComboValues() {

        if (!inputCombo.isDisposed()) {
            inputCombo.removeAll();
        }
        // For three RX antennas, maxValue = 2^3 - 1 = 7, giving entries 0x01 to 0x07. Mask 0 is
        // never offered.
        int maxValue = (int)(Math.pow(2, device.getBaseEndpoint().getDeviceInfo().numAntennasRx) - 1);
        for (int i = 1; i <= maxValue; i++) {
            inputCombo.add(String.format("0x%02X", i));
            // Each label also stores its integer mask as data under the label text.
            inputCombo.setData(String.format("0x%02X", i), i);
        }
        // Index 0 is the entry 0x01.
        defaultValueIndex = 0;
    }

    @Override
    public boolean isSupported() {
        return  device.hasEndpoint(EndpointType.BGT61TRXX);
    }

}
