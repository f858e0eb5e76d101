/*
 * Handles the toolbar button that starts or stops radar acquisition through the shared state
 * machine, and keeps the button's icon and tooltip in step with whether acquisition is running.
 * The icon is refreshed when the framework asks whether the handler can run and when a
 * state-change event reports that acquisition started or stopped. After either of those events,
 * enablement is re-evaluated for every handler.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.acquisition;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class StartStopHandler
{
	@Inject
	IEventBroker eventBroker;
	
	@Inject
	EModelService modelService;
	
	@Inject
	MApplication mapp;
	
	@Inject
	StateMachine radarStateMachine;	
	
	public static final String START_ACQUISITION_TOOLTIP = "Start Acquisition";
	public static final String STOP_ACQUISITION_TOOLTIP = "Stop Acquisition";
	
	@CanExecute
	public boolean canExecute(MHandledItem hi) 
	{
		/* Starting or stopping an acquisition is allowed while a device
		 * is connected and no playback is running.
		 * */
		boolean canExecute = 	radarStateMachine.isConnected() && !radarStateMachine.isPlayback();
								
		// The tool item is also refreshed on every enablement check, so the icon matches the state
		// even when no state-change event has arrived yet.
		updateHandleToolItem(radarStateMachine.isAcquisition());
		
		return canExecute;
	}
	
	@Execute
	public void execute() 
	{	
		radarStateMachine.toggleAcquisition();
	}
	
	@Inject 
	@Optional
	private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) 
	{
		switch(event)
		{
			case ACQUISITION_STARTED:			
				
				updateHandleToolItem(true);
						
				// Asks the renderer to re-run the enablement checks of all handlers, so other
				// toolbar items that depend on acquisition state update at once.
				eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
				break;
				
			case ACQUISITION_STOPPED:
				
				updateHandleToolItem(false);
				
				eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
				break;
				
			default:
				break;
			
		}
	}
	
	public void updateHandleToolItem(boolean isAcquisition)
	{
		// Looks the item up by its model id and changes nothing if it is not found. While
		// acquiring, the item shows the stop icon and tooltip, because a click then stops
		// acquisition.
		MHandledToolItem hti = (MHandledToolItem)modelService.find("com.zalrilio.tb.tool.radargui.rcp.handledtoolitem.startstop", mapp);
		
		if(null != hti)
		{
			if (isAcquisition)
			{
				hti.setIconURI("platform:/plugin/com.zalrilio.tb.tool.radargui.rcp/resources/images/icons/maintoolbar/stop.png");
				hti.setTooltip(STOP_ACQUISITION_TOOLTIP);							
			}
			
			else
			{
				hti.setIconURI("platform:/plugin/com.zalrilio.tb.tool.radargui.rcp/resources/images/icons/maintoolbar/acquisition_start.png");
				hti.setTooltip(START_ACQUISITION_TOOLTIP);
			}							
		}
	}
}
