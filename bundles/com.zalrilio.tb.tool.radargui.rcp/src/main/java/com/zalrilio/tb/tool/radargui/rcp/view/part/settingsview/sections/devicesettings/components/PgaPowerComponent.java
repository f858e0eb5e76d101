/*
 * Shows and edits the Position2Go endpoint's RX PGA level as a drop-down of eight levels. The
 * combo index and the level number are the same value, so loadValue selects the stored level
 * directly and submitForSending writes the selected index back unchanged. isSupported limits the
 * component to devices with a Position2Go endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

/**
 * This class implements PGA level component for position2go.
 */
public class PgaPowerComponent extends DropDownComponent {

    /**
     * Title of component.
     */
    private static final String TITLE = "RX PGA Level";

    /**
     * Constructor.
     *
     * @param parent parent composite
     */
    public PgaPowerComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {
        // A stored level of 3 selects index 3, which is the "L3" entry.
        selectByIndex(device.getPosition2GoEndpoint().getPgaLevel());
    }

    @Override
    public void submitForSending() throws NumberFormatException,
            OutOfRangeException {
        device.getPosition2GoEndpoint().setPgaLevel(getSelectedIndex());
    }

    /**
     * Return true if supported.
     *
     * @return is supported
     */
    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.POSITION2GO);
    }

    /**
     * Initialize combo values.
     */
    @Override
    protected void initializeComboValues() {

        int minValue = 0;
        int maxValue = 7;
        // Builds eight entries for levels 0 to 7, each keyed to its level number: 0 shows as MIN,
        // 7 as MAX, and 1 to 6 as L1 to L6.
        for (int i = minValue; i <= maxValue; i++) {
            String item;
            if (i == minValue) {
                item = "MIN";
            } else if (i == maxValue) {
                item = "MAX";
            } else {
                item = "L" + Integer.toString(i);
            }
            inputCombo.add(item);
            inputCombo.setData(item, i);
        }
        // The configured default is used as a combo index, which here is the same as a level
        // number.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration()
                .getPgaLevelDefault();
    }
}
