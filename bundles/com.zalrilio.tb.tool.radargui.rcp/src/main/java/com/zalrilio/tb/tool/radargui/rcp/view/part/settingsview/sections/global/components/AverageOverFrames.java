/*
 * Offers averaging over 1 to 1024 frames, in powers of two, for BGT61TRXX devices. The combo is
 * filled lazily on the first loadValue, and submitForSending sends nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

/**
 * GUI Component which allows selection of the number of frames to average over.
 */
public class AverageOverFrames extends DropDownComponent {
    private static final String AVERAGE_OVER_FRAME = "Average Over";
    /**
     * Counts calls to initializeComboValues. loadValue fills the combo only while this is zero, so
     * repeated loads add no duplicate entries.
     */
    protected int counter = 0;

	/**
	 * Constructor.
	 * 
	 * @param parent parent composite
	 */
	public AverageOverFrames(Composite parent) {
		super(parent, AVERAGE_OVER_FRAME, "Frames", false);
	}

	@Override
	public void onDeviceChange() {
		if (device == null) {
			setVisible(true);
		} else {
			setVisible(isSupported());
		}
	}

	@Override
	public void loadValue() {
        // init combo values (only once)
        if( counter == 0 )
            initializeComboValues();
	}

	@Override
	public void submitForSending() throws NumberFormatException, OutOfRangeException {
	}

    @Override
	public boolean isSupported() {
		return device.hasEndpoint(EndpointType.BGT61TRXX);
	}
    
	@Override
	protected void initializeComboValues() {
        final int minValue = 0;
        final int maxValue = 10;
        
		for (int i = minValue; i <= maxValue; i++) {
			// Labels come from Double.toString, so i = 3 gives "8.0". The item's data is the
			// exponent 3, not the frame count.
			final String item = Double.toString(Math.pow(2, i));
			inputCombo.add(item);
			inputCombo.setData(item, i);
		}
        defaultValueIndex = 0;
        counter++;
	}
}
