/*
 * Shows a motion or no-motion text in the value label, fed by three processors. The view registers
 * with them after its widgets are built and leaves them in preDestroy. Target lists are ignored.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SenseToGoLPulseInterconnectable;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.widgets.Composite;

import protocol.base.TargetList;

public class MotionView extends SimpleTabView implements SenseToGoLPulseInterconnectable {
	
	/**
	 * Defaults until the first setValueInGui call, which replaces both with the caller's texts.
	 */
	protected String motionText =  "Motion";
	protected String noMotionText =  "No Motion";
	
	@Override
	@PostConstruct
	public void postConstruct (Composite parent) {
		
		super.postConstruct(parent);
		setValue(String.valueOf("     N/A     "));
		displayUnitLabel(false, "");
		// Applies the current device once the widgets exist.
		deviceChanged(device);
		UserSettingsManager.getLtrProcessor().addMotionViewGui(this);
		UserSettingsManager.getSenseToGoLPulseProcessor().addMotionViewGui(this);
		UserSettingsManager.getDistanceToGoLProcessor().addMotionViewGui(this);
	}
	
	@Override
	@PreDestroy
	public void preDestroy() {
		super.preDestroy();
		UserSettingsManager.getLtrProcessor().removeMotionViewGui(this);
		UserSettingsManager.getSenseToGoLPulseProcessor().removeMotionViewGui(this);
		UserSettingsManager.getDistanceToGoLProcessor().removeMotionViewGui(this);
	}
	
	public void setValueInGui (double value, String motion, String noMotion) {
		
		motionText = motion;
		noMotionText = noMotion;
		
		// Only an exact 0.0 counts as no motion; any other value, whether negative or as small as
		// 0.001, shows the motion text.
		if (value == 0.0d) {
			setNoMotion();
		}
		else {
			setMotion();
		}
	}
	
	protected void setMotion () {
                // Skipped once the label is gone, so late updates do nothing; the layout call lets
                // the parent fit the new text.
                if (lblValue != null && !lblValue.isDisposed()) {
			setValue(motionText);
			lblValue.getParent().layout();
                }
	}
	
	protected void setNoMotion () {
        if (lblValue != null && !lblValue.isDisposed()) {
            setValue(noMotionText);
            lblValue.getParent().layout();
        }
	}
	
	@Override
	protected void displayTarget(TargetList targets) {

	}
	
	@Override
	protected boolean isSupported() {
		return true;
	}
	
	@Override
	protected String getPartID () {
		return "com.zalrilio.tb.tool.radargui.rcp.part.directiontrackerview";
	}
}
