package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import org.eclipse.swt.widgets.Composite;

/**
 * GUI Component for Frequency plot Y axis minimum value
 */
public class SpectrumYAxisMinComponent extends InputValueComponent 
{
    private static String MIN_VALUE = "Min Value";
    private FreqDomainView domainView;

	/**
	 * Constructor of GUI component to  set min value of Frequency plot Y axis
	 * 
	 * @param composite container where GUI element is located
     * @param device radar sensor
     * @param domainView frequency plot in GUI
	 */
    public SpectrumYAxisMinComponent(Composite composite, Device device, FreqDomainView domainView) 
    {
        super(composite, MIN_VALUE, "", false);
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

        setTitle(MIN_VALUE);
        // The value is the plot's current lower Y bound, rounded up; for example, -3.7 shows as
        // -3.
        setDeviceValue(Math.ceil(domainView.getYBoundaryRange().lower));
        // The limits are [0, 10000] for a linear magnitude and [-10000, 10000] in dB, where
        // magnitudes below 0 dB are negative.
        double lowerLimit = UserSettingsManager.getInstance().isFFTMagnitudeUnitdB() ? -10000.0 : 0.0;
        initialize(lowerLimit, 10000.0, 0.0);
        inputText.setToolTipText("[" + (int) lowerLimit + ", 10000]");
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
    public void validate()  throws NumberFormatException
    {
    }
}
