/*
 * A Linear versus Log [dB] radio pair for the FFT magnitude scale, loaded from the GUI processor's
 * isScaleLinear flag. isDbSelected mirrors the dB choice. The listener flips it only when it
 * disagrees with the current selection, and then tells the parent plot settings to adjust max Y
 * for the new unit. loadDefaultValue sets the pair from a UserSettingsManager constant instead.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.RadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FreqDomainPlotSettingsSdk;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

/**
 *  FFT magnitude unit component
 */
public class FFTMagnitudeUnitFromSdkComponent extends RadioButtonComponent 
{
    /**
     * Starts as the inverse of the saved linear flag and is then tracked by the listener;
     * loadValue and loadDefaultValue do not touch it.
     */
    protected boolean isDbSelected = !UserSettingsManager.getGuiProcessor().isScaleLinear();
    
    public FFTMagnitudeUnitFromSdkComponent(final Composite parent, 
                                            final FreqDomainPlotSettingsSdk parentPlot, 
                                            final Device device)
    {
        super(parent, "FFT Magnitude", "Linear", "Log [dB]");

        radioButtonListener = new SelectionAdapter() 
        {
            @Override
            public void widgetSelected(SelectionEvent event) 
            {
                // This guard keeps setMaxYForMagnitudeUnitDb to real changes. Example: if
                // isDbSelected is false and getSelection() returns false, then false != true
                // holds, so the flag becomes true and the plot receives true. A repeated event
                // with the same selection then fails the test and does nothing.
                if(isDbSelected != !getSelection())
                {
                    isDbSelected = !isDbSelected;
                    parentPlot.setMaxYForMagnitudeUnitDb(isDbSelected);
                }
            }
        };

        button1.addSelectionListener(radioButtonListener);
        
        this.setDevice(device);
    }
    
    @Override
    public void loadValue() 
    {
        setSelection(UserSettingsManager.getGuiProcessor().isScaleLinear());
    }
    
    @Override
    public void loadDefaultValue() 
    {
        boolean isdB = UserSettingsManager.DEFAULT_FFT_MAGNITUDE_UNIT_IS_DB;
        // button1 is Linear and button2 is Log [dB], matching the label order in the constructor,
        // so the dB default selects button2.
        button1.setSelection(!isdB);
        button2.setSelection(isdB);
    }
}
