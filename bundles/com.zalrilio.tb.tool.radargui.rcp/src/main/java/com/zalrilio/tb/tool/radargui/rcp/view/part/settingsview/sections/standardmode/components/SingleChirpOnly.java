/*
 * A two-choice radio control offering single or multiple chirps. It is shown when no device is
 * present, and with a device only when that device reports Bgt60trxx. Its default sets the
 * selection to false, and it neither loads a value from the device nor sends one to it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 * Toggles whether the device sends one or multiple chirps
 * 
 * 
 */
public class SingleChirpOnly extends RadioButtonComponent
{
    /**
     * Constructor
     * 
     * @param parent
     */
    public SingleChirpOnly(Composite parent)
    {
        super(parent, "Single Chirp", "Multiple Chirps");
        radioButtonListener = new SelectionAdapter()
        {
            public void widgetSelected(SelectionEvent event)
            {
            }
        };
        button1.addSelectionListener(radioButtonListener);
    }

    @Override
    public void loadValue()
    {
    }

    @Override
    public void loadDefaultValue()
    {
        // The selection is false here, whichever of the two buttons that means in the radio base
        // class.
        this.setSelection(false);
    }

    @Override
    public void onDeviceChange()
    {
        // With no device the control stays visible, even though isSupported reports false in that
        // case.
        if (device == null)
        {
            this.setVisible(true);
        } else
        {
            this.setVisible(isSupported());
        }
    }

    @Override
    public boolean isSupported()
    {
        if (device != null)
        {
            return device.isBgt60trxx();
        } else
        {
            return false;
        }
    }

}
