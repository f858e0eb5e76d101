/*
 * A single "Enable Speed" checkbox that mirrors UserSettingsManager's multiple-chirp flag.
 * Toggling the box writes the flag at once, loadValue reads it back, and loadDefaultValue checks
 * the box and stores true. Setting a device runs onDeviceChange, which picks visibility from
 * isSupported. Validation, submitting and the XML string methods do nothing here, so the flag
 * takes no part in them.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import java.util.Map;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class SingleChirp extends LabeledMultiCheckboxLayout implements IComponent {

    protected Device device;

    public SingleChirp(Composite parent) {
        super(parent, "Enable Speed");
        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                // getSelectionForSingleCheckbox comes from the base layout. The flag is stored on
                // every click, without waiting for a submit.
                UserSettingsManager.getInstance().setMultipleChirp(getSelectionForSingleCheckbox());
            }
        });
    }

    public void addSelectionListener(SelectionListener selectionAdapter) {
        for (Map.Entry<Integer, Button> button : this.buttons.entrySet()) {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }

    @Override
    public void setEnable(boolean enable) {
    }

    @Override
    public void setVisible(boolean visible) {
    }

    @Override
    public void clear() {
    }

    @Override
    public void setDevice(Device device) {
        // The device must be stored before onDeviceChange, because isSupported reads this field.
        this.device = device;
        this.onDeviceChange();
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
    public void loadValue() {
        setSelectionForSingleCheckbox(UserSettingsManager.getInstance().isMultipleChirp());
    }

    @Override
    public void loadDefaultValue() {
        this.setSelectionForSingleCheckbox(true);
        UserSettingsManager.getInstance().setMultipleChirp(getSelectionForSingleCheckbox());
    }

    @Override
    public boolean isSupported() {
        // Without a device the component counts as unsupported.
        if (device != null) {
            return (device.hasEndpoint(EndpointType.BGT61TRXX));
        }
        else {
            return false;
        }
    }

    @Override
    public void validate() throws NumberFormatException, OutOfRangeException {
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
    }

    @Override
    public String getStringValue() {
        // No string value is given, so this component adds nothing to a saved XML string.
        return null;
    }

    @Override
    public void setValueFromXmlString(String value) {
    }

}
