/*
 * Shows a direction word in the inherited value label, with a colour for each state. The word
 * comes from three registered processors or from target lists. Both setValueInGui overloads store
 * the caller's texts and map an integer code to one of four setters, but their codes differ: in
 * the four-argument overload 1 is approaching, 2 is static and -1 is departing. In the
 * five-argument overload 1 is static, 2 is approaching and 3 is departing. The processor
 * registration made in postConstruct is undone in preDestroy.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.BelvozoColorScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SenseToGoLPulseInterconnectable;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.widgets.Composite;

import protocol.base.TargetInfo;
import protocol.base.TargetList;

public class DirectionOfMovement extends SimpleTabView implements SenseToGoLPulseInterconnectable {
	
	/**
	 * These defaults stay until a setValueInGui call replaces them; the four-argument overload
	 * leaves staticText as it was.
	 */
	protected String noMotionText =  "No Motion";
	protected String approachingText = "Approaching";
	protected String departingText =  "Departing";
	protected String staticText =  "Static";
	
	@Override
	@PostConstruct
	public void postConstruct (Composite parent) {
		
		super.postConstruct(parent);
		setValue(String.valueOf("     N/A     "));
		displayUnitLabel(false, "");
		// Applies the current device once the widgets exist.
		deviceChanged(device);
		UserSettingsManager.getLtrProcessor().addDirectionViewGui(this);
		UserSettingsManager.getSenseToGoLPulseProcessor().addDirectionViewGui(this);
		UserSettingsManager.getDistanceToGoLProcessor().addDirectionViewGui(this);
	}
	
	@Override
	@PreDestroy
	public void preDestroy() {
		super.preDestroy();
		UserSettingsManager.getLtrProcessor().removeDirectionViewGui(this);
		UserSettingsManager.getSenseToGoLPulseProcessor().removeDirectionViewGui(this);
		UserSettingsManager.getDistanceToGoLProcessor().removeDirectionViewGui(this);
	}
	
	public void setValueInGui (int value, String noMotion, String approaching, String departing) {
		
		noMotionText = noMotion;
		approachingText = approaching;
		departingText = departing;
		
		switch (value) {
		case 1:
			setApproaching();
			break;
			
		case 2:
			setStatic();
			break;
		
		case -1:
			setDeparting();
			break;
			
		// Any other code, including 0, shows the no-motion text.
		default:
			setNoMotion();
			break;
		}
	}
	
	public void setValueInGui (int value, String noMotion, String approaching, String departing, String staticTarget) {
		
		noMotionText = noMotion;
		approachingText = approaching;
		departingText = departing;
		staticText = staticTarget;
		
		switch (value) {
		case 1:
			setStatic();
			break;
			
		case 2:
			setApproaching();
			break;
		
		case 3:
			setDeparting();
			break;
			
		// 0, and any code outside 1 to 3, falls through to here.
		default:
			setNoMotion();
			break;
		}
	}
	
	protected void setApproaching () {
                // Skipped once the label is gone, so updates that arrive after the view closes do
                // nothing.
                if (lblValue != null && !lblValue.isDisposed()) {
                    		lblValue.setForeground(BelvozoColorScheme.getColor(23977));
			setValue(approachingText);
			// Lays the parent out again so it fits the width of the new text.
			lblValue.getParent().layout();
                }
	}
	
	protected void setDeparting () {
                if (lblValue != null && !lblValue.isDisposed()) {
                    		lblValue.setForeground(BelvozoColorScheme.getColor(16711680));
			setValue(departingText);
			lblValue.getParent().layout();
                }
	}
	
	protected void setNoMotion () {
                if (lblValue != null && !lblValue.isDisposed()) {
                    		lblValue.setForeground(BelvozoColorScheme.getColor(6573908));
			setValue(noMotionText);
			lblValue.getParent().layout();
                }
	}
	
	protected void setStatic () {
                if (lblValue != null && !lblValue.isDisposed()) {
                    		lblValue.setForeground(BelvozoColorScheme.getColor(15761212));
			setValue(staticText);
			lblValue.getParent().layout();
                }
	}
	
	@Override
	protected void displayTarget(TargetList targets) {
		TargetInfo strongestTarget = getStrongestTargetBySettingsCriteria(targets, UserSettingsManager.getInstance().getSortSetting());
		int code = 0;
		// The sign of the converted speed picks the code for the five-argument overload. -1.5
		// gives 2 (approaching), 2.0 gives 3 (departing), and exactly 0.0 keeps 0, which shows the
		// no-motion text and not the static one.
		double radialSpeed = getRadialSpeedConverted(strongestTarget.radialSpeed);
		
		if (radialSpeed < 0.0) {
			code = 2;
		}
		if (radialSpeed > 0.0) {
			code = 3;
		}
		
		setValueInGui(code, "Not Detected", "Approaching", "Departing", "Static");
	}
	
	@Override
	protected boolean isSupported() {
		return true;
	}
	
	@Override
	protected String getPartID () {
		return "com.zalrilio.tb.tool.radargui.rcp.part.directionview";
	}
}
