/*
 * Same checkbox and layout as its parent, but bound to the highlight-zone flag of
 * getDistanceToGoLProcessor for both loading and validate.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;

/**
 * Provides a checkbox by which the user may enable/disable highlight zone with target.
 *
 */
public class HighlightZoneWithTarget extends HighlightSegmentsWithTarget {

	public HighlightZoneWithTarget(Composite parent,String title) {
		super(parent, title);
	}

	@Override
	public void loadValue() {

		setSelectionForSingleCheckbox(UserSettingsManager.getDistanceToGoLProcessor().isHighlightingZoneWithTargetOn() );

	}

	@Override
	public void validate() {

		// Replaces the parent's write, so the segmentation flag is left untouched.
		UserSettingsManager.getDistanceToGoLProcessor().setHighlightZoneWithTarget(getSelectionForSingleCheckbox());
	}

}
