/*
 * Binds one checkbox, labelled "Enable Speed", to the multiple-chirp flag held by the shared
 * UserSettingsManager singleton. Each click writes the checkbox state there, and loadValue or
 * revert read it back. Passing a non-null device resets the checkbox to checked and stores that.
 * Support depends on the device having the BGT61TRXX endpoint, while the validate, send and XML
 * methods do nothing.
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

import protocol.base.enums.EndpointType;

public class SingleChirp extends LabeledMultiCheckboxLayout implements IComponent
{
    /**
     * Set only through setDevice and null until then, which makes isSupported return false.
     */
    protected Device device;

    /**
     * Constructor Initializes all the GUI components.
     *
     */
    public SingleChirp(Composite parent)
    {
        super(parent,"Enable Speed");

        // The listener reads the single-checkbox selection and stores it at once, so the setting
        // changes on every click without any submit step.
        addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                UserSettingsManager.getInstance().setMultipleChirp(getSelectionForSingleCheckbox());
            }
        });
    }

    public void addSelectionListener(SelectionListener selectionAdapter)
    {
        // Attaches the same listener to each button in the inherited map.
        for ( Map.Entry<Integer, Button> button : buttons.entrySet() )
        {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }

    @Override
    public void setDevice(Device device)
    {
        this.device = device;
        // Refreshing right away means a new device immediately resets the checkbox to its default.
        onDeviceChange();
    }

    @Override
    public void onDeviceChange()
    {
        // With no device the default is not loaded, so the checkbox keeps its current state.
        if(device == null)
        {
            this.setVisible(true);
        }
        else
        {
            // setVisible below has an empty body, so this call has no effect and only
            // loadDefaultValue changes anything.
            setVisible(isSupported());
            loadDefaultValue();
        }
    }

    @Override
    public void setEnable(boolean enable)
    {
        for ( Map.Entry<Integer, Button> button : buttons.entrySet() )
        {
            // Skipping disposed buttons avoids the SWT exception thrown when a disposed widget is
            // accessed.
            if(!button.getValue().isDisposed())
            {
                button.getValue().setEnabled(enable);
            }
        }
    }

    // visibility is intentionally ignored, use setEnable instead
    @Override
    public void setVisible(boolean visible)
    {
    }

    @Override
    public void clear()
    {

    }

    @Override
    public void loadValue()
    {
        setSelectionForSingleCheckbox(UserSettingsManager.getInstance().isMultipleChirp());
    }

    @Override
    public void revert()
    {
        // Clicks already write the stored setting, so reverting restores the last clicked state or
        // the last default.
        loadValue();
    }

    @Override
    public void loadDefaultValue()
    {
        // The default is checked, and it is written back so the stored flag matches the widget
        // even when no click happens.
        setSelectionForSingleCheckbox(true);
        UserSettingsManager.getInstance().setMultipleChirp(getSelectionForSingleCheckbox());
    }

    @Override
    public boolean isSupported()
    {
        boolean supported = false;

        if(device != null)
        {
            supported = device.hasEndpoint(EndpointType.BGT61TRXX);
        }

        return supported;
    }

    @Override
    public void validate() throws NumberFormatException, OutOfRangeException
    {}

    @Override
    public void submitForSending() throws NumberFormatException,
            OutOfRangeException
    {}

    @Override
    public String getStringValue()
    {
        // Returns null rather than a string, so callers must handle a missing value.
        return null;
    }

    @Override
    public void setValueFromXmlString(String value)
    {}

    @Override
    public String getInvalidText()
    {
        // An empty string means there is no invalid message for this component.
        return "";
    }

    @Override
    public String getChangedText()
    {
        return "";
    }
}
