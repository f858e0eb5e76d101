/*
 * The FFT length dropdown that the range-Doppler length components extend. It builds the same list
 * as FftLengthComponent: 16 to 1024, kept only when at least the device's samples per chirp. The
 * default comes from DeviceDefaultConfiguration. loadValue selects the length stored in the radar
 * SDK settings, so the shown value and the default can come from different sources.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

/**
 *
 * @brief FFT length dropdown component
 */
public class FftLengthFromSdkComponent extends DropDownComponent 
{
    
    public FftLengthFromSdkComponent(Composite parent, Device device, String name) 
    {
        super(parent, name, "", false);
        this.setDevice(device);
    }
    
    @Override
    public void loadValue() 
    {
        selectByContent(""+UserSettingsManager.getRadarSDK().getFftLength());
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
            // Example: with 64 samples per chirp, 64 through 1024 are added with data 0 to 4, and
            // 16 and 32 are skipped.
            if(device.getFrameFormat().numSamplesPerChirp <= values[i])
            {
                final String item = ""+values[i];
                inputCombo.add(item);
                inputCombo.setData(item, j++);
            }
        }
        
        selectByContent(""+DeviceDefaultConfiguration.getConfiguration().getDefaultFftLength());
        // This depends on the preceding selectByContent having set currentValueIndex; keep that
        // order.
        defaultValueIndex = currentValueIndex;
    }
}
