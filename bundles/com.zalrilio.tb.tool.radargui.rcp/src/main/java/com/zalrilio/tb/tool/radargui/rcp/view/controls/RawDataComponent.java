/*
 * Shows one labelled "RAW Data" checkbox as a settings component. The caller's selection listener
 * is attached to that checkbox. Its state comes from the stored RAW recording preference, or is
 * checked by default. The other component hooks do nothing or return null, so this component adds
 * nothing to validation, change text, XML values or sent data.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class RawDataComponent extends LabeledMultiCheckboxLayout implements IComponent
{
    protected Device device;
    
    public RawDataComponent(Composite parent, SelectionListener selectionAdapter)
    {
        super(parent, "RAW Data");
        // Relies on the superclass constructor having put a checkbox under key 0 in buttons by the
        // time it returns.
        this.buttons.get(0).addSelectionListener(selectionAdapter);
    }
    
    @Override
    public boolean isSupported()
    {
        return true;
    }
    
    @Override
    public void clear()
    {
        ;
    }
    
    @Override
    public void revert()
    {
        ;
    }
    
    @Override
    public void validate()
    {
        ;
    }
    
    @Override
    public void loadValue()
    {
        // The checkbox mirrors the saved preference, not any device state.
        setSelectionForSingleCheckbox(SettingsPreferences.getRAWRecordingOption());
    }
    
    @Override
    public void loadDefaultValue()
    {
        setSelectionForSingleCheckbox(true);
    }
    
    @Override
    public void submitForSending()
    {
        ;
    }
    
    @Override
    public String getStringValue()
    {
        // No XML value is produced, matching the empty setValueFromXmlString.
        return null;
    }
    
    @Override
    public void setValueFromXmlString(String valueStr)
    {
         ;
    }

    @Override
    public String getInvalidText()
    {
        return null;
    }

    @Override
    public String getChangedText()
    {
        return null;
    }
    
    @Override
    public void setDevice(Device device)
    {
        // The device is only stored here; onDeviceChange does not react to it.
        this.device = device;
    }

    @Override
    public void onDeviceChange()
    {
        ;
    }
    
    protected void createContextforSingleCheckbox(String labelTitle)
    {
        // Builds a two-column row: a fixed-width title label, then the checkbox.
        content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 3;
        // Zero horizontal margin keeps the row flush with the parent's edge.
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);
        content.setLayoutData(new GridData(GridData.BEGINNING, GridData.CENTER, true, false));

        //title label
        Label titleLabel = new Label(content, SWT.RIGHT);
        GridData gd = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        // Setting the width hint and minimum to the same shared pixel length lets titles of
        // different text lengths still line up across components.
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        //create button
        Button button = new Button(content, SWT.CHECK);
        // Key 0 is the entry the constructor and the single-checkbox setters use.
        this.buttons.put(0, button);
    }
}
