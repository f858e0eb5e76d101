/*
 * Offers the ChargePumpPulseWidth constants in a drop-down and moves the selection to and from the
 * chargePumpPulseWidth field of the device's PLL configuration. The combo position is used
 * directly as the stored integer, so the list order set in initializeComboValues must match the
 * enum order.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.solib.ChargePumpPulseWidth;
import protocol.base.solib.PllConfiguration;

public class ChargePumpPulseWidthComponent extends DropDownComponent {

    private static final String TITLE = "ChPump Pulse Width";

    public ChargePumpPulseWidthComponent(Composite parent) {
        super(parent, TITLE, "[ps]", true);

    }

    @Override
    public void loadValue() {
        PllConfiguration conf = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (conf != null) {
            // The stored integer is taken as a combo index, for example 0 selects the first
            // ChargePumpPulseWidth constant.
            this.selectByIndex(device.getBgt60tr24bbEndpoint().getPllConfiguration().chargePumpPulseWidth);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        PllConfiguration configuration=device.getBgt60tr24bbEndpoint().getPllConfiguration();
        configuration.chargePumpPulseWidth=this.getSelectedIndex();

    }

    @Override
    protected void initializeComboValues() {

        for (int i = 0; i < ChargePumpPulseWidth.values().length; i++) {
            ChargePumpPulseWidth pulseWidth = ChargePumpPulseWidth.values()[i];
            this.inputCombo.add(pulseWidth.toString());
            // Each label is tagged with its position, so entry i holds the label of values()[i]
            // and the number i.
            this.inputCombo.setData(pulseWidth.toString(), i);
        }

        // The default is given as an index into this same list.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getChargePumpPulseWidthDefault();
    }

    @Override
    public boolean isSupported() {
        return (device.hasEndpoint(EndpointType.BGT60TR24B));
    }

}
