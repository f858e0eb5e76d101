/*
 * Shows antenna checkboxes in two overlapping sets. One set has three Rx boxes and a fixed Tx box.
 * The ATR24 set has Tx1, Tx2 and Rx1 to Rx4. Only one set is visible and enabled at a time, and
 * every mask getter reads whichever set is visible. On each selection change the listener keeps a
 * valid choice, rebuilds the valueChanged message against the masks applied on the device, and
 * pushes the Tx and Rx masks to the Bgt61 processor. The processor also receives a reference to
 * this component, and setValueInGui switches sets and writes masks into the boxes.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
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
import protocol.base.enums.EndpointType;

public class RxAntennaCheckboxes extends MultiCheckboxComponent
{

    /**
     * Indexes 0 to 3 label the first set and 4 to 9 the ATR24 set, and createContext reads them by
     * these positions. Its length, 10, also divides the button width hint.
     */
    protected static String[] titles =
    { "Rx1", "Rx2", "Rx3", "Tx", "Tx1", "Tx2", "Rx1", "Rx2", "Rx3", "Rx4" };
    protected Button rx1,
    rx2,
    rx3,
    tx;

    protected Button tx1Atr,
    tx2Atr,
    rx1Atr,
    rx2Atr,
    rx3Atr,
    rx4Atr;
    
    protected Label mimoOn;
    

    public RxAntennaCheckboxes(Composite parent)
    {
        super(parent);
        createContext("Antenna Configuration", titles);
        // The fixed Tx box stays checked and disabled. No mask getter reads it.
        tx.setSelection(true);
        tx.setEnabled(false);
        tx.setToolTipText("Tx antenna is always on");

         // Hands the processor a reference to this component before any selection can reach it.
         UserSettingsManager.getBgt61Processor().setRxAntennaCheckboxesGui(this);
         addSelectionListener(new SelectionAdapter()
         {
             @Override
             public void widgetSelected(SelectionEvent e)
            {
                 // Ignores clicks while no device is attached or after the widgets are disposed.
                 if ((device == null) || tx1Atr.isDisposed())
                     return;

                int txRxMask = getAntennaMaskFromCheckboxes();
                // When tx1Atr is disabled, a fully cleared selection is reset to the default
                // masks. rx1.isEnabled() picks which set receives them.
                if (!tx1Atr.isEnabled())
                {
                     if (txRxMask == 0)
                         selectByMasks(rx1.isEnabled(), 
                                UserSettingsManager.DEFAULT_TX_ANTENNA_MASK,  
                                UserSettingsManager.DEFAULT_RX_ANTENNA_MASK);
                }
                else
                {
                    // In the combined ATR24 mask, bits 0 and 1 are Tx. If neither is checked, Tx1
                    // is forced on, so mask 0b000100 (Rx1 only) becomes 0b000101.
                    if ((txRxMask & 0b11) == 0)
                    {
                        tx1Atr.setSelection(true);
                        tx1Atr.getParent().getParent().layout();
                        txRxMask += 0b1;
                    }
                    // Bits 2 to 7 are Rx. If none is checked, Rx3Atr (value 16) is forced on, so
                    // mask 0b01 (Tx1 only) becomes 0b10001.
                    if ((txRxMask & 0b11111100) == 0)
                    {
                        rx3Atr.setSelection(true);
                        rx3Atr.getParent().getParent().layout();
                        txRxMask += 0b10000;
                    }
                }
                // Both the message and the masks sent to the processor are read from the boxes
                // after any forced selection above.
                checkValueChanged();
                UserSettingsManager.getBgt61Processor().setTxRxMasks(device, getTxMaskFromCheckboxes(), getRxMaskFromCheckboxes());
             }
         }
         
         );
    }
    
    /**
     * An empty valueChanged means the GUI matches the device. For example, with both ATR24 Tx
     * boxes checked (mask 3) and an applied Tx mask of 1, the message is "TxMask has changed to 3.
     * ".
     */
    protected void checkValueChanged()
    {   
        valueChanged = "";
        if (getTxMaskFromCheckboxes() != getAppliedTxMask())
            valueChanged += "TxMask has changed to " + getTxMaskFromCheckboxes() + ". ";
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
      * Reads the Rx mask of the first device frame format. It returns 0 when the device, the
      * endpoint or that format is missing, so any non-zero GUI mask then counts as a change.
      */
     private int getAppliedRxMask()
     {
         if ((device != null) && (device.getBaseEndpoint() != null) && 
         (device.getBaseEndpoint().getDeviceFrameFormats()[0] != null))
             return device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask;
         else
             return 0;
     }
     
     /**
      * Returns 0 when no Bgt61 endpoint exists, which again makes any selected Tx box count as
      * changed.
      */
     protected int getAppliedTxMask()
     {
         if ((device != null) && (device.getBgt61trxxcEndpoint() != null))
             return device.getBgt61trxxcEndpoint().getAppliedTxMask();
         else
             return 0;
     }

    /**
     * Switching sets first matters, because checkValueChanged reads masks from the visible set. A
     * Tx mask of 0b11 means both Tx are on and shows the MIMO label.
     */
    public void setValueInGui(boolean isAtr24Device, int txMask, int rxMask)
    {
        switchAtr24AndBGT60EnableAndVisible(isAtr24Device, txMask == 0b11);
        // Only the set just made visible receives the masks. The hidden set keeps its earlier
        // selection.
        selectByMasks(!isAtr24Device, txMask, rxMask);
        checkValueChanged();
    }
    

    @Override
    public void revert()
    {
        // Clears the message and pushes the masks applied on the device back to the processor. The
        // boxes themselves are not written in this method.
        valueChanged = "";
        if ((device != null) && (device.getBaseEndpoint() != null) && (device.getBgt61trxxcEndpoint() != null))
            UserSettingsManager.getBgt61Processor().setTxRxMasks(device, device.getBgt61trxxcEndpoint().getAppliedTxMask(), device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask);
    }

    @Override
    public void loadValue()
    {
    }

    @Override
    public void loadDefaultValue()
    {
        valueChanged = "";
        // The visible set decides where the defaults go. The resulting masks are then read back
        // from the boxes and sent to the processor.
        if ((device != null) && !tx1Atr.isDisposed())
        {
            selectByMasks(rx1.getVisible(), 
                    UserSettingsManager.DEFAULT_TX_ANTENNA_MASK,  
                    UserSettingsManager.DEFAULT_RX_ANTENNA_MASK);

            UserSettingsManager.getBgt61Processor().setTxRxMasks(device, getTxMaskFromCheckboxes(), getRxMaskFromCheckboxes());
        }
        
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {
        if (device != null)
        {
            // Only the Rx mask is written into the first frame format before it is set back on the
            // endpoint. The Tx mask is not sent from here.
            FrameFormat format = device.getBaseEndpoint().getFrameFormats()[0];
            if (format != null)
            {
                format.rxMask = getRxMaskFromCheckboxes();
                device.getBaseEndpoint().setFrameFormat(format);
            }
        }
    }

    /**
     * With the first set visible, only Rx bits 0 to 2 are returned. In the ATR24 layout, Rx sits
     * two bits above Tx, so Tx1, Rx1 and Rx3 give 1 + 4 + 16 = 21.
     */
    protected int getAntennaMaskFromCheckboxes()
    {
        if (rx1.isDisposed())
            return UserSettingsManager.DEFAULT_RX_ANTENNA_MASK;
        if (rx1.getVisible())
            return (rx1.getSelection() ? 1 : 0) + 2 * (rx2.getSelection() ? 1 : 0) + 4 * (rx3.getSelection() ? 1 : 0);
        // bits: Rx4 Rx3 Rx2 Rx1 tx2 tx1
        return (tx1Atr.getSelection() ? 1 : 0) + 2 * (tx2Atr.getSelection() ? 1 : 0) + 4 * (rx1Atr.getSelection() ? 1 : 0)
                + 8 * (rx2Atr.getSelection() ? 1 : 0) + 16 * (rx3Atr.getSelection() ? 1 : 0) + 32 * (rx4Atr.getSelection() ? 1 : 0);

    }

    /**
     * While the ATR24 set is hidden the Tx mask is always 1.
     */
    protected int getTxMaskFromCheckboxes()
    {
        // With both Tx boxes checked the result is 3, the value setValueInGui uses to show the
        // MIMO label.
        if (tx1Atr.isDisposed())
            return UserSettingsManager.DEFAULT_TX_ANTENNA_MASK;
        if (!tx1Atr.getVisible())
            return 1;
        // bits: tx2 tx1
        return (tx1Atr.getSelection() ? 1 : 0) + 2 * (tx2Atr.getSelection() ? 1 : 0);
    }

    /**
     * Unlike the combined mask, the Rx bits here start at bit 0, matching selectByMasks. For
     * example, ATR24 Rx1 and Rx4 give 1 + 8 = 9.
     */
    protected int getRxMaskFromCheckboxes()
    {
        if (rx1.isDisposed())
            return UserSettingsManager.DEFAULT_RX_ANTENNA_MASK;
        if (rx1.getVisible())
            return (rx1.getSelection() ? 1 : 0) + 2 * (rx2.getSelection() ? 1 : 0) + 4 * (rx3.getSelection() ? 1 : 0);
        // bits: Rx4 Rx3 Rx2 Rx1
        return (rx1Atr.getSelection() ? 1 : 0) + 2 * (rx2Atr.getSelection() ? 1 : 0) + 4 * (rx3Atr.getSelection() ? 1 : 0)
                + 8 * (rx4Atr.getSelection() ? 1 : 0);

    }

    /**
     * Writes to one set only. For the first set the Tx mask is ignored, and nothing is written
     * once the widgets are disposed.
     */
    protected void selectByMasks(boolean isBgt60Device, int txMask, int rxMask)
    {
        if (isBgt60Device)
        {
            if (!rx1.isDisposed())
            {
                rx1.setSelection((rxMask & 0b1) == 0b1); // rx1
                rx2.setSelection((rxMask & 0b10) == 0b10); // rx2
                rx3.setSelection((rxMask & 0b100) == 0b100); // rx3
            }
        }
        else
        {
            if (!tx1Atr.isDisposed())
            {
                tx1Atr.setSelection((txMask & 0b1) == 0b1); // tx1
                tx2Atr.setSelection((txMask & 0b10) == 0b10); // tx2
                rx1Atr.setSelection((rxMask & 0b1) == 0b1); // rx1
                rx2Atr.setSelection((rxMask & 0b10) == 0b10); // rx2
                rx3Atr.setSelection((rxMask & 0b100) == 0b100); // rx3
                rx4Atr.setSelection((rxMask & 0b1000) == 0b1000); // rx4
            }
        }
    }

    @Override
    protected void createContext(String labelTitle, String[] titles)
    {
        // Sets up a two-column grid with the title label on the left and the antennas composite on
        // the right. Inside it, setLocation overrides the x and y given to setBounds while keeping
        // the 60 by 30 size.
        content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);
        content.setLayoutData(new GridData(GridData.FILL, GridData.FILL, true, true));

        Label titleLabel = new Label(content, SWT.RIGHT);
        GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, false, false);
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        Composite antennas = new Composite(content, SWT.NONE);

        int xDistance = 90;

        // Both sets share positions: rx2 and tx1Atr at (0,0), rx3 and rx1Atr at (0,40), rx1 and
        // rx2Atr at (90,40). This overlap is why only one set may be visible at a time.
        rx2 = new Button(antennas, SWT.CHECK);
        rx2.setText(titles[1]);
        rx2.setBounds(20, 50, 60, 30);
        rx2.setLocation(0, 0);

        tx = new Button(antennas, SWT.CHECK);
        tx.setText(titles[3]);
        tx.setBounds(20, 50, 60, 30);
        tx.setLocation(xDistance + 30, 0);

        rx3 = new Button(antennas, SWT.CHECK);
        rx3.setText(titles[2]);
        rx3.setBounds(20, 50, 60, 30);
        rx3.setLocation(0, 40);

        rx1 = new Button(antennas, SWT.CHECK);
        rx1.setText(titles[0]);
        rx1.setBounds(20, 50, 60, 30);
        rx1.setLocation(xDistance, 40);

        // The map keys match the title indexes. The listener and layout-data loops cover all ten
        // buttons through this map.
        buttons.put(0, rx1);
        buttons.put(1, rx2);
        buttons.put(2, rx3);
        buttons.put(3, tx);

        // 00 00 Rx4 Rx3 Rx2 Rx1 tx2 tx1
        tx1Atr = new Button(antennas, SWT.CHECK);
        tx1Atr.setText(titles[4]);
        tx1Atr.setBounds(20, 50, 60, 30);
        tx1Atr.setLocation(0, 0);

        tx2Atr = new Button(antennas, SWT.CHECK);
        tx2Atr.setText(titles[5]);
        tx2Atr.setBounds(20, 50, 60, 30);
        tx2Atr.setLocation(xDistance, 0);

        rx1Atr = new Button(antennas, SWT.CHECK);
        rx1Atr.setText(titles[6]);
        rx1Atr.setBounds(20, 50, 60, 30);
        rx1Atr.setLocation(0, 40);

        rx2Atr = new Button(antennas, SWT.CHECK);
        rx2Atr.setText(titles[7]);
        rx2Atr.setBounds(20, 50, 60, 30);
        rx2Atr.setLocation(xDistance, 40);

        rx3Atr = new Button(antennas, SWT.CHECK);
        rx3Atr.setText(titles[8]);
        rx3Atr.setBounds(20, 50, 60, 30);
        rx3Atr.setLocation(2 * xDistance, 40);

        rx4Atr = new Button(antennas, SWT.CHECK);
        rx4Atr.setText(titles[9]);
        rx4Atr.setBounds(20, 50, 60, 30);
        rx4Atr.setLocation(3 * xDistance, 40);

        buttons.put(4, tx1Atr);
        buttons.put(5, tx2Atr);
        buttons.put(6, rx1Atr);
        buttons.put(7, rx2Atr);
        buttons.put(8, rx3Atr);
        buttons.put(9, rx4Atr);

        GridData gd1 = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        // Integer arithmetic: a titleLabelPixelLength of 300 gives 300 * 4 = 1200, then / 3 = 400,
        // then / 10 = 40 pixels.
        gd1.widthHint = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;
        gd1.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;

        for (Map.Entry<Integer, Button> button : buttons.entrySet())
            button.getValue().setLayoutData(gd1);

        mimoOn = new Label(antennas, SWT.NONE);
        mimoOn.setText("MIMO On");
        mimoOn.setBounds(20, 50, 100, 30);
        // Placed at x = 180, level with the Tx row of the ATR24 set.
        mimoOn.setLocation(2 * xDistance, 4);

        // Starts with the first set visible and the MIMO label hidden.
        switchAtr24AndBGT60EnableAndVisible(false, false);
    }
    
    @Override
    public void setEnable(boolean enabled)
    {   
        // Enables only the set the processor selects for this device. The other set is disabled
        // even when enabled is true, and the fixed Tx box is left as it is.
        boolean isAtrEnabled = UserSettingsManager.getBgt61Processor().isAtr24Device(device);
        rx1.setEnabled(   !isAtrEnabled && enabled);
        rx2.setEnabled(   !isAtrEnabled && enabled);
        rx3.setEnabled(   !isAtrEnabled && enabled);
        
        tx1Atr.setEnabled(isAtrEnabled && enabled);
        tx2Atr.setEnabled(isAtrEnabled && enabled);
        rx1Atr.setEnabled(isAtrEnabled && enabled);
        rx2Atr.setEnabled(isAtrEnabled && enabled);
        rx3Atr.setEnabled(isAtrEnabled && enabled);
        rx4Atr.setEnabled(isAtrEnabled && enabled);    
    }

    
    protected void switchAtr24AndBGT60EnableAndVisible(boolean isAtrEnabled, boolean isMimoOn)
    {   
        // A null device, or one that is not a RadarDevice, disables both sets but still switches
        // their visibility.
        if (!rx1.isDisposed())
        {
            rx1.setEnabled     (!isAtrEnabled && (device instanceof RadarDevice));
            rx2.setEnabled     (!isAtrEnabled && (device instanceof RadarDevice));
            rx3.setEnabled     (!isAtrEnabled && (device instanceof RadarDevice));
            
            rx1.setVisible(!isAtrEnabled);
            rx2.setVisible(!isAtrEnabled);
            rx3.setVisible(!isAtrEnabled);
            tx.setVisible( !isAtrEnabled);
            
            tx1Atr.setEnabled (isAtrEnabled && (device instanceof RadarDevice));
            tx2Atr.setEnabled (isAtrEnabled && (device instanceof RadarDevice));
    
            rx1Atr.setEnabled (isAtrEnabled && (device instanceof RadarDevice));
            rx2Atr.setEnabled (isAtrEnabled && (device instanceof RadarDevice));
            rx3Atr.setEnabled (isAtrEnabled && (device instanceof RadarDevice));
            rx4Atr.setEnabled (isAtrEnabled && (device instanceof RadarDevice));
            
            tx1Atr.setVisible(isAtrEnabled);
            tx2Atr.setVisible( isAtrEnabled);
    
            rx1Atr.setVisible( isAtrEnabled);
            rx2Atr.setVisible( isAtrEnabled);
            rx3Atr.setVisible( isAtrEnabled);
            rx4Atr.setVisible( isAtrEnabled);
            // The label appears only with the ATR24 set visible and the MIMO flag set, which
            // setValueInGui passes when the Tx mask is 0b11.
            mimoOn.setVisible( isAtrEnabled && isMimoOn);
        }
    }
    
    /**
     * Add selection listener to each button
     * 
     * @param selectionAdapter
     *            listener to be added to buttons
     */
    public void addSelectionListener(SelectionListener selectionAdapter)
    {
        // The fixed Tx box also receives the listener, although it is disabled.
        for (Map.Entry<Integer, Button> button : buttons.entrySet())
            button.getValue().addSelectionListener(selectionAdapter);
    }
    
     @Override
     public boolean isSupported()
     {
         // Unlike the ADC section, this check ignores standard mode and only tests for the
         // endpoint.
         return device.hasEndpoint(EndpointType.BGT61TRXX);
     }
}
