/*
 * Menu handler for switching between the standard (easy) and advanced user modes, offered only for
 * devices with a BGT61TRXX endpoint. canExecute shows the two items and selects the one matching
 * the settings manager's easy-mode flag. execute sets that flag from the command parameter, saves
 * preferences and publishes a USER_MODE_CHANGED event for listeners.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

import protocol.base.enums.EndpointType;
import protocol.logger.ApplicationLogger;

public class UserModeSelectionHandler 
{
	@Inject IEventBroker eventBroker;
	@Inject EModelService modelService;
	@Inject MApplication mapp;		
	@Inject private StateMachine radarStateMachine;
	
	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());
	
	@PostConstruct
	public void postConstruct() 
	{
		
	}	
	
	@CanExecute
	public boolean canExecute(MHandledItem handledItem)
	{	
		// The null device is tested first, so the endpoint check runs only when a device is
		// present; otherwise the items are hidden as well as disabled.
		if(radarStateMachine.getCurrentDevice() == null || !radarStateMachine.getCurrentDevice().hasEndpoint(EndpointType.BGT61TRXX))
		{
			handledItem.setEnabled(false);
			handledItem.setVisible(false);
			return false;
		}
		else
		{
			handledItem.setEnabled(true); 
			handledItem.setVisible(true); 

			if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.advanced")) 
			{
				// The advanced item is selected exactly when easy mode is off, and the standard
				// item exactly when it is on, so the two always show opposite states.
				handledItem.setSelected(!UserSettingsManager.getInstance().isEasyMode());
			}			
			else if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.standard")) 
			{
				handledItem.setSelected(UserSettingsManager.getInstance().isEasyMode());
			}
		}
				
		return true;
	}
	
	@Execute
	public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newUserModeOption") String newUserModeOption, MHandledItem handledItem) 
	{
		boolean selectedItem = handledItem.isSelected();
		
		// Nothing happens when the item was already selected at execution time.
		if(!selectedItem)
		{
			// Any value other than the exact string Easy turns easy mode off; the state machine is
			// passed along with the new flag.
			UserSettingsManager.getInstance().setEasyMode(newUserModeOption.equals("Easy"), radarStateMachine);
			SettingsPreferences.saveSettings();
			
			// send delivers synchronously, so subscribers have handled the change before execute
			// returns; the payload is a fixed 0.
			eventBroker.send("USER_MODE_CHANGED", 0);
		}			
	}	
}
