/*
 * Edits chirps per frame as a numeric input whose allowed range is recomputed so that one frame
 * fits a device buffer. reinitialize is the shared step: it runs on device change, on load, and
 * from FrameFormatSection whenever samples per chirp changes, each time using the current samples,
 * signals per antenna and enabled antenna count. loadValue applies the range before setting the
 * device's value. submitForSending writes the value back into the base endpoint's frame format,
 * shows a dialog on invalid input and rethrows.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;

/**
 * The Class NumberOfChirpsComponent.
 */
public class NumberOfChirpsComponent extends InputValueComponent {
	
	/**
	 * Instantiates a new number of chirps component.
	 *
	 * @param parent the parent
	 * @param title the title
	 */
	public NumberOfChirpsComponent(Composite parent, String title) {
		
		super(parent, title, "", true);
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent#onDeviceChange()
	 */
	@Override
	public void onDeviceChange() {
		
		// Without a device the field stays visible and its range is left as it was.
		if (device == null) {
			setVisible(true);
		} else {
			this.setVisible(isSupported());		    
        	FrameFormat frame = device.getBaseEndpoint().getFrameFormat();
        	if (frame != null) {
        		// The frame format's rxMask is turned into an antenna count, so the bounds follow
        		// the device's current frame layout.
        		reinitialize(frame.numSamplesPerChirp, frame.getNumSignalsPerAnatennae(), 
        				RadarMath.getNumberOfEnabledAntennaeByDevice(frame.rxMask));
        	}
		}
	}
	
	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getIntValue() throws NumberFormatException {
		try {
			// A NumberFormatException from the parent is replaced with a message about buffer
			// overflow, since a value outside the computed maximum is rejected here.
			return super.getIntValue();
		} catch (NumberFormatException e) {
			throw new NumberFormatException("Device memory buffer overflow would occur for this "
					+ "setup of Number of Chirps/Samples per Chirp");
		}
	}
	
	/**
	 * Load value.
	 */
	@Override
	public void loadValue() {
		
	    // Unlike the other loaders, this one checks the base endpoint for null first.
	    if (device.getBaseEndpoint() != null) {
	        FrameFormat frame = device.getBaseEndpoint().getFrameFormat();
	        if (frame != null) {
	            reinitialize(frame.numSamplesPerChirp, frame.getNumSignalsPerAnatennae(), 
	                    RadarMath.getNumberOfEnabledAntennaeByDevice(frame.rxMask));
	            // Runs after reinitialize so the new bounds are already in place when the device
	            // value is set.
	            setDeviceValue(frame.numChirpsPerFrame);
	        }
	    }
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.SectionComponent#submitForSending()
	 */
	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {

		FrameFormat format = device.getBaseEndpoint().getFrameFormat();

		try {
			if (format != null) {
				format.numChirpsPerFrame = getIntValue();
			}
		} catch (NumberFormatException | OutOfRangeException e) {
			// The dialog is shown and then the exception is rethrown, so the caller still sees the
			// failure and can stop sending.
			showInvalidNumberFormatDialogMessage();
			throw e;
		}
	}

	/**
	 * Initialize the component on device change with correct boundaries.
	 *
	 * @param numberOfSamplesPerChirp the number of samples per chirp
	 * @param numberOfSignalsPerAntenna the number of signals per antenna
	 * @param numberOfAntennae the number of antennae
	 */
	public void reinitialize(int numberOfSamplesPerChirp, int numberOfSignalsPerAntenna, int numberOfAntennae) {
	    
		// The configured buffer size is replaced by a fixed size for two devices matched by short
		// name, 6144 for one and 32768 for the other.
		int maxBufferSize = DeviceDefaultConfiguration.getConfiguration().getMaxBufferSize();
		
		if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go")) {
			maxBufferSize = 6144;
		} else if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Position2Go")) {
			maxBufferSize = 32768;
		}
		
		// initialize receives the minimum, the computed maximum and the default chirps per frame;
		// the configured maximum chirps value is passed as the last argument of the calculation.
		initialize(DeviceDefaultConfiguration.getConfiguration().getNumberOfChirpsMinimumValue(), 
				RadarMath.calculateMaximumChirpsNumber(
						maxBufferSize, 
						numberOfSamplesPerChirp, 
						numberOfSignalsPerAntenna, 
						numberOfAntennae,
						DeviceDefaultConfiguration.getConfiguration().getNumberOfChirpsMaximumValue()),
				DeviceDefaultConfiguration.getConfiguration()
				.getDefaultFrameFormat().numChirpsPerFrame);
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.SectionComponent#isSupported()
	 */
	@Override
	public boolean isSupported() {

		// Always shown, unlike the RX mask and signal format drop-downs.
		return true;
	}
}
