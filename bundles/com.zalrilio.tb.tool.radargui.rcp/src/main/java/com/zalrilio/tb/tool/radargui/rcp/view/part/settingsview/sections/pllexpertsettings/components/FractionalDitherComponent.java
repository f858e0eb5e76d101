/*
 * Maps the fracDither field of the device's PLL configuration onto a drop-down of FractionDither
 * labels: loadValue selects the entry whose position equals the stored integer, and
 * submitForSending writes the selected position back. Both steps are skipped when the endpoint has
 * no PLL configuration.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.solib.FractionDither;
import protocol.base.solib.PllConfiguration;

public class FractionalDitherComponent extends DropDownComponent {

    private static final String TITLE = "Fractional Dither";

    public FractionalDitherComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {
        PllConfiguration configuration = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (configuration != null) {
            this.selectByIndex(device.getBgt60tr24bbEndpoint().getPllConfiguration().fracDither);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        PllConfiguration configuration = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (configuration != null) {
            // The combo position itself is stored, so selecting the third entry writes 2.
            configuration.fracDither = this.getSelectedIndex();
        }

    }

    @Override
    public boolean isSupported() {
        return (device.hasEndpoint(EndpointType.BGT60TR24B));
    }

    @Override
    protected void initializeComboValues() {
        for (int i = 0; i < FractionDither.values().length; i++) {
            // Labels come from getValue(i), so entry i corresponds to whatever getValue returns
            // for that number and carries i as its data.
            FractionDither fracDither = FractionDither.getValue(i);
            this.inputCombo.add(fracDither.toString());
            this.inputCombo.setData(fracDither.toString(), i);

        }

        // The default is an index into this list, not a label.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getFractionalDitherDefault();
    }
}
