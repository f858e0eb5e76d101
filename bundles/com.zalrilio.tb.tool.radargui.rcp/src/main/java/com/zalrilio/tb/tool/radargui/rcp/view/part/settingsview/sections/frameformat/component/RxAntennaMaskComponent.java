/*
 * Lets the user pick an RX antenna mask from a drop-down that lists every non-zero mask the
 * device's RX antenna count allows, shown as two-digit hexadecimal. The mask is read from and
 * written to the base endpoint's frame format, and the control is hidden for two devices matched
 * by short name.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.frameformat.component;

import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.FrameFormat;

/**
 * The Class RxAntennaMaskComponent.
 */
public class RxAntennaMaskComponent extends DropDownComponent {

	/** The Constant TITLE. */
	private static final String TITLE = "RX Antenna Mask";
	
	/**
	 * Instantiates a new rx antenna mask component.
	 *
	 * @param parent the parent
	 */
	public RxAntennaMaskComponent(Composite parent) {
			
		super(parent, TITLE, "", true);
	}
	
	/**
	 * Load value.
	 */
	@Override
	public void loadValue() {
		
		FrameFormat frameFormat = device.getBaseEndpoint().getFrameFormat();
		if (frameFormat != null) {
			// The stored mask value is passed as a combo position.
			selectByIndex(frameFormat.rxMask);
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
			// The selected combo position is what gets stored as the mask.
			format.rxMask = getSelectedIndex(); 
		}
	}
	
	/*
	 * (non-Javadoc)
	 * @see com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent#initializeComboValues()
	 */
	@Override
	protected void initializeComboValues() {

	    // With 3 RX antennas this gives 2^3 - 1 = 7, so entries 0x01 through 0x07 sit at positions
	    // 0 through 6 and mask 0 is never offered.
	    int maxValue = (int) (Math.pow(2, device.getBaseEndpoint().getDeviceInfo().numAntennasRx) - 1);

		for (int i = 1; i <= maxValue; i++) {
			inputCombo.add(String.format("0x%02X", i));
			inputCombo.setData(String.format("0x%02X", i), i);
		}
		
		// The default position comes from the configured default frame format rather than from the
		// device.
		defaultValueIndex = DeviceDefaultConfiguration.getConfiguration().
				getDefaultFrameFormat().rxMask;
	}
	
	@Override
	public boolean isSupported() {
		if (device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go") 
				|| device.getBaseEndpoint().getDeviceInfo().shortName.equals("Position2Go")) {
			// The same two devices that get a fixed buffer size in NumberOfChirpsComponent have
			// this control hidden.
			return false;
		} else {
			return true;
		}
	}
}
