/*
 * Lets the user pick the fractional order from the FractionalOrder labels and keeps the choice in
 * the fracOrder field of the device's PLL configuration, using the combo position as the stored
 * number. loadValue and submitForSending both skip their work when no configuration is present,
 * and both need a non-null device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.solib.FractionalOrder;
import protocol.base.solib.PllConfiguration;

public class FractionalOrderComponent extends DropDownComponent {

    private static final String TITLE = "Fractional Order";

    public FractionalOrderComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {
        PllConfiguration configuration = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (configuration != null) {
            // A stored fracOrder of 0 selects the first entry, which is the label from
            // getValue(0).
            this.selectByIndex(configuration.fracOrder);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        PllConfiguration configuration = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (configuration != null) {
            configuration.fracOrder = this.getSelectedIndex();
        }
    }

    @Override
    public boolean isSupported() {
        return (device.hasEndpoint(EndpointType.BGT60TR24B));
    }

    @Override
    protected void initializeComboValues() {
        for (int i = 0; i < FractionalOrder.values().length; i++) {
            FractionalOrder fracOrder = FractionalOrder.getValue(i);
            this.inputCombo.add(fracOrder.toString());
            // Each entry is tagged with its index so the label and the stored number stay linked.
            this.inputCombo.setData(fracOrder.toString(), i);
        }

        // The default is an index into this same list.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getFractionalOrderDefault();
    }
}
