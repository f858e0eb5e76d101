/*
 * Shows the reference doubler setting as a drop-down of the EnableState constants and stores the
 * selected position in the doubleReferenceOsc field of the device's PLL configuration. The stored
 * value is the ordinal of the chosen EnableState, so reordering that enum would change what each
 * stored number means.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.EnableState;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.solib.PllConfiguration;

public class ReferenceDoublerComponent extends DropDownComponent {

    private static final String TITLE = "Reference Doubler";

    public ReferenceDoublerComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {
        PllConfiguration configuration = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (configuration != null) {
            // For example, a stored value of 0 selects EnableState.values()[0].
            this.selectByIndex(configuration.doubleReferenceOsc);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        PllConfiguration configuration = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (configuration != null) {
            // Nothing is written when the endpoint has no PLL configuration.
            configuration.doubleReferenceOsc = this.getSelectedIndex();
        }
    }

    @Override
    public boolean isSupported() {
        return (device.hasEndpoint(EndpointType.BGT60TR24B));
    }

    @Override
    protected void initializeComboValues() {
        for (int i = 0; i < EnableState.values().length; i++) {
            EnableState enableState = EnableState.values()[i];
            this.inputCombo.add(enableState.toString());
            this.inputCombo.setData(enableState.toString(), i);
        }

        // The default comes as an index into the EnableState order.
        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getDoubleReferenceOscDefault();
    }
}
