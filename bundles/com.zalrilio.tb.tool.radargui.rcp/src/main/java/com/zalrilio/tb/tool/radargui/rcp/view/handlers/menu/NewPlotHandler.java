/*
 * Menu handler that opens a new plot part of a chosen type in its own detached window. The command
 * parameter carries a part snippet id. canExecute matches that id against the known ids and shows
 * the menu item only when the connected device offers the endpoints the plot needs. execute clones
 * the snippet with the same id, adds it to the active perspective and detaches it centred over the
 * main window.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

import protocol.base.enums.EndpointType;

public class NewPlotHandler 
{
	/**
	 * Size in pixels of each new detached plot window, also used to centre it over the main
	 * window.
	 */
	private static final int DETACHED_WINDOW_DEFAULT_WIDTH = 690;
	private static final int DETACHED_WINDOW_DEFAULT_HEIGHT = 460;

	/**
	 * Part snippet ids, each of which must equal the command parameter value of its menu entry,
	 * because canExecute switches on these strings and execute clones the snippet by the same
	 * string.
	 */
	private static final String timeDomainView =		"com.zalrilio.tb.tool.radargui.rcp.part.timeDomainView";	
	private static final String freqDomainView =		"com.zalrilio.tb.tool.radargui.rcp.part.freqDomainView";
			
	private static final String velocityPlotView =		"com.zalrilio.tb.tool.radargui.rcp.part.velocityplotview";
	private static final String velocityView =			"com.zalrilio.tb.tool.radargui.rcp.part.velocityview";
	private static final String settingsView =			"com.zalrilio.tb.tool.radargui.rcp.part.settingsview";
	private static final String rangeView =				"com.zalrilio.tb.tool.radargui.rcp.part.rangeview";
	private static final String targetListView =		"com.zalrilio.tb.tool.radargui.rcp.part.targetlistview";
	private static final String angleView =				"com.zalrilio.tb.tool.radargui.rcp.part.angleview";
	private static final String polarView =				"com.zalrilio.tb.tool.radargui.rcp.part.polarview";
	private static final String keywordView =           "com.zalrilio.tb.tool.radargui.rcp.part.keywordview";
	private static final String fftMagnitudeView =      "com.zalrilio.tb.tool.radargui.rcp.part.fftmagnitude";
	private static final String rangeDopplerView =      "com.zalrilio.tb.tool.radargui.rcp.part.rangedoppler";
	private static final String presenceSensingView =   "com.zalrilio.tb.tool.radargui.rcp.part.presencesensingview";
	
	private static final String timingImageView =   	"com.zalrilio.tb.tool.radargui.rcp.part.timingimageview";

	@Inject private EModelService modelService;
	@Inject private MApplication mapp;	
	@Inject private EPartService partService;	
	@Inject private StateMachine radarStateMachine;
	
	/**
	 * Sets the item's visible flag on every call as well as returning enablement, so this handler
	 * decides whether each plot entry appears at all.
	 */
	@CanExecute
	public boolean canExecute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newplottype") String newPlotType, MHandledItem handledItem)
	{
		boolean visible = true;
		
		// With no connection the item stays visible but the method returns false, so the entry is
		// listed yet cannot run; the device lookups below are only reached while connected.
		if(!radarStateMachine.isConnected())
		{
			handledItem.setVisible(visible);
			return !visible;
		}
		
		Device device = radarStateMachine.getCurrentDevice();
		
		switch(newPlotType)
		{
		case timeDomainView:		visible = device.hasEndpoint(EndpointType.BASE);																							break;			
		case freqDomainView:		visible = device.hasEndpoint(EndpointType.BASE);																							break;

		// Since visible starts out true, &= gives the same result as plain assignment in these
		// cases.
		case velocityPlotView:		visible &= device.hasEndpoint(EndpointType.DOPPLER) && device.hasEndpoint(EndpointType.TARGET);											break;
		case velocityView:			visible &= device.hasEndpoint(EndpointType.DOPPLER) && device.hasEndpoint(EndpointType.TARGET);											break;
		case rangeView:				visible = device.hasEndpoint(EndpointType.FMCW) && device.hasEndpoint(EndpointType.TARGET);												break;
		case targetListView:		visible &= device.hasEndpoint(EndpointType.FMCW) && device.hasEndpoint(EndpointType.TARGET);											break;
		case fftMagnitudeView:		visible &= device.hasEndpoint(EndpointType.FMCW) && device.hasEndpoint(EndpointType.TARGET);											break;
		// This view is excluded for any device whose base endpoint reports the one short name
		// compared here, even when it has both FMCW and TARGET endpoints.
		case angleView:				
			visible = 	!device.getBaseEndpoint().getDeviceInfo().shortName.equals("Distance2Go");
			visible &= 	device.hasEndpoint(EndpointType.FMCW) && device.hasEndpoint(EndpointType.TARGET);															break;					
		// The polar plot accepts either a device with FMCW plus TARGET endpoints or a device with
		// a SMARTMIC endpoint.
		case polarView:				visible =	(device.hasEndpoint(EndpointType.FMCW) && device.hasEndpoint(EndpointType.TARGET)) ||
												device.hasEndpoint(EndpointType.SMARTMIC);																					break;
		case settingsView:			visible = device.hasEndpoint(EndpointType.SMARTMIC);																						break;
		case keywordView:			visible = device.hasEndpoint(EndpointType.SMARTMIC);																						break;
		case timingImageView:		visible = device.hasEndpoint(EndpointType.BGT61TRXX);																						break;		
		case rangeDopplerView:		visible = device.hasEndpoint(EndpointType.BGT61TRXX);	 																					break;
		case presenceSensingView:	visible = device.hasEndpoint(EndpointType.BGT61TRXX); 																					break;
		
		// An unrecognised plot type hides the item and reports it as not executable.
		default:					visible = false;																															
		}

		handledItem.setVisible(visible);
		
		return visible;
	}
	 
	@Execute
	public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newplottype") String newPlotType) 
	{	
		// The cast assumes the element id looked up here resolves to a window.
		MWindow mwin = (MWindow) modelService.find("com.zalrilio.tb.tool.radargui.rcp.partdescriptor.radarguiPart", mapp);		
		MPart newPlot = (MPart) modelService.cloneSnippet(mapp, newPlotType, null);
		MPerspective mper = modelService.getActivePerspective(mwin);
		// The part has to be in the model before it can be detached and shown.
		mper.getChildren().add(newPlot);
		// Integer centring, for example with a main window at x=100 and width 1200: x = 100 + 600
		// - 345 = 355; with y=50 and height 800: y = 50 + 400 - 230 = 220.
		int x = mwin.getX() + mwin.getWidth()/2 - DETACHED_WINDOW_DEFAULT_WIDTH/2;
		int y = mwin.getY() + mwin.getHeight()/2 - DETACHED_WINDOW_DEFAULT_HEIGHT/2;

		modelService.detach(newPlot, x, y, DETACHED_WINDOW_DEFAULT_WIDTH, DETACHED_WINDOW_DEFAULT_HEIGHT);
		// ACTIVATE brings the new part to the front and gives it focus.
		partService.showPart(newPlot, EPartService.PartState.ACTIVATE);
	}	
}
