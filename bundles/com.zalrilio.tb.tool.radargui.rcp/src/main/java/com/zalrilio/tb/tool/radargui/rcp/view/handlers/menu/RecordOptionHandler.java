/*
 * Menu handler for the check items that choose which data kinds are recorded. canExecute syncs
 * each item's check mark from SettingsPreferences, and for a device with a BGT61TRXX endpoint it
 * disables and unchecks the time-domain, frequency-domain and target items. execute writes the
 * inverted check state for the chosen option back to SettingsPreferences and saves it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RecordingOption;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;

import protocol.base.enums.EndpointType;

public class RecordOptionHandler 
{	
	@Inject StateMachine radarStateMachine;
	
	@PostConstruct
	public void postConstruct() 
	{

	}
	
	/**
	 * Element ids decide an item's enabled state, while the command parameter decides which stored
	 * flag its check mark mirrors.
	 */
	@CanExecute
	public boolean canExecute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newrecordoption") String newRecordOption, MHandledItem handledItem)
	{
		// For these three items the method returns before the preference sync below, so their
		// stored flags are neither shown nor changed while such a device is current.
		if(radarStateMachine.getCurrentDevice().hasEndpoint(EndpointType.BGT61TRXX))
		{				
			if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.timedomaindata")) 
			{
				handledItem.setSelected(false);
				handledItem.setEnabled(false);
				return false;
			}
			else if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.frequencydomaindata")) 
			{
				handledItem.setSelected(false);
				handledItem.setEnabled(false);
				return false;
			}
			else if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.targetdata")) 
			{
				handledItem.setSelected(false);
				handledItem.setEnabled(false);
				return false;
			}
		}
		else
		{
			// Re-enables the items because the branch above leaves them disabled while a BGT61TRXX
			// device is current.
			if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.timedomaindata")) 
			{
				handledItem.setEnabled(true);
			}
			if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.frequencydomaindata")) 
			{
				handledItem.setEnabled(true);
			}
			if(handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.targetdata")) 
			{
				handledItem.setEnabled(true);	
			}
		}
		RecordingOption option = RecordingOption.getValue(newRecordOption);
		
		// Options not listed in this switch leave the check mark as it is.
		switch(option)
		{
		case RAW: 				handledItem.setSelected(SettingsPreferences.getRAWRecordingOption());						break;
		case TIME_DOMAIN: 		handledItem.setSelected(SettingsPreferences.getTimeDomainRecordingOption());				break;
		case FREQ_DOMAIN: 		handledItem.setSelected(SettingsPreferences.getFreqDomainRecordingOption());				break;
		case TARGETS: 			handledItem.setSelected(SettingsPreferences.getTargetRecordingOption());					break;
		}
				
		return true;
	}	
	
	@Execute
	public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newrecordoption") String newRecordOption, MHandledItem handledItem) 
	{	
		// The stored flag becomes the opposite of the item's selected state as read when the
		// command runs.
		boolean selected = !handledItem.isSelected();
		
		RecordingOption option = RecordingOption.getValue(newRecordOption);
		switch(option)
		{
		case RAW: 				SettingsPreferences.setRAWRecordingOption(selected);							break;
		case TIME_DOMAIN: 		SettingsPreferences.setTimeDomainRecordingOption(selected);					break;
		case FREQ_DOMAIN: 		SettingsPreferences.setFreqDomainRecordingOption(selected);					break;
		case TARGETS: 			SettingsPreferences.setTargetRecordingOption(selected);						break;
		}
			
		// Preferences are saved after every change rather than batched.
		SettingsPreferences.saveSettings();
	}		
}
