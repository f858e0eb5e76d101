/*
 * Replaces the current perspective with a fresh copy of a named perspective snippet. The name is
 * chosen from the connected device's endpoints when the reset command runs, or taken from an event
 * on the PERSPECTIVE topic. Loading clones the snippet, swaps it in under the old perspective's
 * parent and switches to it, logging timestamps before and after. The window used for cloning is
 * found by getCurrentPerspective and kept in a field that both paths share.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.other;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MElementContainer;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

import protocol.base.enums.EndpointType;

public class ResetPerspectiveHandler
{	   
    /**
     * Set only by getCurrentPerspective, so it is null until that method has run and
     * loadPerspective passes it to cloneSnippet.
     */
    private MWindow window;
    
    @Inject
    private EPartService partService;

    @Inject
    private EModelService modelService;

    @Inject
    private MApplication application;
    
    @Inject
    private StateMachine radarStateMachine;
    
    @Execute
	public void resetPerspective() 
	{       
	   	Device device = radarStateMachine.getCurrentDevice();
	   	String perspectiveName;
	   	// SMARTMIC is checked before BGT6X, so a device with both endpoints gets the xmos
	   	// perspective. A connected device with neither gets default, and no device gives
	   	// newdefault.
	   	if (device != null)
	   	{
	   		if(device.hasEndpoint(EndpointType.SMARTMIC))
			{
				perspectiveName = "com.zalrilio.tb.tool.radargui.rcp.perspective.xmos";
			}
			else if(device.hasEndpoint(EndpointType.BGT6X))
			{
				perspectiveName = "com.zalrilio.tb.tool.radargui.rcp.perspective.soli";
			}
			else
			{
				perspectiveName = "com.zalrilio.tb.tool.radargui.rcp.perspective.default";
			}
	   	}
	   	else
	   	{
	   		perspectiveName = "com.zalrilio.tb.tool.radargui.rcp.perspective.newdefault";
	   	}
	   		
		loadPerspective(perspectiveName);
	}
    
	public void loadPerspective(String perspectiveName)
	{

		MPerspective perspective = (MPerspective) modelService.find(perspectiveName, application);
		
		LoggerUtils.getInstance().log(Level.INFO,"TIME_PROFILING Load perspective starts at - " + System.currentTimeMillis() );
		
		// The snippet is looked up by the element id of the perspective found above, so each name
		// passed in serves as both the perspective id and the snippet id.
		MUIElement snippet = modelService.cloneSnippet(application,
				perspective.getElementId(), window);

		
		if (snippet != null) 
		{			
			snippet.setToBeRendered(true);
			MElementContainer<MUIElement> parent = perspective.getParent();
			perspective.setToBeRendered(false);
						
			List<MWindow> existingDetachedWindows = new ArrayList<MWindow>();			
			existingDetachedWindows.addAll(perspective.getWindows());
			
			MPerspective dummyPerspective = (MPerspective) snippet;
			
			// Every detached window of the clone is moved onto the old perspective, which is
			// removed next, so the clone enters the model with none.
			while(dummyPerspective.getWindows().size()>0)
			{				
				MWindow detachedWindow = dummyPerspective.getWindows().remove(0);								
				perspective.getWindows().add(detachedWindow);
			}  	 			
		

			// The old perspective is removed and the clone is appended at the end of the parent's
			// children.
			parent.getChildren().remove(perspective);
			parent.getChildren().add(snippet);
		
			if(partService!=null)
			{
				partService.switchPerspective((MPerspective)snippet);
			}		
		}
		
		LoggerUtils.getInstance().log(Level.INFO,"TIME_PROFILING Load perspective ends at - " + System.currentTimeMillis() );
	}
	
	@Inject 
	@Optional
    protected void setPerspective(@UIEventTopic("PERSPECTIVE") String perspectiveName)  
	{		
		MPerspective perspective = getCurrentPerspective();
		// An event naming the perspective that is already active is ignored, so no reload happens.
		if(perspective.getElementId().equals(perspectiveName))
		{
			return;
		}
		
		loadPerspective(perspectiveName);
    }
	
	private MPerspective getCurrentPerspective() 
	{
		List<MWindow> applicationWindowsList = application.getChildren();

		for (MWindow mWindow : applicationWindowsList) 
		{
			if (mWindow.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.partdescriptor.radarguiPart"))
			{
				window = mWindow;
			}
		}

		return modelService.getActivePerspective(window);
	}
}
