/*
 * Command handler that opens a PlotInfoDialog explaining how a plot's data is produced. execute
 * picks the text from the plot parameter, and the text also depends on the short name of the
 * current device taken from the StateMachine. Known device names get a description of their FFT
 * size and processing steps, and any other or missing device gets a generic description.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.PlotInfoDialog;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

/**
 * Handles generate information dialog window action
 */
public class InfoHandler 
{
    /**
     * Supplies the current device each time execute runs, so the text matches whichever device is
     * active at that moment.
     */
    @Inject
    private StateMachine radarStateMachine;

    /**
     * The info command is always enabled, even with no device connected.
     */
    @CanExecute
    public boolean canExecute() 
    {
        return true;
    }

	/**
	 * Generate information dialog window
	 * 
	 * @param plot	plot identifier for which information window is generated
	 * @param shell Shell for dialog window
	 */
    @Execute
    public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.info") String plot, Shell shell) 
    {
        // A plot parameter other than the two cases leaves this empty, and the dialog is still
        // opened with empty text.
        String text = "";
        switch (plot) 
        {
            case "TimeDomain":
                text = getTimeDomainText(radarStateMachine.getCurrentDevice());
                break;

            case "FreqDomain":
                text = getFrequencyDomainText(radarStateMachine.getCurrentDevice());
                break;
        }

        PlotInfoDialog dialog = new PlotInfoDialog(shell);
        dialog.open(text);
    }

	/**
	 * Get information about Frequency domain
	 * 
	 * @param device radar sensor
     * 
     * @return String with text to show
	 */
    protected String getFrequencyDomainText(Device device) 
    {
        // A null device or base endpoint skips the name checks and yields the generic text below.
        if(device != null && device.getBaseEndpoint() != null)
        {
            String name = device.getBaseEndpoint().getDeviceInfo().shortName;
            // Names are matched exactly and are case-sensitive; any other name falls through to
            // the generic text.
            if (name.equals("Distance2Go")) 
            {
                return "1024 point Complex FFT for complex input (I & Q). This FFT is computed in Fast time (over chirps) using following signal processing steps:\n"
                     + "a. Subtraction of ADC calibration data from raw ADC input data\n"
                     + "b. Scaling by factor  16 x 3.3\n"
                     + "c. FFT windowing (Blackmann Window)\n"
                     + "d. Zero padding\n"
                     + "e. Complex 1024-point FFT computation\n"
                     + "f. Absolute amplitude FFT Spectrum (only positive frequencies half i.e. 512 points) is the output shown in the plot";
            } 
            else if (name.equals("Position2Go")) 
            {
                return "256 point Complex FFT for complex input (I & Q). This FFT is computed in Fast time (over chirps) using following signal processing steps:\n"
                     + "a. Subtraction of ADC calibration data from raw ADC input data\n"
                     + "b. Scaling by factor  16 x 3.3\n"
                     + "c. FFT windowing (Blackmann Window)\n"
                     + "d. Zero padding\n"
                     + "e. Complex 256-point FFT computation\n"
                     + "f. Absolute amplitude FFT Spectrum (only positive frequencies half i.e. 128 points) is the output shown in the plot";
            } 
            else if (name.equals("BGT")) 
            {
                // Unlike the other two devices, this text lists no calibration subtraction step.
                return "1024 point Complex FFT for Real input (I or Q). This FFT is computed in Fast time (over chirps) using following signal processing steps:\n"
                       + "a. Scaling by factor  16 x 3.3\n" + "b. FFT windowing (Blackmann Window)\n" + "c. Zero padding\n"
                       + "d. Complex 1024-point FFT computation\n" + "e. Absolute amplitude FFT Spectrum (only positive frequencies half i.e. 512 points) is the output shown in the plot";
            }
        }
        
        return "Complex FFT data on I and Q data samples. For each time domain sample calibration data is subtracted.\n"
               + "In multiple chirp configuration, each I and Q data sample represents mean value of the sample for all chirps.\n"
               + "Signal mean value is subtracted and scale factor multiplication is performed on each sample.";
    }

	/**
	 * Get information about Time domain
	 * 
	 * @param device radar sensor
     * 
     * @return String with text to show
	 */
    protected String getTimeDomainText(Device device) 
    {
        // The null checks come first so that the short-circuit stops before the endpoint is
        // dereferenced.
        if(device != null && device.getBaseEndpoint() != null && device.getBaseEndpoint().getDeviceInfo().shortName.equals("BGT")) 
        {
            // This variant leaves out the line about subtracting reference samples, which the
            // default text below includes.
            return "ADC data is normalized to interval [0,1].\n" + "Reference samples are recorded ADC samples, when calibration is performed.";
        } 
        
        return "ADC data is normalized to interval [0,1].\n"
             + "Time domain graph shows actual ADC samples minus reference samples (range [-1,1]).\n"
             + "Reference samples are recorded ADC samples, when calibration is performed.";
    }
}
