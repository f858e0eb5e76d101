/*
 * Offers a drop-down for picking an RX antenna bit mask for the shape and direction currently
 * selected in the user settings. Choosing an entry stores the mask in the shared
 * UserSettingsManager, loadValue shows the mask the device's frame formats already hold, and
 * submitForSending pushes the stored configuration to the device's base endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;
import protocol.base.enums.EndpointType;

public class RxMaskComponentShape extends DropDownComponent {
    
    private static final String TITLE = "RX mask";
    
    
    /**
     * The constructor.
     *
     * @param parent The parent composite.
     */
    public RxMaskComponentShape(Composite parent) {

        super(parent, TITLE, "", true);

        // The shape and direction are read at each selection, so the chosen mask goes to whichever
        // pair is active at that moment.
        addSelectionListener(new SelectionAdapter() {
                @Override
                public void widgetSelected(SelectionEvent e) {

                    int shape           = UserSettingsManager.getInstance().getSelectedShape();
                    int direction       = UserSettingsManager.getInstance().getSelectedDirection();
                    
                    UserSettingsManager.getInstance().setShapeRxAntennas(shape, direction, getSelectedIndex());
                }
        });
    }

    @Override
    public void loadValue() {

        FrameFormat[] frameFormats = device.getBaseEndpoint().getFrameFormats();
        
        int shape        = UserSettingsManager.getInstance().getSelectedShape();
        int direction    = UserSettingsManager.getInstance().getSelectedDirection();
        
        if (frameFormats != null) {
            
            // Frame formats sit two per shape, one per direction: shape 1, direction 0 reads
            // element 2. Entry i of the combo holds mask i, so the mask value doubles as the
            // selection index.
            selectByIndex(frameFormats[2 * shape + direction].rxMask);
        }
    }
    
    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {

        int[] configuration = UserSettingsManager.getInstance().getShapeRxAntennas();

        // If the settings hold no configuration, nothing is sent.
        if (configuration != null) {

            device.getBaseEndpoint().setShapeRxAntennas(configuration);
        }
    }
    
    @Override
    protected void initializeComboValues() {
        
        // With three RX antennas this gives 2^3 - 1 = 7, so entries 0x00 to 0x07 cover every
        // combination of antenna bits.
        int maxValue = (int) (Math.pow(2, device.getBaseEndpoint().getDeviceInfo().numAntennasRx) - 1);
        
        for (int i = 0; i <= maxValue; ++i) {
            
            inputCombo.add(String.format("0x%02X", i));
            // Each label is also mapped to its integer value.
            inputCombo.setData(String.format("0x%02X", i), i);
        }

        defaultValueIndex = 7;
    }

    @Override
    public boolean isSupported() {
        
        // Only these two endpoint types show this control.
        if (device.hasEndpoint(EndpointType.BGT6X)
            || device.hasEndpoint(EndpointType.BGT61TRXX)) {
            
            return true;
            
        } else {
            
            return false;
        }
    }
}
