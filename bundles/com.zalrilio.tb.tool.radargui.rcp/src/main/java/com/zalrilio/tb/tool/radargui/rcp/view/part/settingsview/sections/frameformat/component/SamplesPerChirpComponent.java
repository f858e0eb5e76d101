package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.NumberOfSamplesPerChirp;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;

/**
 * The Class SamplesPerChirpComponent.
 */
public class SamplesPerChirpComponent extends DropDownComponent {
	
	/**
	 * Instantiates a new samples per chirp component.
	 *
	 * @param parent the parent
	 * @param title the title
	 */
	public SamplesPerChirpComponent(Composite parent, String title) {
			
		super(parent, title, "", true);
	}
	
	/**
	 * Load value.
	 */
	@Override
	public void loadValue() {
		
		FrameFormat frameFormat = device.getBaseEndpoint().getFrameFormat();
		if (frameFormat != null) {
			selectByContent(Integer.toString(frameFormat.numSamplesPerChirp));
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.SectionComponent#submitForSending()
	 */
	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {

		FrameFormat format = device.getBaseEndpoint().getFrameFormat();
		
		if (format != null) {
			format.numSamplesPerChirp = getIntValue(); 
		}
	}

	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent#initializeComboValues()
	 */
	@Override
	protected void initializeComboValues() {
		
		// Distance2Go and Position2Go skip the first NumberOfSamplesPerChirp value. With
		// startValue 1, entry 0 shows values()[1].
		int startValue = 0;
		if (device != null) {
			if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go") 
					|| device.getBaseEndpoint().getDeviceInfo().shortName.equals("Position2Go")) {
				startValue = 1;
			}
			// Without a device the combo stays empty, but the default index is still set below.
			for (int i = 0; i < NumberOfSamplesPerChirp.values().length - startValue; i++) {
				inputCombo.add(Integer.toString(NumberOfSamplesPerChirp.values()[startValue + i].getValue()));
				// The data is the combo position, not the enum ordinal.
				inputCombo.setData(Integer.toString(NumberOfSamplesPerChirp.values()[startValue + i].getValue()), i);
			}
		}
		
		// The default is shifted by startValue so that it points at the same entry once the first
		// value is skipped.
		defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().
				getDefaultFrameFormat().numSamplesPerChirp - startValue;
	}

	@Override
	public boolean isSupported() {

		return true;
	}
	
	/**
	 * Checks if is samples per chirp modified
	 * 
	 * @return true, if is modified
	 */
	public boolean isValueModified() {
	    FrameFormat format = device.getBaseEndpoint().getFrameFormat();
	    if (format != null) {
	        if (format.numSamplesPerChirp != getIntValue()) {
	            return true;
	        }
	    }
	    return false;
	}
	
	/**
	 * Check if the samples per chirp value is on default
	 * 
	 * @return true, if the default entry is selected
	 */
	public boolean isSamplesPerChirpOnDefault() {
	    // Compares the combo position with the configured default shifted by startValue.
	    if (defaultValueIndex 
	            == inputCombo.getSelectionIndex()) 
	    {
	        return true;
	    }
	    return false;
	}
}
