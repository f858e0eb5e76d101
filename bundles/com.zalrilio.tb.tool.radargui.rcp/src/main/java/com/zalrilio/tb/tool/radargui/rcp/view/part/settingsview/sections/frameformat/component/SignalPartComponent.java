/*
 * Presents the signal data format of the base endpoint's frame format as a drop-down with one
 * entry for each SignalPart value. The stored signalPart doubles as the combo position for loading
 * and submitting, and the default position comes from the configured default frame format.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;
import protocol.base.enums.SignalPart;

public class SignalPartComponent extends DropDownComponent {
    
    /** The Constant TITLE. */
    private static final String TITLE = "Signal Data Format";
    
    /**
     * Instantiates a new signal part component.
     *
     * @param parent the parent
     */
    public SignalPartComponent(Composite parent) {
        
        super(parent, TITLE, "", true);
    }
    
    /**
     * Load value.
     */
    @Override
    public void loadValue() {
        
        FrameFormat format = device.getBaseEndpoint().getFrameFormat();
        if (format != null) {
            // This works as a position because the entries are added in SignalPart index order
            // starting at zero.
            selectByIndex(format.signalPart);
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.SectionComponent#submitForSending()
     */
    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        
        FrameFormat format = device.getBaseEndpoint().getFrameFormat();
        
        if (format != null) {
            // The selected position is stored as the signal part, the reverse of loadValue.
            format.signalPart = getSelectedIndex(); 
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent#initializeComboValues()
     */
    @Override
    protected void initializeComboValues() {
        
        // Position i holds SignalPart i; FrameFormatSection relies on this when it compares the
        // selected index with the ordinal of RADAR_SIGNAL_I_AND_Q to use 2 signals per antenna
        // instead of 1.
        for (int i = 0; i < SignalPart.values().length; i++) {
            inputCombo.add(SignalPart.getValue(i).toString());
            inputCombo.setData(SignalPart.getValue(i).toString(), i);
        }
        // Taken from configuration, so the default does not follow the connected device's current
        // value.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration()
                .getDefaultFrameFormat().signalPart;
    }
    
    @Override
    public boolean isSupported() {
        if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go") 
                || device.getBaseEndpoint().getDeviceInfo().shortName.equals("Position2Go")) {
            // Hidden for the two short-named devices, just as the RX mask control is.
            return false;
        } else {
            return true;
        }
    }
}
