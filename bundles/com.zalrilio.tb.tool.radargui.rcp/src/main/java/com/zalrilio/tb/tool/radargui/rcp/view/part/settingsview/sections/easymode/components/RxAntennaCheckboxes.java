/*
 * Three Rx checkboxes and a fixed Tx checkbox turn the receive antenna mask into check marks and
 * back, for devices with the BGT61TRXX endpoint. Keys 0–2 of the buttons map hold Rx1–Rx3, which
 * stand for mask bits 0x01, 0x02 and 0x04; key 3 holds Tx. When a box is toggled, the listener
 * builds a new frame format for UserSettingsManager and pushes the mask and the active antenna
 * count to the endpoints. It also updates the presence sensing antenna number, as selectByMask
 * does.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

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
import protocol.base.enums.EndpointType;

public class RxAntennaCheckboxes extends MultiCheckboxComponent {

    protected static final String TX = "Tx";
    protected static String titles[] = {"Rx1", "Rx2", "Rx3", "Tx"};

    public RxAntennaCheckboxes(Composite parent) {
        super(parent, "Antenna Configuration", titles);

        // Key 3 is the Tx box that createContext stores. It is shown checked and locked, and the
        // mask never reads it.
        buttons.get(3).setSelection(true);
        buttons.get(3).setEnabled(false);

        buttons.get(3).setToolTipText("Tx antenna is always on");
        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                if (device != null) {
                    int mask = getAntennaMaskFromCheckboxes();
                    // Mask 0 means no Rx box is checked. loadDefaultValue restores the default
                    // mask and frame format, and its selectByMask call updates presence sensing,
                    // so the line after the if block is not needed on this path.
                    if (mask == 0)  { //if no antenna is selected, fall back to the default mask
                        loadDefaultValue();
                        return;
                    }

                    FrameFormat format = UserSettingsManager.getInstance().getFrameFormat();
                    // A new object replaces the stored one instead of changing it in place. Only
                    // these four fields are copied; any other field keeps the value a new
                    // FrameFormat starts with.
                    FrameFormat newformat = new FrameFormat();
                    newformat.rxMask = mask;
                    newformat.numChirpsPerFrame = format.numChirpsPerFrame;
                    newformat.numSamplesPerChirp = format.numSamplesPerChirp;
                    newformat.signalPart = format.signalPart;

                    UserSettingsManager.getInstance().setFrameFormat(newformat);
                    device.getBaseEndpoint().setAntennaMask(mask);
                    device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(mask));
                }
                // This runs even without a device, so presence sensing follows the boxes at all
                // times.
                UserSettingsManager.getInstance().getPresenceSensing().setRxAntennaNumber(getFirstSelectedAntenna());;
            }
        });
    }

    @Override
    public void loadValue() {
        if (device != null && device.getBgt61trxxcEndpoint() != null) {
            // The mask is read from the BGT61 endpoint's frame format, not from
            // UserSettingsManager.
            FrameFormat format = device.getBgt61trxxcEndpoint().getFrameFormat();
            if (format != null) {
                selectByMask(format.rxMask);
                device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(Integer.bitCount(format.rxMask));
            }
        }
    }

    @Override
    public void loadDefaultValue() {
        FrameFormat format = UserSettingsManager.getInstance().getDefaultFrameFormat();
        if (device != null) {
            selectByMask(UserSettingsManager.getInstance().getDefaultRxAntennaMask());
            // The active count is set to the literal 1, and the stored frame format is replaced by
            // the default one.
            device.getBgt61trxxcEndpoint().setNumberOfActiveRxAntennas(1);
            UserSettingsManager.getInstance().setFrameFormat(format);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {

        if (device != null) {
            // Only the first frame format of the base endpoint is changed and sent back.
            FrameFormat format = device.getBaseEndpoint().getFrameFormats()[0];
            if (format != null) {
                format.rxMask = getAntennaMaskFromCheckboxes();
                device.getBaseEndpoint().setFrameFormat(format);
            }
        }
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }

    protected int getAntennaMaskFromCheckboxes() {
        // Each checked box adds its bit value. With Rx1 and Rx3 checked: 1 + 0 + 4 = 5.
        return ((buttons.get(0).getSelection() ? 1 : 0)
                + 2 * (buttons.get(1).getSelection() ? 1 : 0)
                + 4 * (buttons.get(2).getSelection() ? 1 : 0));
    }

    protected void selectByMask(int rxMask) {
        // Each bit is tested on its own. Mask 6 checks Rx2 and Rx3 and clears Rx1.
        buttons.get(0).setSelection((rxMask & 0x01) == 1);
        buttons.get(1).setSelection((rxMask & 0x02) == 2);
        buttons.get(2).setSelection((rxMask & 0x04) == 4);
        UserSettingsManager.getInstance().getPresenceSensing().setRxAntennaNumber(getFirstSelectedAntenna());;
    }

    protected int getFirstSelectedAntenna() {
        // This returns the number of the highest checked Rx box. Mask 5 or 4 gives 3, mask 3 or 2
        // gives 2, and mask 1 or 0 gives 1.
        if (getAntennaMaskFromCheckboxes() > 0x03) {
            return 3;
        }
        else if (getAntennaMaskFromCheckboxes() > 0x01) {
            return 2;
        }
        else {
            return 1;
        }
    }

    /**
     * Builds a two-column grid with the title label on the left and a composite of four checkboxes
     * on the right. The boxes are placed at absolute positions: Rx2 (0,0), Tx (100,0), Rx3 (0,40),
     * Rx1 (70,40). setLocation keeps the 60x30 size from setBounds and replaces only the position.
     */
    protected void createContext(String labelTitle, String[] titles) {
        content = new Composite(parent, SWT.NONE);
        // use no margins to have more space available
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        content.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        Label titleLabel = new Label(content, SWT.RIGHT);

        GridData gd = new GridData(SWT.BEGINNING, SWT.CENTER, false, false);
        titleLabel.setLayoutData(gd);

        titleLabel.setText(labelTitle + ":");

        Composite antennas = new Composite(content, SWT.NONE);
        Button rx2 = new Button(antennas, SWT.CHECK);

        rx2.setText(titles[1]);
        rx2.setBounds(20, 50, 60, 30);
        rx2.setLocation(0, 0);

        Button tx = new Button(antennas, SWT.CHECK);

        tx.setText(titles[3]);
        tx.setBounds(20, 50, 60, 30);
        tx.setLocation(100, 0);

        Button rx3 = new Button(antennas, SWT.CHECK);

        rx3.setText(titles[2]);
        rx3.setBounds(20, 50, 60, 30);
        rx3.setLocation(0, 40);

        Button rx1 = new Button(antennas, SWT.CHECK);
        rx1.setText(titles[0]);
        rx1.setBounds(20, 50, 60, 30);
        rx1.setLocation(70, 40);

        // The map keys follow the antenna numbers, not the order in which the boxes are created.
        // The mask code depends on this order.
        buttons.put(0, rx1);
        buttons.put(1, rx2);
        buttons.put(2, rx3);
        buttons.put(3, tx);

        GridData gd1 = new GridData(SWT.BEGINNING, SWT.CENTER, true, false);

        // The result uses integer division. With a title length of 120: 120 * 4 / 3 = 160, and 160
        // / 4 = 40. All buttons share the one GridData instance.
        gd1.widthHint = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;
        gd1.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;
        for (Map.Entry<Integer, Button> button : this.buttons.entrySet()) {
            button.getValue().setLayoutData(gd1);
        }

    }

    /**
     * The same listener goes onto all four boxes, including the disabled Tx box.
     */
    public void addSelectionListener(SelectionListener selectionAdapter) {
        for (Map.Entry<Integer, Button> button : this.buttons.entrySet()) {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }

}
