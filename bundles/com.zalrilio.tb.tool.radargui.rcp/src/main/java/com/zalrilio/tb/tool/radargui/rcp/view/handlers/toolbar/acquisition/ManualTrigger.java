package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.acquisition;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Toolbar handler for a single manual trigger; it holds no state of its own and leaves the trigger
 * itself to the state machine.
 */
public class ManualTrigger
{
	@Inject
	StateMachine radarStateMachine;	
	
	@CanExecute
	public boolean canExecute() 
	{
		/* A manual trigger is allowed only while a device is connected
		 * and neither an acquisition nor a playback is running.
		 * */
		boolean canExecute = 	radarStateMachine.isConnected() 
								&& !radarStateMachine.isAcquisition()
								&& !radarStateMachine.isPlayback();
								
		return canExecute;
	}
	
	@Execute
	public void execute() 
	{	
		radarStateMachine.performManualTriger();
	}
}
