/*
 * An FFT length dropdown for the first range-Doppler FFT. After the parent constructor, it
 * rebuilds the list with powers of two from 1 to 1024 that are at least the device's samples per
 * chirp, and marks 256 as the default when it is listed. It then applies that default and selects
 * the SDK's stored first range-Doppler length.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import org.eclipse.swt.widgets.Composite;

/**
 *
 * @brief FFT length dropdown component
 */
public class FftLength1RangeDopplerComponent extends FftLengthFromSdkComponent 
{
    
    public FftLength1RangeDopplerComponent(Composite parent, Device device, String name) 
    {
        super(parent, device, name);
        
        // Clears any entries already present so only the list built below remains.
        if(!inputCombo.isDisposed())
            inputCombo.removeAll();

        final int[] values = {1, 2, 4, 8, 16, 32, 64, 128, 256, 512, 1024};

        int j = 0;
        defaultValueIndex = 0;
        
        for(int i=0;i<values.length;i++)
        {
            // Example: with 100 samples per chirp, 128, 256, 512 and 1024 get data 0 to 3, and the
            // default index becomes 1. Above 1024 the combo stays empty and the default index
            // stays 0.
            if(device.getFrameFormat().numSamplesPerChirp <= values[i])
            {
                if(values[i] == 256)
                    defaultValueIndex = j;
                
                final String item = ""+values[i];
                inputCombo.add(item);
                inputCombo.setData(item, j++);
            }
        }
        
        // This must follow the loop, because defaultValueIndex is only final once every value has
        // been checked.
        loadDefaultValue();
        
        selectByContent(""+UserSettingsManager.getRadarSDK().getFft1LengthRangeDoppler());
    }
    
    @Override
    public void loadValue() 
    {
        selectByContent(""+UserSettingsManager.getRadarSDK().getFft1LengthRangeDoppler());
    }
    
}
