/*
 * Shows the chirp shape of the FMCW endpoint configuration as a drop-down whose positions stand
 * for direction values. loadValue reads the configuration's direction, selects that position and
 * keeps it as the default; submitForSending writes the selected position back into the same
 * configuration. Which entries the list offers depends on the device: two devices matched by short
 * name get only the up-chirp entry, while every other device gets all ChirpDirection values in
 * index order.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FmcwConfiguration;
import protocol.base.enums.ChirpDirection;
import protocol.base.enums.EndpointType;

public class DirectionComponent extends DropDownComponent {
    
    /** The title. */
    private static final String TITLE = "Chirp Shape";
    
    /**
     * Instantiates a new direction component.
     *
     * @param parent the parent
     */
    public DirectionComponent(Composite parent) {
        
        super(parent, TITLE, "", false);
    }
    
    /**
     * Load the direction value to the component.
     */
    @Override
    public void loadValue() {
        
        // The configuration is fetched from the FMCW endpoint each time rather than cached, so a
        // load after a device change reads the new device's values.
        FmcwConfiguration configuration = device.getFmcwEndpoint().getConfiguration();
        if (configuration != null) {
            // The stored direction is used directly as a combo position, which relies on the
            // entries being added in ChirpDirection index order starting at zero.
            int value = configuration.direction;
            selectByIndex(value);
            // Unlike the frame format drop-downs, whose default comes from
            // DeviceDefaultConfiguration, the default here is whatever the device currently holds.
            defaultValueIndex = value;
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.SectionComponent#submitForSending()
     */
    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException{
        
        FmcwConfiguration configuration = device.getFmcwEndpoint().getConfiguration();
        // The position is stored as the direction unchanged, so position 0 writes direction 0,
        // position 1 writes direction 1, and so on.
        configuration.direction = getSelectedIndex();
    }
    
    /**
     * Initialize all possible direction component values.
     */
    @Override
    protected void initializeComboValues() {
        
        // For these two short names only the up-chirp entry is offered, so the combo holds exactly
        // one item.
        if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go") 
                || device.getBaseEndpoint().getDeviceInfo().shortName.equals("Position2Go")) {
            ChirpDirection direction = ChirpDirection
                    .getValue(ChirpDirection.EP_RADAR_FMCW_DIR_UPCHIRP_ONLY.ordinal());
            inputCombo.add(direction.toString());
            // The data keyed by the display text is the enum's ordinal, keeping the same
            // value-per-entry scheme as the loop below.
            inputCombo.setData(direction.toString(), ChirpDirection.EP_RADAR_FMCW_DIR_UPCHIRP_ONLY.ordinal());
        } else {
            // Position i holds ChirpDirection i, so position and direction value coincide for
            // every entry.
            for (int i = 0; i < ChirpDirection.values().length; i++) {
                ChirpDirection direction = ChirpDirection.getValue(i);
                inputCombo.add(direction.toString());
                inputCombo.setData(direction.toString(), i);
            }
        }
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.SectionComponent#isSupported()
     */
    @Override
    public boolean isSupported() {

        // Only the FMCW endpoint is required here; FMCWSettingsSection applies its own extra
        // endpoint exclusion to the section as a whole.
        return device.hasEndpoint(EndpointType.FMCW);
    }
}
