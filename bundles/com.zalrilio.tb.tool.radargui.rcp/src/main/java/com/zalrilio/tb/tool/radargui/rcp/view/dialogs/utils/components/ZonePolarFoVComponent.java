/*
 * Reuses the polar field-of-view input for the distance-to-go zone, reading and writing the zone
 * FoV angle on the shared processor instead of a device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Composite;

/**
 * Polar FoV angle input class.
 */
public class ZonePolarFoVComponent extends PolarFoVComponent {

	public ZonePolarFoVComponent(final Composite parent) {
		super(parent, null);

		titleLabel.setText("FoV Angle:");
		title = "FoV Angle";
		// The accepted range is 20 to 180 degrees, starting from the default segmentation field of
		// view.
		initialize(20, 180, UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW);
	}

	/**
	 * Load current degree of Field of view of Current Distance to go processor.
	 */
	@Override
	public void loadValue() {
		setDeviceValue(UserSettingsManager.getDistanceToGoLProcessor().getZoneFoVAngle());
	}

	@Override
	public void validate() throws NumberFormatException {
		try {
			UserSettingsManager.getDistanceToGoLProcessor().setZoneFoVAngle(getIntValue());
		} catch (NumberFormatException | OutOfRangeException ex) {
			showInvalidNumberFormatDialogMessage();
			// Both a parse failure and a value the processor rejects as out of range show the
			// invalid-number dialog, then the same exception is rethrown so the caller also sees
			// the failure.
			throw ex;
		}
	}
}
