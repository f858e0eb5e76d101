/*
 * Text input for a test mode frequency in MHz, shown for BGT61TRxx devices; it sets its limits
 * when a device appears, but neither loads nor sends a value.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

//class represents text input control for displaying/entering the test mode frequency
public class TestModeFrequency extends InputValueComponent {
    protected static String frequency = "Frequency";
    
    public TestModeFrequency(Composite parent) {
        super(parent, frequency, "[MHz]", false);
    }

    @Override
    public void onDeviceChange() {
        // With no device, isSupported would dereference null, so the control is just shown, and
        // limits are set only once a device exists.
        if (device == null) {
            setVisible(true);
        } else {
            setVisible(isSupported());
            initialize(56500.0, 64500.0, 56500.0); 
        }
    }

    @Override
    public void loadValue() {
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {  
    } 

    @Override
    public boolean isSupported() {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
