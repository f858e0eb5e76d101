/*
 * The FFT window dropdown for the first range-Doppler FFT. It keeps the parent's Chebyshev
 * listener that enables attenuation, but loads the SDK's first range-Doppler window and takes its
 * default from UserSettingsManager.DEFAULT_FFT_WINDOW.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;

import org.eclipse.swt.widgets.Composite;

/**
 *
 * @brief FFT window dropdown component
 */
public class FftWindow1RangeDopplerComponent extends FftWindowFromSdkComponent 
{
    
    public FftWindow1RangeDopplerComponent(Composite parent, Device device) {
        super(parent, device);
    }

    @Override
    public void loadValue() 
    {
         selectByContent(""+UserSettingsManager.getRadarSDK().getFft1WindowRangeDoppler());
    }
    
    @Override
    protected void initializeComboValues() 
    {
       if(!inputCombo.isDisposed())
            inputCombo.removeAll();
            
       FftWindow[] values = {FftWindow.BLACKMANN_HARRIS, 
                             FftWindow.HAMMING, 
                             FftWindow.HANNING, 
                             FftWindow.CHEBYSHEV};
       String item;
       for(int i=0;i<values.length;i++)
       {
           item = ""+values[i];
           inputCombo.add(item);
           // Item text is the enum's string form, which is what loadValue matches; the data is the
           // position 0 to 3.
           inputCombo.setData(item, (i));
       }
       
       // defaultValueIndex is a combo position, so the default enum's getIndex must line up with
       // the order of values above.
       defaultValueIndex = UserSettingsManager.DEFAULT_FFT_WINDOW.getIndex();
    }
}
