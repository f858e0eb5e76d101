/*
 * Starts the device scan once a window with the radar part's element ID appears among the
 * application's windows, and tears radar state down when that window is no longer to be rendered.
 * The hasRadarWindow flag links the two paths: activation events start the scan only while it is
 * false, and the hide handler sets it back to false so a reopened window starts a new scan.
 * Startup and shutdown events also reset the flag. init must run before deinit, because deinit
 * unsubscribes the handler that init creates.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import com.zalrilio.tb.tool.radargui.rcp.logic.Passcode;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.List;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.di.extensions.EventTopic;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MTrimmedWindow;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.osgi.service.event.Event;
import org.osgi.service.event.EventHandler;

import protocol.DeviceScan;

/**
 * Tracks the radar window's lifecycle to start and stop the device scan
 */
public class LifeCycleAddOn {
    
    /**
     * The same injected state machine instance is cleared whenever the radar window is hidden.
     */
    @Inject
    StateMachine radarStateMachine;
    
    /**
     * True while a scan has been started for the current radar window; it keeps repeated
     * activation events from starting the scan again.
     */
    private boolean hasRadarWindow = false;
    
    @Inject
    private MApplication application;
    
    private EventHandler visibilityChangeHandler;
    
    @PostConstruct
    public void init(IEventBroker eventBroker) {
        // Kept in a field so that deinit can unsubscribe the exact instance that was subscribed.
        visibilityChangeHandler = new EventHandler() {
            @Override
            public void handleEvent(Event event) {
                Object part = event.getProperty(UIEvents.EventTags.ELEMENT);
                Object newValue = event.getProperty(UIEvents.EventTags.NEW_VALUE);
                // NEW_VALUE on a to-be-rendered event is the element's new Boolean state; false
                // means it is being hidden.
                boolean toBeRendered = (Boolean)newValue;
                
                // Reacts only to a trimmed window whose ID matches the radar window and which is
                // going away; other elements and becoming-visible events are ignored.
                if (part instanceof MTrimmedWindow &&
                    ((MTrimmedWindow)part).getElementId() != null &&
                    ((MTrimmedWindow)part).getElementId().equals(Constants.RADAR_MAIN_WINDOW) &&
                    !toBeRendered) {
                        
                    // Resets the flag first so the next activation of a reopened radar window
                    // starts the scan again. The state machine, the passcode and the scan are
                    // cleared after that.
                    hasRadarWindow = false;
                    radarStateMachine.clear();
                    Passcode.clearPasscoede();
                    DeviceScan.getInstance().stop();
                }
            }                    
        };
        
        // The trailing wildcard subscribes to to-be-rendered changes of all element kinds, which
        // is why the handler filters by type and ID.
        eventBroker.subscribe(UIEvents.UIElement.TOPIC_TOBERENDERED + "/*", visibilityChangeHandler);
    }

    @PreDestroy
    public void deinit(IEventBroker eventBroker) {
        
        // Remove the event-handler that we registered in init()
        eventBroker.unsubscribe(visibilityChangeHandler);
    }
    
    @Inject 
    @Optional
    public void applicationStarted(@EventTopic(UIEvents.UILifeCycle.APP_STARTUP_COMPLETE) Event event) {
        // Clears any flag left over so that the first activation after startup searches the window
        // list.
        hasRadarWindow = false; 
    }
    
    @Inject 
    @Optional
    public void mPartActivated(@EventTopic(UIEvents.UILifeCycle.ACTIVATE) Event event) {
        // The window list is searched only until a radar window has been found.
        if (!hasRadarWindow) {
            List<MWindow> applicationWindowsList = application.getChildren(); 
            for (MWindow mWindow : applicationWindowsList) {
                if (mWindow.getElementId().equals(Constants.RADAR_MAIN_WINDOW)) {
                    hasRadarWindow = true;                
                    
                    LoggerUtils.getInstance().log(Level.INFO, 
                            "TIME_PROFILING Radar App starts device scan at - " + System.currentTimeMillis());
                    
					// Start the device scan only after the radar window is loaded
                    DeviceScan.getInstance().start();
                }
            }
        }
    }
    
    @Inject 
    @Optional
    public void applicationStopped(@EventTopic(UIEvents.UILifeCycle.APP_SHUTDOWN_STARTED) Event event) {
        // Resets the flag at shutdown so later activation events can still match the radar window.
        hasRadarWindow = false; 
    }
}
