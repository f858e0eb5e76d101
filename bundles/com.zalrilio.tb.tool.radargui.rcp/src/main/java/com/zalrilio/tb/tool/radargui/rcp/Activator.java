/*
 * Ties the radar GUI plug-in's life cycle to shared state: start records the singleton, fetches
 * the StateMachine from the bundle's service context and loads settings, while stop clears the
 * singleton and saves settings.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.Locale;

import org.eclipse.e4.core.contexts.EclipseContextFactory;
import org.eclipse.e4.core.contexts.IEclipseContext;
import org.eclipse.jface.resource.ImageDescriptor;
import org.eclipse.jface.resource.ImageRegistry;
import org.eclipse.ui.plugin.AbstractUIPlugin;
import org.osgi.framework.BundleContext;

/**
 * The activator class controls the plug-in life cycle
 */
public class Activator extends AbstractUIPlugin {

    /**
     * The plug-in ID
     */
    public static final String PLUGIN_ID = "com.zalrilio.tb.tool.radargui.rcp";
    
    /**
     * Plugin object
     */
    private static Activator plugin;
    
    /**
     * State machine obtained from the bundle's service context
     */
    StateMachine radarStateMachine;

    /**
     * Constructor - set the default locale for the application.
     */
    public Activator() {
	// Changes the default locale for the whole JVM, before start runs.
	Locale.setDefault(Locale.US);
    }

    /**
     * Called on application start
     */
    @Override
    public void start(BundleContext context) throws Exception {
	super.start(context);
	plugin = this;        	
	
	IEclipseContext eclipseContext = EclipseContextFactory.getServiceContext(context);
        // Looked up by the class name string as key; the cast assumes the stored object is a
        // StateMachine.
        radarStateMachine = (StateMachine) eclipseContext.get(StateMachine.class.getName());  
        
        // Runs after plugin is set, so getDefault already returns this instance while settings
        // load.
        SettingsPreferences.loadSettings();
    }

    /**
     * Called on application stop
     */
    @Override
    public void stop(BundleContext context) throws Exception {
	plugin = null;
	super.stop(context);
        
        // Runs after plugin is cleared and super.stop, so getDefault returns null here.
        SettingsPreferences.saveSettings();
    }

    public static Activator getDefault() {
	return plugin;
    }

    public static ImageDescriptor getImageDescriptor(String path) {
	return imageDescriptorFromPlugin(PLUGIN_ID, path);
    }
    
    /**
     * AbstractUIPlugin calls this the first time the image registry is requested.
     */
    @Override
    protected void initializeImageRegistry(ImageRegistry reg) {
        reg.put(Constants.IMAGE_REFRESH, getImageDescriptor("resources/images/icons/16x16/refresh.png"));
        reg.put(Constants.IMAGE_CHART, getImageDescriptor("resources/images/icons/16x16/chart.png"));  
    }
}
