/*
 * Input field for the spectrum plot's X-axis limit, whose meaning follows the plot's current unit:
 * in range mode it edits a distance in meters, otherwise a frequency in kHz. loadValue reads the
 * unit from the FreqDomainView, sets the title, unit, limits and tooltip to match, and shows the
 * stored spectrum range (converted to kHz in frequency mode). validate writes the entered value
 * back to the spectrum range in UserSettingsManager, so both modes share that one stored setting.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumUnit;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.Conversions;
import protocol.base.enums.EndpointType;

/**
 * GUI Component for Frequency plot X axis
 */
public class SpectrumXAxisComponent extends InputValueComponent 
{
    private FreqDomainView domainView;

	/**
	 * Constructor of GUI component for user Frequency plot X axis
	 * 
	 * @param composite container where GUI element is located
     * @param device radar sensor
     * @param domainView frequency plot in GUI
	 */
    public SpectrumXAxisComponent(Composite composite, Device device, FreqDomainView domainView) 
    {
        // The title and unit are left empty here because they depend on the spectrum unit, which
        // loadValue reads each time it runs.
        super(composite, "", "", false);
        this.domainView = domainView;
        setDevice(device);
    }

    /**
     * Nothing is cached from the device: loadValue reads the sample rate afresh on each call.
     */
    @Override
    public void onDeviceChange() 
    {
    }

    @Override
    public void loadValue() 
    {
        if (domainView.getSpectrumUnit() == SpectrumUnit.RANGE) 
        {
            setTitle("Range");
            setUnit(RangeUnit.METER.toString());

            double minValue = Conversions.convertToMeter(100.0);
            double maxValue = Conversions.convertToMeter(5000.0);
            initialize( minValue, maxValue, 0.0);
            // The stored setting is divided by 100 for display, while validate stores the entered
            // value passed through Conversions.convertToCentimiter.
            setDeviceValue(UserSettingsManager.getInstance().getSpectrumRange() / 100);
            inputText.setToolTipText("[" + (int)minValue + ", " + (int)maxValue + "]");
        } 
        else 
        {
            setTitle("Frequency");
            setUnit("[kHz]");

            double minValue = 0.0;
            // The upper limit is half the sample rate in kHz, e.g. a sample rate of 2,000,000
            // gives 1000 kHz.
            double maxValue = device.getSampleRate() / 2 / 1000;
            initialize(  minValue, maxValue, 0.0);
            double current = RadarMath.convertRangeToFrequency(device);
            setDeviceValue(current);
            
            inputText.setToolTipText("[" + minValue + ", " + maxValue + "]");
        }
    }

    @Override
    public boolean isSupported() 
    {
        return true;
    }

    @Override
    public void validate()  throws NumberFormatException
    {
        if (domainView.getSpectrumUnit() == SpectrumUnit.RANGE) 
        {
            // A bad entry shows the invalid-number dialog and the exception is rethrown, so the
            // caller can see that the value was not accepted.
            try
            {
                UserSettingsManager.getInstance().setSpectrumRange((int)Conversions.convertToCentimiter(getIntValue()));
            }
            catch(NumberFormatException | OutOfRangeException exception)
            {
                showInvalidNumberFormatDialogMessage();
                throw exception;
            }
        } 
        else
        {
            // Without an FMCW endpoint, a frequency entry is not stored at all.
            if(device.hasEndpoint(EndpointType.FMCW))
            {
                // Example: 200000 kHz bandwidth gives 200, and an FFT length of 256 over 64
                // samples per chirp gives 4, so rangePerBin = 300 / (2 * 200 * 4) = 0.1875.
                double rangePerBin = 300.0 / (2.0 * device.getFmcwEndpoint().getConfiguration().getBandwidth_kHz() / 1000.0 * (DeviceDefaultConfiguration.getConfiguration().getFftLength()
                                                                                                                                     / device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp));

                double currentFreq = getDoubleValue();
                // Example: 10 kHz with FFT length 256 and sample rate 1,000,000 gives 10 * 1000 *
                // 2 * 127 / 1000000 = 2.54; with the rangePerBin above, ceil(0.476) stores 1.
                double index = (currentFreq * 1000.0 * 2.0 * (DeviceDefaultConfiguration.getConfiguration().getFftLength() / 2.0 - 1) / device.getSampleRate());
                // The entered kHz value is turned back into the FFT bin index, the inverse of
                // RadarMath.convertRangeToFrequency that loadValue shows, and rangePerBin * index
                // gives the distance, which is stored rounded up to a whole number.
                double distance = Math.ceil(rangePerBin * index);
                UserSettingsManager.getInstance().setSpectrumRange((int)(Conversions.convertToCentimiter(distance)));
            }
        }
    }
}
