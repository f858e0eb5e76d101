package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import org.eclipse.swt.widgets.Composite;

/**
 * GUI Component for Frequency plot Y axis maximum value
 */
public class SpectrumYAxisMaxComponent extends InputValueComponent 
{
    private static String MAX_VALUE = "Max Value";
    private FreqDomainView domainView;

	/**
	 * Constructor of GUI component to  set max value of Frequency plot Y axis
	 * 
	 * @param composite container where GUI element is located
     * @param device radar sensor
     * @param domainView frequency plot in GUI
	 */
    public SpectrumYAxisMaxComponent(Composite composite, Device device, FreqDomainView domainView) 
    {
        super(composite, MAX_VALUE, "", false);
        this.domainView = domainView;
        setDevice(device);
    }

    @Override
    public void onDeviceChange() 
    {
    }

    @Override
    public void loadValue() 
    {
        if (UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()) 
        {
            setUnit("[dB]");
        } 
        else
        {
            setUnit("");
        }

        setTitle(MAX_VALUE);
        // The value is the plot's current upper Y bound, rounded up; for example, 42.1 shows as
        // 43.
        setDeviceValue(Math.ceil(domainView.getYBoundaryRange().upper));
        // The limits are fixed at [0, 10000] whether or not the unit is dB.
        initialize(0.0, 10000.0, 0.0);
        inputText.setToolTipText("[0, 10000]");
    }

    @Override
    public boolean isSupported() 
    {
        return true;
    }

    /**
     * This is empty, so nothing entered here is written back by this component.
     */
    @Override
    public void validate() throws NumberFormatException {
    }
}
