/*
 * Shows two checkboxes, labelled 1 and 2, for the TX antennas of BGT61TRxx devices; they are shown
 * whatever the device is, and neither load nor send any value.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.MultiCheckboxComponent;

import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

//class represents checkbox control for selecting TX antennas
public class TXantennas extends MultiCheckboxComponent {
    /**
     * Labels of the checkboxes, in display order.
     */
    protected static String[] titles = { "1", "2"};
   
    public TXantennas(Composite parent) {
        super(parent, "TX Antennas", titles);
    }

    @Override
    public void onDeviceChange() {
        setVisible(true);
    }

    @Override
    public void loadValue() {
    }

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }

}
