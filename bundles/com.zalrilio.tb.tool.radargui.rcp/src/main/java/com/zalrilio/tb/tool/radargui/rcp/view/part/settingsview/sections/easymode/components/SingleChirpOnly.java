/*
 * A radio pair, "Single Chirp" against "Multiple Chirps", for devices with the BGT61TRXX endpoint.
 * Its listener on button1 is empty and loadValue does nothing, so the choice is read or written
 * only through the base class. Defaults call setSelection(false). Visibility follows isSupported
 * once a device is set.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class SingleChirpOnly extends RadioButtonComponent {

    public SingleChirpOnly(Composite parent) {
        super(parent, "Single Chirp", "Multiple Chirps");
        radioButtonListener = new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
            }
        };
        button1.addSelectionListener(radioButtonListener);
    }

    @Override
    public void loadValue() {
    }

    @Override
    public void loadDefaultValue() {
        this.setSelection(false);
    }

    @Override
    public void onDeviceChange() {
        if (device == null) {
            this.setVisible(true);
        }
        else {
            this.setVisible(isSupported());
        }
    }

    @Override
    public boolean isSupported() {
        // Without a device this returns false, but onDeviceChange shows the component whenever the
        // device is null.
        if (device != null) {
            return (device.hasEndpoint(EndpointType.BGT61TRXX));
        }
        else {
            return false;
        }
    }

}
