/*
 * An FFT window dropdown offering four windows, loaded from the radar SDK's stored window, with
 * its default from DeviceDefaultConfiguration. It is paired with an AttenuationFromSdkComponent
 * through setAttenuationComponent. Its selection listener enables that component only when the
 * selected position equals CHEBYSHEV.getIndex(). The pairing must be made before the user can
 * change the selection. getEnumValue turns the shown text back into an FftWindow.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 *
 * @brief FFT window dropdown component
 */
public class FftWindowFromSdkComponent extends DropDownComponent 
{
    private static String TITLE = "FFT Window";
    /**
     * Null until setAttenuationComponent is called, and the listener dereferences it, so it must
     * be set before any selection event arrives.
     */
    protected AttenuationFromSdkComponent attenuationComponent;
    

    public FftWindowFromSdkComponent(Composite parent, Device device) 
    {
        super(parent, TITLE, "", false, false, 240);
        this.setDevice(device);
        
        // Attenuation only applies to the Chebyshev window
        addSelectionListener(new SelectionAdapter()
        {
             @Override
            public void widgetSelected(SelectionEvent e) 
            {
                // This compares the combo position with CHEBYSHEV.getIndex(), so CHEBYSHEV must
                // stay at that position in initializeComboValues; the event source is cast to
                // CCombo.
                attenuationComponent.setEnable(((CCombo)e.getSource()).getSelectionIndex() == FftWindow.CHEBYSHEV.getIndex());
            }
        });
    }

    @Override
    public void loadValue() 
    {
         selectByContent(""+UserSettingsManager.getRadarSDK().getFftWindow());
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
            
       FftWindow[] values = {FftWindow.BLACKMANN_HARRIS, 
                             FftWindow.HAMMING, 
                             FftWindow.HANNING, 
                             FftWindow.CHEBYSHEV};
       String item;
       for(int i=0;i<values.length;i++)
       {
           // The text is the enum's string form: loadValue matches the SDK window against it, and
           // getEnumValue converts it back with FftWindow.getValue.
           item = ""+values[i];
           inputCombo.add(item);
           inputCombo.setData(item, (i));
       }
       
       // The default enum's getIndex is used as a combo position, which relies on the same order
       // rule as the Chebyshev check.
       defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().getDefaultFftWindow().getIndex();
    }
    
    public FftWindow getEnumValue()
    {
        // This reads the combo's current text, so it depends on items being written from the
        // enum's string form.
        return FftWindow.getValue(this.inputCombo.getText());
    }

    
    public void setAttenuationComponent(AttenuationFromSdkComponent attenuationComponent) 
    {
        this.attenuationComponent = attenuationComponent;
    }

}
