/*
 * An FFT length dropdown fed by DeviceDefaultConfiguration rather than the SDK settings.
 * initializeComboValues lists the lengths 16 to 1024 that are at least the device's samples per
 * chirp, with each item's data set to its position. It then selects the configured default length
 * and records the resulting position as the default index. loadValue selects the configuration's
 * current FFT length.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

/**
 *
 * @brief FFT length dropdown component
 */
public class FftLengthComponent extends DropDownComponent 
{
    
    public FftLengthComponent(Composite parent, Device device, String name) 
    {
        super(parent, name, "", false);
        this.setDevice(device);
    }
    
    @Override
    public void loadValue() 
    {
        selectByContent("" + DeviceDefaultConfiguration.getConfiguration().getFftLength());
    }
    
    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException 
    {
        
    }
    
    @Override
    public boolean isSupported() 
    {
        return true;
    }
    
    @Override
    protected void initializeComboValues() 
    {
        if(!inputCombo.isDisposed())
        {
            inputCombo.removeAll();
        }
        
        final int[] values = {16, 32, 64, 128, 256, 512, 1024};
        
        int j = 0;
        
        for(int i = 0; i < values.length; i++)
        {
            // Example: with 200 samples per chirp, only 256, 512 and 1024 are added, at data 0, 1
            // and 2. Counts above 1024 add nothing.
            if(device.getFrameFormat().numSamplesPerChirp <= values[i])
            {
                final String item = "" + values[i];
                inputCombo.add(item);
                inputCombo.setData(item, j++);
            }
        }
        
        // Selection happens before the next line because defaultValueIndex is copied from
        // currentValueIndex, which this selection sets; swapping the two lines would record the
        // previous index.
        selectByContent("" + DeviceDefaultConfiguration.getConfiguration().getDefaultFftLength());
        defaultValueIndex = currentValueIndex;
    }
}
