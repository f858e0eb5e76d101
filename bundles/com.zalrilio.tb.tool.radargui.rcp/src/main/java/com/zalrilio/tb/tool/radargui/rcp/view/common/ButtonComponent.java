/*
 * Adapts SimpleButtonLayout to the IComponent contract as a button that holds no value of its own.
 * setDevice stores the device and then calls onDeviceChange. All other IComponent methods do
 * nothing or return a fixed result, and subclasses can override them and use buttonListener.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.SimpleButtonLayout;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Composite;

public class ButtonComponent extends SimpleButtonLayout implements IComponent
{   
    protected Device device;
    
    /**
     * Starts as an adapter that ignores every event, so the field is non-null from construction.
     */
    protected SelectionAdapter buttonListener=new SelectionAdapter(){};
    
    public ButtonComponent(Composite parent, String text, String toolTipText)
    {
        super(parent, text, toolTipText);
    }

    @Override
    public void setDevice(Device device)
    {
        // The device is stored before onDeviceChange runs, so an override can already read it.
        this.device = device;
        
        onDeviceChange();
    }

    @Override
    public void onDeviceChange()
    {
      
    }
    
    @Override
    public void clear()
    {
        
    }
    
    @Override
    public void loadValue()
    {
        
    }

    @Override
    public void revert()
    {
        
    }

    @Override
    public void loadDefaultValue()
    {
        
    }

    @Override
    public void validate() throws NumberFormatException, OutOfRangeException
    {
        
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {
        
    }

    @Override
    public boolean isSupported()
    {
        // Always reports support. getTitle and getStringValue return null, while getInvalidText
        // and getChangedText return empty strings, so callers must handle null for the first two.
        return true;
    }

    @Override
    public String getTitle()
    {
        return null;
    }

    @Override
    public String getStringValue()
    {
        return null;
    }

    @Override
    public void setValueFromXmlString(String value)
    {
        
    }

    @Override
    public String getInvalidText()
    {
        return "";
    }

    @Override
    public String getChangedText()
    {
        return "";
    }

}
