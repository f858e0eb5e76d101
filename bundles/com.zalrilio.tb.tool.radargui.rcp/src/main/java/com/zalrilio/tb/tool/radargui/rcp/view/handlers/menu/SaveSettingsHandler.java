package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

import protocol.logger.ApplicationLogger;

/**
 * Menu handler that writes the user settings to XML. The radar state machine is passed along so
 * its current values can be included.
 */
public class SaveSettingsHandler 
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
 
	/**
	 * Always enabled, whether or not a device is connected.
	 */
	@CanExecute
	public boolean canExecute(MHandledItem handledItem)
	{
		return true;
	}
	
	@Execute
	public void execute() 
	{	
		UserSettingsManager.getInstance().saveToXml(radarStateMachine);		
	}	
}
