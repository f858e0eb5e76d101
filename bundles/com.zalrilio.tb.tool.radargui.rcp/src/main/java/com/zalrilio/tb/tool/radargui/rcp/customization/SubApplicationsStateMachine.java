/*
 * Keeps the list of sub-application processors and tracks two positions in it: the one selected in
 * the GUI and the one actually running. It moves between PAUSED and RUNNING by calling open and
 * close on the running processor with the current device. The apply path runs in order:
 * handleNonOptimalDeviceConfiguration decides whether to go on, then applyPausedSubApplication
 * makes the selected processor the running one and starts it. A failed open falls back to index 0,
 * the no-application entry that populateSubApplications puts first. Each switch of the running
 * application updates part visibility through the device's state machine and notifies the
 * show/hide listeners and the selection component.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.applicationselection.components.ApplicationSelectionComponent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;

import protocol.logger.ApplicationLogger;

public class SubApplicationsStateMachine
{
    
    /**
     * Part ids passed to setPartVisible through each processor's getGuiId.
     */
    static public final String presenceSensingView  = "com.zalrilio.tb.tool.radargui.rcp.part" +  ".presencesensingview";
    static public final String segmentationView     = "com.zalrilio.tb.tool.radargui.rcp.part" +  ".segmentationview";
    
    
    
    
    /**
     * Reason strings that handleNonOptimalDeviceConfiguration returns, so callers can compare the
     * result against them.
     */
    static public String USER_REJECTED_CHANGES   = "User rejected changes";
    static public String NON_OPTIMAL_SETTINGS    = "Non-Optimal Settings";
    
    
    
    protected   ArrayList<SubApplicationProcessor>                      applications                               = populateSubApplications();
    
    
    protected   ApplicationSelectionComponent    applicationSelectionComponentGui           = null;
    /**
     * Field initializers run in textual order, so applications must be filled above before this
     * get(0) runs; the machine starts on the no-application entry.
     */
    protected   SubApplicationProcessor          runningApplication                         = applications.get(0);
    /**
     * Index chosen in the GUI; it can differ from the running application until the change is
     * applied, or reset by resetSelectedSubApplicationIndex.
     */
    protected   int                 selectedApplicationIndex                   = 0;
    /**
     * Stays PAUSED until startCurrentSubApplication or setNoSubApplication marks RUNNING; the
     * start path opens the processor only while the state is not RUNNING.
     */
    protected   SubApplicationState currentSubApplicationState                 = SubApplicationState.PAUSED;
    
    /**
     * Null until the first apply or start; while it is null, updateRunningApplicationPart does
     * nothing.
     */
    protected   Device                           device                                     = null;
    
    
    // listener for the show / hide of the presencedetection/segmentation settings sections
    protected CopyOnWriteArrayList<Listener> showHideSubApplicationSettingsSectionsListeners = new CopyOnWriteArrayList<>();

    
    
    

    
    


    
    
    
    /**
     * Rebuilds the list for the current device and stores it, so later index lookups use the new
     * list; runningApplication and selectedApplicationIndex are left unchanged.
     */
    public ArrayList<SubApplicationProcessor> getUpdatedSubApplications()
    {
        return applications = populateSubApplications();
    }
    
    
    public String getRunningSubApplicationName()
    {
        return runningApplication.getName();
    }
    
    
    /**
     * Matches by name rather than by identity, so an equal-named processor in a rebuilt list still
     * counts; with no match it returns 0, the no-application index.
     */
    public int getRunningSubApplicationIndex()
    {
        int index = 0;
        for (SubApplicationProcessor app : applications)
        {
            if (app.getName().equals(runningApplication.getName()))
            {
                return index;
            }
            ++index;
        }

        return 0;  // this should not happen at all
    }
    
    
    public void setSelectedSubApplicationIndex(int index)
    {
        selectedApplicationIndex = index;
    }
    
    
    public void resetSelectedSubApplicationIndex()
    {
        // indexOf relies on equals and gives -1 when the running processor is not an element of
        // the list.
        selectedApplicationIndex = applications.indexOf(runningApplication);
    }
    
    
    
    
    
    public void applyPausedSubApplication(Device device, boolean optimalSettings)
    {
        this.device = device;
        
        // the selected application runs, its part shown (a connect's perspective reset hides it)
        setRunningApplication(applications.get(selectedApplicationIndex));
        
        // Opens only if the state is not RUNNING; on a failed open it resets
        // selectedApplicationIndex to 0 and switches to the no-application entry.
        startCurrentSubApplication(device);
        
        // The index is read again after the start, so if open failed the flag is set on the
        // no-application entry at index 0.
        if (optimalSettings)
        {
            applications.get(selectedApplicationIndex).resetNonOptimalSettingsUsed();
        }
        else
        {
            applications.get(selectedApplicationIndex).setNonOptimalSettingsUsed();
        }
    }
    
    
    public void loadDefaults()
    {
        for (SubApplicationProcessor app : applications)
        {
            app.loadDefaultConfigurationValues();
        }
    }
    
    
    /**
     * Hands revert to every processor, not only the running one.
     */
    public void revert()
    {
        for (SubApplicationProcessor app : applications)
        {
            app.revert();
        }
    }
    
    
    /**
     * Falls back to 'No Application' after an error dialog, for example with the exception message
     * that handleNonOptimalDeviceConfiguration returned as its reason.
     */
    public void setNoSubApplication(String reason)
    {
        // The message is built before the index is reset, so it names the rejected application.
        Utils.showErrorMessageDialog(PopupMessages.getMessage("Current settings are not acceptable for {0} application to run.", applications.get(selectedApplicationIndex).getName()) + "\n" + reason);
        
        selectedApplicationIndex = 0;
        setRunningApplication(applications.get(0));
        
        updateSubApplicationSettingsSectionsInGui();
        
        // RUNNING is set without calling open on the no-application entry, so a later
        // startCurrentSubApplication will not open it.
        currentSubApplicationState = SubApplicationState.RUNNING;
    }
    
    
    
    /**
     * Returns an empty string to go on silently, USER_REJECTED_CHANGES if the user declines, or
     * the reason (NON_OPTIMAL_SETTINGS or an exception message) if the user agrees to apply
     * anyway.
     */
    public String handleNonOptimalDeviceConfiguration(Device device)
    {
        SubApplicationProcessor nextApplication = applications.get(selectedApplicationIndex);
        
        // the selected application is different from the running application
        if (selectedApplicationIndex != applications.indexOf(runningApplication))
        {
            // load and process the optimal configuration so no need to ask for apply of non-optimal settings
            nextApplication.loadOptimalConfiguration(device);
            // Reprocesses the settings so the just-loaded optimal configuration takes effect
            // before returning.
            UserSettingsManager.getBgt60Processor().process();
            
            return "";
        }
        // when here, the selected application is already running
        
        
        boolean isConfigurationOptimal  = true;
        String  title                   = "Non-Optimal Settings";
        String  message                 = "The modified settings are not ideal for {0} application.\nDo you want to Apply the non-optimal settings?";
        String  reason                  = NON_OPTIMAL_SETTINGS;        
        
        try
        {
            // An exception here means the settings are not acceptable at all; its message becomes
            // the reason, and the dialog changes to offer apply-and-close.
            isConfigurationOptimal  = nextApplication.isDeviceConfigurationOptimal(device);
        }
        catch (Exception e)
        {
            reason                  = e.getMessage();
            isConfigurationOptimal  = false;
            title                   = "Non-Acceptable Settings";
            message                 = "The modified settings are not acceptable for {0} application to run.\nDo you want to Apply and close the application?";
        }
        
        if (!isConfigurationOptimal)
        {
            ApplicationLogger.getInstance().info(PopupMessages.getMessage(message, nextApplication.getName()));

            // The synchronous dialog blocks until the user answers; yes returns the reason, which
            // the caller can pass to setNoSubApplication.
            if (Utils.showQuestionMessageDialogSync(title, PopupMessages.getMessage(message, nextApplication.getName())))
            {
                return reason;
            }
            else
            {
                return USER_REJECTED_CHANGES;
            }
        }
        
        return "";
    }
    
    
    public void stopCurrentSubApplication()
    {
        // The state goes to PAUSED before close, so a following start will reopen the processor.
        currentSubApplicationState = SubApplicationState.PAUSED;
        
        runningApplication.close(device);
    }
    
    
    /**
     * Stops at once on the calling thread but switches the running application on the SWT UI
     * thread, because that step updates parts and widgets; until the runnable runs,
     * runningApplication still points at the closed processor.
     */
    public void closeSubApplication()
    {
        // go to sub application processing mode 'No Application'
        selectedApplicationIndex                = 0;
        
        stopCurrentSubApplication();
        
        // change the running application in the GUI thread
        Display.getDefault().asyncExec(new Runnable()
        {
            @Override
            public void run()
            {
                setRunningApplication(applications.get(0));
                
                updateSubApplicationSettingsSectionsInGui();
            }
        });
    }

    


    public    void startCurrentSubApplication(Device device)
    {
        this.device = device;
        
        // if the current subApplication is not running
        if (currentSubApplicationState != SubApplicationState.RUNNING)
        {
            if (!runningApplication.open(device))
            {
                // go to sub application processing mode 'No Application'
                selectedApplicationIndex = 0;
                
                setRunningApplication(applications.get(0));
            }
                
            // Listeners and the selection component are refreshed whether open succeeded or fell
            // back to index 0.
            updateSubApplicationSettingsSectionsInGui();


            currentSubApplicationState = SubApplicationState.RUNNING;
        }
    }
    
    
    public void setApplicationSelectionComponentGui(ApplicationSelectionComponent input)
    {
        this.applicationSelectionComponentGui = input;
    }
    
    
    /**
     * Index 0 is always the no-application entry; when isAtr24Device is true it is the only entry,
     * otherwise presence sensing and segmentation follow at indices 1 and 2.
     */
    protected ArrayList<SubApplicationProcessor> populateSubApplications()
    {
        if (UserSettingsManager.getBgt60Processor().isAtr24Device())
        {
            return new ArrayList<>(Arrays.asList(UserSettingsManager.getNoApplication()));
        }
        else
        {
            return new ArrayList<>(Arrays.asList(UserSettingsManager.getNoApplication(), 
                                                 UserSettingsManager.getInstance().getPresenceSensingProcessor(),
                                                 UserSettingsManager.getSegmentationProcessor()));
        }
    }
    
    
    protected void setRunningApplication(SubApplicationProcessor application)
    {
        runningApplication = application;
        
        updateRunningApplicationPart();
    }
    
    
    /**
     * Shows the part of the processor whose name matches the running one and hides the part of
     * every other processor in the list.
     */
    public void updateRunningApplicationPart()
    {
        if (device != null)
        {
            for (SubApplicationProcessor app : applications)
            {
                device.getStateMachine().setPartVisible(app.getGuiId(), app.getName().equals(runningApplication.getName()));
            }
        }
    }
    
    
    /** The BGT61TRxx standard mode takes the same optimal values as the BGT60TRxx one */
    public OptimalBgt61Configuration getSelectedSubapplicationOptimalBgt61Configuration()
    {
        // Copies the other configuration field by field in the same order; null when the selected
        // application has no optimal configuration.
        OptimalBgt60Configuration c = getSelectedSubapplicationOptimalBgt60Configuration();
        if (c == null)
        {
            return null;
        }
        return new OptimalBgt61Configuration(c.rangeUnit, c.speedUnit, c.rangeResolution, c.maxRange, c.maximumSpeed,
                c.speedResolution, c.frameRate, c.rxMask, c.txPower, c.ifGainDb);
    }

    public  OptimalBgt60Configuration                   getSelectedSubapplicationOptimalBgt60Configuration()
    {
        // Uses the selected index, not the running application, so it reflects a choice that has
        // not been applied yet.
        return applications.get(selectedApplicationIndex).getOptimalBgt60Configuration();
    }
    
    
    public void loadCurrentSubapplicationDefaults()
    {
        // Only the running processor is reset, unlike loadDefaults, which resets all of them.
        runningApplication.loadDefaultConfigurationValues();
    }
    
    
    public        boolean       isPresenceSensingRunning()
    {
        // Compares with equals against the processor instance held by UserSettingsManager, not by
        // name.
        return runningApplication.equals(UserSettingsManager.getInstance().getPresenceSensingProcessor());
    }
    
    
    public        boolean       isSegmentationRunning()
    {
        return runningApplication.equals(UserSettingsManager.getSegmentationProcessor());
    }
    
    
    public void updateSubApplicationSettingsSectionsInGui()
    {
        // Listeners are notified with null data; they decide what to show from the running
        // application themselves.
        UserSettingsManager.getInstance().notifyRegisteredListeners(showHideSubApplicationSettingsSectionsListeners, null);
        
        if (applicationSelectionComponentGui != null)
        {
            applicationSelectionComponentGui.setValueInGui(runningApplication.getName());
        }
    }
    
    
    public void processSdkResult(SdkResult sdkResult)
    {
        runningApplication.processSdkResult(sdkResult);
    }


    /**
     * Duplicates are detected by identity, so the same listener object is never added twice, and
     * null is ignored.
     */
    public void registerShowHideSubApplicationSettingsSectionsListener(Listener listener)
    {
        if (listener != null)
        {
            // Avoid duplication of listeners
            for (Listener changeListener : this.showHideSubApplicationSettingsSectionsListeners)
            {
                if (changeListener == listener)
                {
                    return;
                }
            }

            this.showHideSubApplicationSettingsSectionsListeners.add(listener);
        }
    }

    
    public void deregisterShowHideSubApplicationSettingsSectionsListener(Listener listener)
    {
        if (listener != null)
        {
            this.showHideSubApplicationSettingsSectionsListeners.remove(listener);
        }
    }
    
    
    public void draw()
    {
        runningApplication.draw();
    }
    
    
}
