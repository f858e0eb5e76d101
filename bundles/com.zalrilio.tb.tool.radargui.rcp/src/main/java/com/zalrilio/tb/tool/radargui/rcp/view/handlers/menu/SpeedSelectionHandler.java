/*
 * Menu handler for the speed-unit radio items. canExecute disables each item while no device is
 * connected or when the current device has a BGT61TRXX endpoint. Otherwise it enables the item and
 * marks it selected when its unit matches the one held by the settings manager. execute stores the
 * unit chosen by the command parameter.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpeedUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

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

public class SpeedSelectionHandler 
{
	@Inject IEventBroker eventBroker;
	@Inject EModelService modelService;
	@Inject MApplication mapp;		
	@Inject private StateMachine radarStateMachine;
	
	@PostConstruct
	public void postConstruct() 
	{
		
	}	
	
	@CanExecute
	public boolean canExecute(MHandledItem handledItem)
	{			
		// Connection is checked first, so getCurrentDevice is only called while connected.
		if(!radarStateMachine.isConnected())
		{
			handledItem.setEnabled(false);
			return false;
		}
		else
		{
			if(radarStateMachine.getCurrentDevice().hasEndpoint(EndpointType.BGT61TRXX))
			{
				handledItem.setEnabled(false);		
				return false;
			}
			else
			{
				handledItem.setEnabled(true); 
					  
				// Items with any other element id are enabled, but their check mark is left
				// untouched.
				if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.kmh")) 
				{
					handledItem.setSelected(UserSettingsManager.getInstance().getSpeedUnit().equals(SpeedUnit.KILOMETER_PER_HOUR));
				}
				else if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.ms")) 
				{
					handledItem.setSelected(UserSettingsManager.getInstance().getSpeedUnit().equals(SpeedUnit.METER_PER_SECOND));
				}				
			}		
		}		
		
		return true;
	}
	
	@Execute
	public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newspeedoption") String newSpeedOption, MHandledItem handledItem)
	{	
		boolean selectedItem = handledItem.isSelected();		
		
		// Only acts when the item was not selected at execution time, so choosing the unit already
		// in effect changes nothing.
		if(!selectedItem)
		{
			// Any parameter other than the string form of the km/h enum value selects metres per
			// second.
			if(newSpeedOption.equals(SpeedUnit.KILOMETER_PER_HOUR.toString()))
			{
				UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.KILOMETER_PER_HOUR);
			}
			else
			{
				UserSettingsManager.getInstance().setSpeedUnit(SpeedUnit.METER_PER_SECOND);
			}
		}	
	}
}
