/*
 * A single checkbox that decides whether FFT data is recorded, registered with the shared Bgt60
 * processor. A click sends the checkbox state to the processor. The processor sets the state and
 * the enabled flag back through setValueInGui. Most IComponent methods are empty, or return "" or
 * true. The generic component steps (load, revert, validate, send, XML, device change) therefore
 * leave this control untouched, and its state is kept only by the processor and the checkbox.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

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

public class RecordFftData extends LabeledMultiCheckboxLayout implements IComponent{
    
    public RecordFftData(Composite parent) {
        super(parent, "Record FFT Data");
        UserSettingsManager.getBgt60Processor().setRecordFftDataGui(this);
        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {                
                // The state is read inside the handler, so it is the state after the click.
                UserSettingsManager.getBgt60Processor().setRecordFftData(RecordFftData.this.getSelectionForSingleCheckbox());
            }
        });
    }
        
    public void setValueInGui(boolean value, boolean isEnabled) {
        setSelectionForSingleCheckbox(value);
        setEnable(isEnabled);
    }
    
    /**
     * Only buttons already in the map receive the listener.
     */
    protected void addSelectionListener(SelectionListener selectionAdapter) {
        for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }

    @Override
    public void setEnable(boolean enable) {
        for (Map.Entry<Integer, Button> button : buttons.entrySet()) {
            // Disposed buttons are skipped because SWT throws when setEnabled is called on a
            // disposed widget.
            if (!button.getValue().isDisposed()) button.getValue().setEnabled(enable);
        }
    }
    
    @Override
    public void clear() {
        
    }

    @Override
    public void loadValue() {
        
    }

    @Override
    public void revert() {
        
    }

    @Override
    public void loadDefaultValue() {
        
    }

    @Override
    public boolean isSupported() {
        return true;
    }

    @Override
    public void validate() throws NumberFormatException, OutOfRangeException {
        
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        
    }

    /**
     * The value, invalid and changed texts are all the empty string.
     */
    @Override
    public String getStringValue() {
        return "";
    }

    @Override
    public void setValueFromXmlString(String value) {
        
    }

    @Override
    public String getInvalidText() {
        return "";
    }

    @Override
    public String getChangedText() {
        return "";
    }
    
    /**
     * The device is ignored, so nothing here depends on which device is connected.
     */
    @Override
    public void setDevice(Device device) {
        
    }
    
    public void onDeviceChange() {
        
    }
    
    /**
     * Visibility requests are dropped because the superclass is not called, so this control stays
     * as it is.
     */
    @Override
    public void setVisible(boolean visible) {
        
    }
}
