/*
 * Edits how many trailing dots the distance-to-go processor keeps for the zone plot, reading the
 * count from and writing it back to the processor held by UserSettingsManager.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DistanceToGoLProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;

public class ZonePlotHistoryTrailLength extends HistoryTrailLength {

	public ZonePlotHistoryTrailLength(final Composite parent) {
		// No device is passed, and the limits and starting value are set once here from the
		// processor's constants.
		super(parent, null);

		initialize(DistanceToGoLProcessor.NUMBER_OF_TRAILING_DOTS_LOWER_LIMIT, DistanceToGoLProcessor.NUMBER_OF_TRAILING_DOTS_UPPER_LIMIT, DistanceToGoLProcessor.DEFAULT_NUMBER_OF_TRAILING_DOTS);
	}

	/**
	 * Load current Trail length
	 */
	@Override
	public void loadValue() {
		setDeviceValue(UserSettingsManager.getDistanceToGoLProcessor().getNumberOfTrailingDots());
	}

	@Override
	public void validate() {
		// The parsed field value goes straight to the processor, and any exception from parsing or
		// the setter propagates unhandled.
		UserSettingsManager.getDistanceToGoLProcessor().setNumberOfTrailingDots(getIntValue());
	}
}
