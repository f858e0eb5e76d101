/*
 * Shows the cycle slip reduction choices in a drop-down and copies the selected position into the
 * cycleSlipReduction field of the device's PLL configuration, and back again when loading. A
 * missing configuration makes both loadValue and submitForSending skip their work, leaving the
 * combo or the configuration unchanged.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;
import protocol.base.solib.CycleSlipReduction;
import protocol.base.solib.PllConfiguration;

public class CycleSlipReductionComponent extends DropDownComponent {

    private static final String TITLE = "Cycle Slip Reduction";

    public CycleSlipReductionComponent(Composite parent) {
        super(parent, TITLE, "", true);
    }

    @Override
    public void loadValue() {
        PllConfiguration configuration = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (configuration != null) {
            // The field is read as a combo index, so a stored 1 selects the second entry.
            this.selectByIndex(device.getBgt60tr24bbEndpoint().getPllConfiguration().cycleSlipReduction);
        }
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        PllConfiguration configuration = device.getBgt60tr24bbEndpoint().getPllConfiguration();
        if (configuration != null) {
            configuration.cycleSlipReduction = this.getSelectedIndex();
        }

    }

    @Override
    protected void initializeComboValues() {

        for (int i = 0; i < CycleSlipReduction.values().length; i++) {
            // Entries are built from getValue(i) for each i from 0 to values().length - 1, so the
            // combo index i is what gets stored on submit.
            CycleSlipReduction cycleSlipReduction = CycleSlipReduction.getValue(i);
            this.inputCombo.add(cycleSlipReduction.toString());
            this.inputCombo.setData(cycleSlipReduction.toString(), i);

        }

        defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getCycleSlipReductionDefault();
    }

    @Override
    public boolean isSupported() {
        return (device.hasEndpoint(EndpointType.BGT60TR24B));
    }

}
