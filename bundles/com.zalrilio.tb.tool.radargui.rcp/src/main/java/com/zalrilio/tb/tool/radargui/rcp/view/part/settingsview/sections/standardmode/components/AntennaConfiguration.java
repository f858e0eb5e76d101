/*
 * Shows antenna checkboxes for one of two device layouts, keeps them in step with the device's
 * masks and reports user edits to the shared processor. Construction builds both layouts at fixed
 * pixel positions inside one composite, registers with the processor and attaches one listener to
 * every checkbox. Only widget visibility, set by switchAtr24AndBGT60EnableAndVisible, records
 * which layout is live, and the mask getters read it from rx1 or tx1Atr. A user click goes through
 * the listener, which forces at least one selection, refreshes the pending-change text and then
 * hands the masks to the processor. setValueInGui runs the other way, pushing device state into
 * the boxes and labels.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60StandardModeExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.MultiCheckboxComponent;

import java.util.Map;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

import protocol.base.FrameFormat;

/**
 * Antenna checkboxes for two layouts: BGT60 (Rx1-Rx3 plus a fixed Tx) and ATR24 (Tx1, Tx2,
 * Rx1-Rx4). Only one layout is visible at a time, and the visibility of rx1 versus tx1Atr tells
 * which one is active.
 */
public class AntennaConfiguration extends MultiCheckboxComponent
{
    /**
     * Base title text; setValueInGui rebuilds the title label from it with the shape and ramp
     * appended.
     */
    protected static String NAME = "Antenna Configuration";

    /**
     * Indexes 0 to 3 label the BGT60 boxes and 4 to 9 the ATR24 boxes; the same indexes become the
     * keys in buttons.
     */
    protected static String[] titles = { "Rx1", "Rx2", "Rx3", "Tx", "Tx1", "Tx2",
            "Rx1", "Rx2", "Rx3", "Rx4" };

    protected Button rx1;
    protected Button rx2;
    protected Button rx3;
    protected Button tx;

    protected Button tx1Atr;
    protected Button tx2Atr;
    protected Button rx1Atr;
    protected Button rx2Atr;
    protected Button rx3Atr;
    protected Button rx4Atr;

    /**
     * Receives mask updates and answers device type and playback questions for this component.
     */
    protected Bgt60StandardModeExpertModeProcessor processor;

    protected Label titleLabel;
    protected Label mimoOn;
    protected Label txPowerLabel1;
    protected Label txPowerLabel2;

    /**
     * Vertical pixel offset of the MIMO and Tx power labels.
     */
    protected int topLabelMargin = 2;
    /**
     * Top offset of the BGT60 rows; placeLabels uses it to line power label 1 up with the Tx
     * checkbox.
     */
    protected int bgtTopMargin = 19;

    /**
     * When true, the MIMO label stays hidden and the power labels are neither updated nor moved.
     */
    protected boolean isTestMode = false;

    public AntennaConfiguration(Composite parent, Bgt60StandardModeExpertModeProcessor processor)
    {
        super(parent);

        this.processor = processor;
        // Creates every widget, including tx, so it must run before tx is touched below.
        createContext(NAME, titles);

        // The BGT60 Tx box is shown ticked and locked, matching getTxMaskFromCheckboxes returning
        // 1 in that layout.
        tx.setSelection(true);
        tx.setEnabled(false);
        tx.setToolTipText("Tx antenna is always on");
        // Registers this component with the processor; the test-mode subclass overrides this to
        // register elsewhere.
        setAntennaConfigurationGui();

        addSelectionListener(new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent e)
            {
                // Combined mask: for BGT60 the Rx bits 0 to 2, for ATR24 the Tx bits 0 to 1 and
                // the Rx bits 2 to 5.
                int txRxMask = getAntennaMaskFromCheckboxes();
                // A disabled tx1Atr means the BGT60 boxes are in use or the whole component is
                // disabled.
                if (!tx1Atr.isEnabled())
                {
                    if (txRxMask == 0)
                    {
                        // With nothing ticked, the default masks are ticked again; the enabled
                        // state of rx1 picks which layout receives them.
                        selectByMasks(
                                rx1.isEnabled(),
                                UserSettingsManager.DEFAULT_TX_ANTENNA_MASK,
                                UserSettingsManager.DEFAULT_RX_ANTENNA_MASK);
                    }
                }
                else
                // BGT24
                {
                    // ATR24 needs at least one Tx, so with none ticked Tx1 is forced on and bit 0
                    // is added to the local mask.
                    if ((txRxMask & 0b0011) == 0)
                    {
                        tx1Atr.setSelection(true);
                        // Re-lays out the composite two levels up, which is content, after the
                        // programmatic selection.
                        tx1Atr.getParent().getParent().layout();
                        txRxMask++;
                    }
                    // Likewise at least one Rx: with bits 2 to 5 all clear, Rx3 (weight 16) is
                    // ticked. Example: only Tx2 ticked gives mask 2, which becomes 18 here.
                    if ((txRxMask & 0b11111100) == 0)
                    {
                        rx3Atr.setSelection(true);
                        rx3Atr.getParent().getParent().layout();
                        txRxMask += 1 << 4;
                    }
                }

                // The pending-change text is refreshed before the processor receives the new
                // masks.
                checkValueChanged();
                announceNewInput();
            }
        });
    }

    /**
     * Switches layout and ticks boxes only when the masks or the enabled state differ from what is
     * shown, then always refreshes the MIMO label, the power labels and the title.
     */
    public void setValueInGui(boolean isAtr24Device, int txMask, int rxMask,
            int appliedTxMask, String txPower1, String txPower2,
            int shape, String rampText, boolean isEnabled)
    {
        // Does nothing once the widgets are disposed.
        if (!rx1.isDisposed())
        {
            // first check if values have changed
            if (txMask != getTxMaskFromCheckboxes() || rxMask != getRxMaskFromCheckboxes() || isEnabled != (rx1.isEnabled() || tx1Atr.isEnabled()))
            {
                switchAtr24AndBGT60EnableAndVisible(isAtr24Device, isEnabled);

                placeLabels(isAtr24Device);
                // The BGT60 branch of selectByMasks ignores txMask, since that layout's Tx is
                // fixed.
                selectByMasks(!isAtr24Device, txMask, rxMask);

                checkValueChanged();
            }

            // MIMO is shown only for ATR24 with both Tx antennas on (mask 3) outside test mode.
            mimoOn.setVisible(isAtr24Device && (txMask == 3) && !isTestMode);
            if (!isTestMode)
            {
                // Label 1 shows for applied Tx masks 1 and 3, label 2 for ATR24 with mask 2 or
                // higher; both get new text even while hidden.
                txPowerLabel1.setVisible(appliedTxMask == 0b01 || appliedTxMask == 0b11);
                txPowerLabel2.setVisible(isAtr24Device && appliedTxMask >= 0b10);
                txPowerLabel1.setText("P: " + txPower1 + "[dBm]");
                txPowerLabel2.setText("P: " + txPower2 + "[dBm]");
            }

            // A shape of -1 leaves the title unchanged; otherwise shape 2 gives the form "Antenna
            // Configuration (2/rampText):".
            if (shape == -1 || titleLabel.isDisposed())
            {
                return;
            }
            titleLabel.setText(NAME + " (" + shape + "/" + rampText + ")" + ":");
        }
    }

    protected void setAntennaConfigurationGui()
    {
        processor.setAntennaConfigurationGui(this);
    }

    protected void announceNewInput()
    {
        // Sends the masks as read from the checkboxes, not the applied ones.
        processor.setTxRxMasks(getTxMaskFromCheckboxes(), getRxMaskFromCheckboxes());
    }

    protected void checkValueChanged()
    {
        // Empty text means the checkboxes match what the device has applied; each mismatch appends
        // one sentence.
        valueChanged = "";
        if (getTxMaskFromCheckboxes() != getAppliedTxMask())
        {
            valueChanged += "TxMask has changed to " + getTxMaskFromCheckboxes() + ". ";
        }
        if (getRxMaskFromCheckboxes() != getAppliedRxMask())
        {
            valueChanged += "RxMask has changed to " + getRxMaskFromCheckboxes();
        }
    }

    public void resetValueChanged()
    {
        valueChanged = "";
    }

    /**
     * Rx mask of the first device frame format, or 0 when there is no base device or that format
     * is null.
     */
    private int getAppliedRxMask()
    {
        if (device != null && device.isBase())
        {
            if (device.getBaseEndpoint().getDeviceFrameFormats()[0] != null)
            {
                return device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask;
            }
        }
        return 0;
    }

    /**
     * Applied Tx mask from the endpoint returned by getBgt60trxxcEndpoint, or 0 with no device or
     * another device type.
     */
    protected int getAppliedTxMask()
    {
        if (device != null)
        {
            if (device.isBgt60trxx())
            {
                return device.getBgt60trxxcEndpoint()
                        .getAppliedTxMask();
            }
        }
        return 0;
    }

    /**
     * Reverting and loading do nothing here; setValueInGui is the path that pushes device values
     * in.
     */
    @Override
    public void revert()
    {
    }

    @Override
    public void loadValue()
    {
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {
        // Only the Rx mask is written, into the first frame format, which is then set back on the
        // endpoint; a null format skips the send.
        if (device != null)
        {
            FrameFormat format = device.getBaseEndpoint().getFrameFormats()[0];
            if (format != null)
            {
                format.rxMask = getRxMaskFromCheckboxes();
                device.getBaseEndpoint().setFrameFormat(format);
            }
        }
    }

    /**
     * Bit weights follow the box order, and disposed widgets give the default Rx mask. Example:
     * ATR24 with Tx2, Rx1 and Rx4 ticked gives 2 + 4 + 32 = 38.
     */
    protected int getAntennaMaskFromCheckboxes()
    {
        if (rx1.isDisposed())
        {
            return UserSettingsManager.DEFAULT_RX_ANTENNA_MASK;
        }
        if (rx1.getVisible())
        {
            return ((rx1.getSelection() ? 1 : 0) + 2 * (rx2.getSelection() ? 1 : 0)
                    + 4 * (rx3.getSelection() ? 1 : 0));
        }

        return ((tx1Atr.getSelection() ? 1 : 0) + 2 * (tx2Atr.getSelection() ? 1 : 0)
                + 4 * (rx1Atr.getSelection() ? 1 : 0) + 8 * (rx2Atr.getSelection() ? 1 : 0)
                + 16 * (rx3Atr.getSelection() ? 1 : 0) + 32 * (rx4Atr.getSelection() ? 1 : 0));
    }

    /**
     * With the BGT60 layout shown the result is 1, the single fixed Tx; for ATR24 Tx1 is bit 0 and
     * Tx2 is bit 1.
     */
    protected int getTxMaskFromCheckboxes()
    {
        if (tx1Atr.isDisposed())
        {
            return UserSettingsManager.DEFAULT_TX_ANTENNA_MASK;
        }

        if (!tx1Atr.getVisible())
        {
            return 1;
        }

        return ((tx1Atr.getSelection() ? 1 : 0) + 2 * (tx2Atr.getSelection() ? 1 : 0));
    }

    /**
     * ATR24 Rx boxes map to bits 0 to 3 here, unlike bits 2 to 5 in the combined mask.
     */
    protected int getRxMaskFromCheckboxes()
    {
        if (rx1.isDisposed())
        {
            return UserSettingsManager.DEFAULT_RX_ANTENNA_MASK;
        }
        if (rx1.getVisible())
        {
            return ((rx1.getSelection() ? 1 : 0) + 2 * (rx2.getSelection() ? 1 : 0)
                    + 4 * (rx3.getSelection() ? 1 : 0));
        }

        return ((rx1Atr.getSelection() ? 1 : 0) + 2 * (rx2Atr.getSelection() ? 1 : 0)
                + 4 * (rx3Atr.getSelection() ? 1 : 0) + 8 * (rx4Atr.getSelection() ? 1 : 0));
    }

    /**
     * Ticks each box whose bit is set and clears the rest; only the layout chosen by isBgt60Device
     * is touched, and the other keeps its selection.
     */
    protected void selectByMasks(boolean isBgt60Device, int txMask, int rxMask)
    {
        if (isBgt60Device)
        {
            if (!rx1.isDisposed())
            {
                rx1.setSelection((rxMask & 0b0001) == 0b0001);
                rx2.setSelection((rxMask & 0b0010) == 0b0010);
                rx3.setSelection((rxMask & 0b0100) == 0b0100);
            }
        }
        else
        {
            if (!tx1Atr.isDisposed())
            {
                tx1Atr.setSelection((txMask & 0b0001) == 0b0001);
                tx2Atr.setSelection((txMask & 0b0010) == 0b0010);

                rx1Atr.setSelection((rxMask & 0b0001) == 0b0001);
                rx2Atr.setSelection((rxMask & 0b0010) == 0b0010);
                rx3Atr.setSelection((rxMask & 0b0100) == 0b0100);
                rx4Atr.setSelection((rxMask & 0b1000) == 0b1000);
            }
        }
    }

    @Override
    protected void createContext(String labelTitle, String[] titles)
    {
        // Two columns: the title label on the left and the antennas composite on the right.
        content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));
        titleLabel = new Label(content, SWT.RIGHT);
        GridData gd;
        gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        // No layout is set on this composite, so each child keeps the absolute position given
        // below.
        Composite antennas = new Composite(content, SWT.NONE);

        // Construct the antenna configuration view.
        int xDistance = 90;
        // Pixel steps: BGT60 rows sit at y 19 and 54; ATR24 Tx1 and Tx2 sit at y 0 and 35, and Rx1
        // to Rx4 at x 0, 90, 180 and 270 on y 70.
        int yDistance = 35;
        int bgtTopMargin = 19;

        // BGT60 Components
        rx2 = new Button(antennas, SWT.CHECK);
        rx2.setText(titles[1]);
        // setBounds fixes the 60 by 30 size; setLocation then replaces the position.
        rx2.setBounds(20, 50, 60, 30);
        rx2.setLocation(0, bgtTopMargin);

        tx = new Button(antennas, SWT.CHECK);
        tx.setText(titles[3]);
        tx.setBounds(20, 50, 60, 30);
        tx.setLocation(xDistance + 30, bgtTopMargin);

        rx3 = new Button(antennas, SWT.CHECK);
        rx3.setText(titles[2]);
        rx3.setBounds(20, 50, 60, 30);
        rx3.setLocation(0, bgtTopMargin + yDistance);

        rx1 = new Button(antennas, SWT.CHECK);
        rx1.setText(titles[0]);
        rx1.setBounds(20, 50, 60, 30);
        rx1.setLocation(xDistance, bgtTopMargin + yDistance);

        // Keys match the titles indexes; addSelectionListener and the layout data loop walk this
        // map.
        buttons.put(0, rx1);
        buttons.put(1, rx2);
        buttons.put(2, rx3);
        buttons.put(3, tx);

        // BGT24+ Components
        tx1Atr = new Button(antennas, areTxRadioButtons() ? SWT.RADIO : SWT.CHECK);
        // Whether Tx1 and Tx2 are radios comes from areTxRadioButtons; SWT groups radios that
        // share a parent, so only one Tx can then be ticked.
        tx1Atr.setText(titles[4]);
        tx1Atr.setBounds(20, 50, 60, 30);
        tx1Atr.setLocation(0, 0);

        tx2Atr = new Button(antennas, areTxRadioButtons() ? SWT.RADIO : SWT.CHECK);
        tx2Atr.setText(titles[5]);
        tx2Atr.setBounds(20, 50, 60, 30);
        tx2Atr.setLocation(0, yDistance);

        rx1Atr = new Button(antennas, SWT.CHECK);
        rx1Atr.setText(titles[6]);
        rx1Atr.setBounds(20, 50, 60, 30);
        rx1Atr.setLocation(0, 2 * yDistance);

        rx2Atr = new Button(antennas, SWT.CHECK);
        rx2Atr.setText(titles[7]);
        rx2Atr.setBounds(20, 50, 60, 30);
        rx2Atr.setLocation(xDistance, 2 * yDistance);

        rx3Atr = new Button(antennas, SWT.CHECK);
        rx3Atr.setText(titles[8]);
        rx3Atr.setBounds(20, 50, 60, 30);
        rx3Atr.setLocation(2 * xDistance, 2 * yDistance);

        rx4Atr = new Button(antennas, SWT.CHECK);
        rx4Atr.setText(titles[9]);
        rx4Atr.setBounds(20, 50, 60, 30);
        rx4Atr.setLocation(3 * xDistance, 2 * yDistance);

        buttons.put(4, tx1Atr);
        buttons.put(5, tx2Atr);
        buttons.put(6, rx1Atr);
        buttons.put(7, rx2Atr);
        buttons.put(8, rx3Atr);
        buttons.put(9, rx4Atr);

        GridData gd1;
        gd1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);
        // Integer division runs left to right over the ten titles, so the width is truncated.
        gd1.widthHint = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;
        gd1.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;

        // One GridData instance is shared by all ten buttons.
        for (Map.Entry<Integer, Button> button : buttons.entrySet())
        {
            button.getValue().setLayoutData(gd1);
        }
        mimoOn = new Label(antennas, SWT.NONE);
        mimoOn.setText("MIMO On");
        mimoOn.setBounds(20, 50, 100, 30);
        // The MIMO label sits at x 200 on the top row.
        mimoOn.setLocation(2 * xDistance + 20, topLabelMargin);

        txPowerLabel1 = new Label(antennas, SWT.NONE);
        txPowerLabel1.setBounds(20, 50, 130, 30);
        // Power label 1 starts at the ATR24 spot and placeLabels moves it for BGT60; label 2 sits
        // one row lower, beside Tx2.
        txPowerLabel1.setLocation(70, topLabelMargin);

        txPowerLabel2 = new Label(antennas, SWT.NONE);
        txPowerLabel2.setBounds(20, 50, 130, 30);
        txPowerLabel2.setLocation(70, yDistance + topLabelMargin);

        // default is BGT60
        switchAtr24AndBGT60EnableAndVisible(false, !processor.isPlayback());
        mimoOn.setVisible(false);
        // Moves power label 1 to the BGT60 spot; isTestMode is still false at this point, even for
        // the test-mode subclass.
        placeLabels(false);
    }

    /**
     * Hook for the Tx button style; false gives checkboxes, so both Tx antennas may be on.
     */
    protected boolean areTxRadioButtons()
    {
        return false;
    }

    @Override
    public void setEnable(boolean enabled)
    {
        // The device type comes from the processor; visibility is left as it is and tx is not
        // re-enabled.
        boolean isAtrEnabled = processor.isAtr24Device(device);

        rx1.setEnabled(!isAtrEnabled && enabled);
        rx2.setEnabled(!isAtrEnabled && enabled);
        rx3.setEnabled(!isAtrEnabled && enabled);
        tx1Atr.setEnabled(isAtrEnabled && enabled);
        tx2Atr.setEnabled(isAtrEnabled && enabled);
        rx1Atr.setEnabled(isAtrEnabled && enabled);
        rx2Atr.setEnabled(isAtrEnabled && enabled);
        rx3Atr.setEnabled(isAtrEnabled && enabled);
        rx4Atr.setEnabled(isAtrEnabled && enabled);
    }

    /**
     * Shows and enables one layout and hides and disables the other; the mask getters test this
     * visibility. tx is hidden with the BGT60 layout, but its enabled state is left alone.
     */
    protected void switchAtr24AndBGT60EnableAndVisible(boolean isAtrEnabled, boolean isEnabled)
    {
        if (!rx1.isDisposed())
        {
            rx1.setEnabled(!isAtrEnabled && isEnabled);
            rx2.setEnabled(!isAtrEnabled && isEnabled);
            rx3.setEnabled(!isAtrEnabled && isEnabled);
            rx1.setVisible(!isAtrEnabled);
            rx2.setVisible(!isAtrEnabled);
            rx3.setVisible(!isAtrEnabled);
            tx.setVisible(!isAtrEnabled);
            tx1Atr.setEnabled(isAtrEnabled && isEnabled);
            tx2Atr.setEnabled(isAtrEnabled && isEnabled);
            rx1Atr.setEnabled(isAtrEnabled && isEnabled);
            rx2Atr.setEnabled(isAtrEnabled && isEnabled);
            rx3Atr.setEnabled(isAtrEnabled && isEnabled);
            rx4Atr.setEnabled(isAtrEnabled && isEnabled);
            tx1Atr.setVisible(isAtrEnabled);
            tx2Atr.setVisible(isAtrEnabled);
            rx1Atr.setVisible(isAtrEnabled);
            rx2Atr.setVisible(isAtrEnabled);
            rx3Atr.setVisible(isAtrEnabled);
            rx4Atr.setVisible(isAtrEnabled);
        }
    }

    protected void placeLabels(boolean isAtrEnabled)
    {
        if (!isTestMode)
        {
            if (isAtrEnabled)
            {
                txPowerLabel1.setLocation(70, topLabelMargin);
            }
            else
            {
                // For BGT60, label 1 goes to x 190, y 21, just right of the Tx box at x 120, y 19.
                txPowerLabel1.setLocation(190, bgtTopMargin + topLabelMargin);
            }
        }
    }

    public void addSelectionListener(SelectionListener selectionAdapter)
    {
        // Attaches the same listener to all ten buttons, hidden ones included.
        for (Map.Entry<Integer, Button> button : buttons.entrySet())
        {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }

    @Override
    public boolean isSupported()
    {
        // The processor decides support, not this component's device field.
        return processor.isBgt60Device();
    }

}
