/*
 * A dropdown that chooses the FFT plot's x axis from three entries: FFT Bins, Frequency, and a
 * third that is Range unless the device is pure Doppler or in test mode, in which case it is
 * Velocity. The default index comes from one of two UserSettingsManager constants chosen by the
 * same test. Both the list builder and loadValue select the GUI processor's saved type, capped at
 * 2.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

/**
 *
 *x Axis type component
 */

public class FftPlotXAxisTypeComponent extends DropDownComponent 
{  
    /**
     * Passed as the title to the parent constructor.
     */
    private static String TITLE = "X Axis Type";
    
    public FftPlotXAxisTypeComponent(Composite parent, Device device) 
    {
        super(parent, TITLE, "", false, false, 200);
        this.setDevice(device);
    }
    
    @Override
    public void loadValue() 
    {
        // Math.min caps the stored type at 2, the last position, so a saved 3 selects index 2;
        // values below 0 are not raised.
        selectByIndex(Math.min(2, UserSettingsManager.getGuiProcessor().getFftPlotXAxisType()));
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException {
        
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
            inputCombo.removeAll();
            
       String item = "FFT Bins";
       inputCombo.add(item);
       inputCombo.setData(item, 0);
       
       item = "Frequency";
       inputCombo.add(item);
       inputCombo.setData(item, 1);
       
       // The third slot carries data 2 in both branches, so a saved type of 2 means Range on
       // ranging devices and Velocity otherwise.
       if (!device.isPureDoppler() && !device.isTestMode())
       {
           item = "Range";
           inputCombo.add(item);
           inputCombo.setData(item, 2);
           defaultValueIndex = UserSettingsManager.DEFAULT_FFT_PLOT_X_AXIS_TYPE;
       }
       else
       {
           item = "Velocity";
           inputCombo.add(item);
           inputCombo.setData(item, 2);
           defaultValueIndex = UserSettingsManager.DEFAULT_PURE_DOPPLER_FFT_PLOT_X_AXIS_TYPE;
       }
       selectByIndex(Math.min(2, UserSettingsManager.getGuiProcessor().getFftPlotXAxisType()));
    }
}
