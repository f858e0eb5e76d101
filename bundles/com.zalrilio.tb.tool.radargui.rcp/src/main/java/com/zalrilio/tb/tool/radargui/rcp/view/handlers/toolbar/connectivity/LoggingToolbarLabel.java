/*
 * Builds the inherited toolbar label and shows it with the text "Logging" only when the state
 * machine reports a current device whose isBgt60trxx check is false.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.swt.widgets.Composite;

public class LoggingToolbarLabel extends ToolbarLabel {
	@Inject
	StateMachine radarStateMachine;
	
	@Override
	@PostConstruct
	public void createGui (Composite parent) {
		super.createGui(parent);
		// Hidden first, so a null current device also leaves the label invisible.
		lbl.setVisible(false);
		// The label is only shown for devices other than BGT60TRxx
		if ((radarStateMachine.getCurrentDevice() != null)&&(!radarStateMachine.getCurrentDevice().isBgt60trxx())) {
			lbl.setText("Logging");
			lbl.setVisible(true);
		}
	}
}
