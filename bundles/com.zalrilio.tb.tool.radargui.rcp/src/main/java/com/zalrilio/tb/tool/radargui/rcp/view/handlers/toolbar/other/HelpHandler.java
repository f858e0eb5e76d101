/*
 * Opens the help view when its toolbar command runs. It loads every extension registered under the
 * app extension point, picks the first one whose feature id contains the help feature id, and
 * opens that app's entry part in a detached window inside the active perspective. If no matching
 * app is found, an error dialog is shown instead. The model service and window passed to execute
 * are kept in fields because the part-opening step reads them later.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.other;

import com.zalrilio.tb.launcher.IsdtApp;
import com.zalrilio.tb.tool.radargui.rcp.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.IExtensionRegistry;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MStackElement;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

import protocol.logger.ApplicationLogger;

public class HelpHandler
{
	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());
	private static final String ISDTAPP_ID = "com.zalrilio.tb.ep.isdtapp";
	private static final String HELP_FEATURE_ID = "com.zalrilio.tb.help.feature.feature.jar";

    @Inject
    private MApplication mApplication;
    private EModelService modelService; 
    private MWindow mWindow;
    
    @Inject
    private EPartService partService;
    
    @Execute
	public void execute(EModelService modelService, MWindow mWindow)    	
	{   
	   	// Both fields must be stored before startApp runs, since doOpenView reads them.
	   	this.modelService = modelService;
	   	this.mWindow = mWindow;	   			
		startApp(HELP_FEATURE_ID);           		
	}
    
    public List<IsdtApp> getIsdtApps()
	{        	    
	    IExtensionRegistry registry = Platform.getExtensionRegistry();
	    IConfigurationElement[] config = registry.getConfigurationElementsFor(ISDTAPP_ID);
	    
	    ArrayList<IsdtApp> isdtApps = new ArrayList<>();
	    try    
	    {
	    	for ( IConfigurationElement e : config )  
	        {    	            
	            // The "class" attribute of each element is instantiated; any object that is not an
	            // IsdtApp is skipped.
	            Object o = e.createExecutableExtension("class");
	            
	            if ( o instanceof IsdtApp)                 
	            {                 
	                IsdtApp isdtApp = (IsdtApp) o;    
	                isdtApps.add(isdtApp);
	            }            
	        }	    	
	    }
	    catch (CoreException ex)    
	    {
	    	// The try block wraps the whole loop, so a single creation failure stops it. The list
	    	// then holds only the apps created before that element, and it is still returned.
	    	logger.warning(ex.getMessage());        
	    } 
	    return isdtApps;  
	}
	
	private void startApp(String toInstall)
	{	    
	    List<IsdtApp> apps = getIsdtApps();
	    
	    for (IsdtApp app : apps)
	    {	  	    	
	    	// Matching is by substring, and the first match ends the search. A matched app with no
	    	// entry part opens nothing and shows no error.
	    	if (app.getFeatureId().contains(toInstall)) 
	    	{  	    		  	    	
	    		if (app.getEntryPartId() != null)
	    		{
	    			doOpenView(app.getEntryPartId());
	    		}
	    		return;
	    	}
	    }
	    
	    String message = "Help can not be opened because plugin is not installed.";	    
	    Utils.showErrorMessageDialog(message);   
	}
	
	private void doOpenView(String elemId)
    {
    	logger.info("doOpenView called with " + elemId);
    	MPart elem = null;
        if (elem == null) {
            // attempt to create the part
            elem = partService.createPart(elemId);
        }

        if (elem == null) {
            // Attempt to clone a snippet
            elem = (MPart) modelService.cloneSnippet(mApplication, elemId, null);
        }
        // If neither attempt produced an element, this check fails for null, so nothing is shown.
        if (elem instanceof MStackElement) {
            // add the part to the active perspective and show it in a detached window
            MPerspective mper = modelService.getActivePerspective(mWindow);
            mper.getChildren().add(elem);
            int width =  mWindow.getWidth();
            int height = mWindow.getHeight();
            // The detached window is placed at offset 200, 30 and given the same size as the main
            // window.
            int x = 200;
            int y = 30;
            modelService.detach(elem,  x, y, width, height); 
        }       
    }
}
