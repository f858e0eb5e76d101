/*
 * Presents one continuous-mode checkbox in a device settings view and keeps it in step with the
 * shared pulse processor obtained from UserSettingsManager. The constructor registers the
 * component with that processor and attaches a listener, so each click copies the checkbox state
 * into the processor and reprocesses the current device. setDevice stores the device and calls
 * onDeviceChange, which resets both checkbox and processor to false whenever a device is present.
 * loadValue instead copies the flag from the device's TJPU endpoint when one exists.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components;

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

public class ContinuousMode extends LabeledMultiCheckboxLayout implements IComponent
{
    /**
     * Null until setDevice is called; the click listener uses whatever value it holds at click
     * time.
     */
    protected Device device;
    
    public ContinuousMode(Composite parent, String titleTooltip)
    {
        super(parent, "Continuous Mode");
        titleLabel.setToolTipText(titleTooltip);
        
        // Registers this component with the shared processor before any device is known.
        UserSettingsManager.getSenseToGoLPulseProcessor().setContinuousMode(this);
        
        addSelectionListener(new SelectionAdapter()
        {
            
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                UserSettingsManager.getSenseToGoLPulseProcessor()
                    .setContinuousMode(getSelectionForSingleCheckbox());
                // Runs after the flag update so that processing sees the new selection.
                UserSettingsManager.getSenseToGoLPulseProcessor().process(device);
            }
        });
    }
    
    /**
     * Attaches the same listener to every checkbox currently in the inherited buttons map.
     */
    public void addSelectionListener(SelectionListener selectionAdapter)
    {
        for(Map.Entry<Integer, Button> button : buttons.entrySet())
        {
            button.getValue().addSelectionListener(selectionAdapter);
        }
    }
    
    public void setValueInGui(boolean isContinuousMode, boolean enabled)
    {
        setSelectionForSingleCheckbox(isContinuousMode);
        setEnable(enabled);
    }
    
    @Override
    public void setDevice(Device device)
    {
        this.device = device;
        onDeviceChange();
    }
    
    @Override
    public void onDeviceChange()
    {
        // With no device, visibility is requested as true and the current selection is left
        // unchanged.
        if(device == null)
        {
            setVisible(true);
        }
        else
        {
            setVisible(isSupported());
            // Switching to a non-null device resets the selection to false, discarding any earlier
            // choice.
            loadDefaultValue();
        }
    }
    
    @Override
    public void setEnable(boolean enable)
    {
        for(Map.Entry<Integer, Button> button : buttons.entrySet())
        {
            // Disposed buttons are skipped because calling setEnabled on a disposed SWT widget
            // throws.
            if(!(button.getValue()).isDisposed())
            {
                (button.getValue()).setEnabled(enable);
            }
        }
    }
    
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
        // Both checks guard the endpoint read; without an endpoint, neither the checkbox nor the
        // processor changes.
        if(device != null && device.getTjpuEndpoint() != null)
        {
            boolean mode = device.getTjpuEndpoint().isContinuousMode();
            setSelectionForSingleCheckbox(mode);
            UserSettingsManager.getSenseToGoLPulseProcessor().setContinuousMode(mode);
        }
    }
    
    @Override
    public void revert()
    {
        // Requires a non-null device with a TJPU endpoint; only the processor flag is restored,
        // and the checkbox selection stays as it is.
        UserSettingsManager.getSenseToGoLPulseProcessor()
            .setContinuousMode(device.getTjpuEndpoint().isContinuousMode());
    }
    
    @Override
    public void loadDefaultValue()
    {
        // Clears the checkbox first, so the processor then receives false read back from the
        // widget.
        setSelectionForSingleCheckbox(false);
        UserSettingsManager.getSenseToGoLPulseProcessor()
            .setContinuousMode(getSelectionForSingleCheckbox());
    }
    
    @Override
    public boolean isSupported()
    {
        // Supported only when a device exists and exposes a TJPU endpoint.
        if(device != null)
            return device.hasEndpoint(EndpointType.TJPU);
        else
            return false;
    }
    
    @Override
    public void validate()
        throws NumberFormatException, OutOfRangeException
    {
        
    }
    
    @Override
    public void submitForSending()
        throws NumberFormatException, OutOfRangeException
    {
        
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
