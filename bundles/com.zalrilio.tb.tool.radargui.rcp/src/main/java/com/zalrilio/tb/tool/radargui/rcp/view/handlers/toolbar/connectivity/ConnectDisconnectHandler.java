/*
 * Handles the toolbar toggle that connects or disconnects the radar device through the shared
 * state machine, and mirrors the connection state in the toggle's selected flag. Enablement also
 * requires the device selector to hold at least one entry. Connect and disconnect events update
 * the toggle, enable the device combo and request a fresh enablement pass for all handlers.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.DeviceSelector;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class ConnectDisconnectHandler
{
	@Inject
	IEventBroker eventBroker;
	
	@Inject
	EModelService modelService;
	
	@Inject
	MApplication mapp;
	
	@Inject
	StateMachine radarStateMachine;	
	
	@CanExecute
	public boolean canExecute() 
	{
		/* Connecting or disconnecting is allowed while there is no recording
		 * and no playback, and at least one device is listed in the selector.
		 * */
		boolean canExecute = 	(!radarStateMachine.isRecording() && !radarStateMachine.isPlayback()) &&
								(DeviceSelector.getDeviceCombo().getItemCount() > 0);  
								
		// The selected flag is synced on every enablement check as well as on state-change events.
		updateHandleToolItem(radarStateMachine.isConnected());						
		
		return canExecute;
	}
	
	@Execute
	public void execute() 
	{	
		radarStateMachine.toogleConnection();
	}
	
	@Inject 
	@Optional
	private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) 
	{
		switch(event)
		{
			case DEVICE_CONNECTED:
			{				
				updateHandleToolItem(true);
				// The combo is enabled after both a connect and a disconnect.
				DeviceSelector.setComboEnableState(true);
				eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
				break;
			}
				
			case DEVICE_DISCONNECTED:
			{
				updateHandleToolItem(false);
				DeviceSelector.setComboEnableState(true);
				eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
				break;
			}
				
			default:
				break;
		}
	}
	
	private void updateHandleToolItem(boolean isConnected)
	{
		// If the item is not found it is left alone; otherwise its pressed state shows whether a
		// device is connected.
		MHandledToolItem hti = (MHandledToolItem)modelService.find("com.zalrilio.tb.tool.radargui.rcp.handledtoolitem.connectdisconnectdevice", mapp);
		if(null != hti)
		{							
			hti.setSelected(isConnected);
		}
	}
}
