/*
 * Provides the shared base for the radar settings panes, which build a scrollable form and fill it
 * with expandable settings sections supplied by subclasses through createSections. postConstruct
 * builds the widget tree topComposite, sc1, content and form, and registers the pane with
 * UserSettingsManager. If a device is already current, it creates the sections, hands the list to
 * the manager, binds the device and lets the processor set up its GUI. Otherwise onDeviceChange
 * does that work the first time a device arrives. Apply, load defaults and revert all need a
 * device, and the first two ignore presses that come less than a second apart.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TabView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;

import java.util.ArrayList;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.logger.ApplicationLogger;

public abstract class ConfigurationSettingsPaneView extends TabView
{

    protected FormToolkit toolkit;
    protected Form form;
    protected SharedScrolledComposite sc1;
    protected Composite content;
    protected Composite contentComposite;
    protected Composite topComposite;
    /**
     * Time in milliseconds of the last press that was accepted. The starting value of 0 lets the
     * first press through, because the current time is far past 1000 ms.
     */
    protected long lastApplyPress = 0;
    protected long lastDefaultPress = 0;
    protected Composite saveLoadButtonsComposite = null;
    protected Composite controlButtonsComposite = null;
    protected GridData controlButtonsGridData = null;
    protected GridData saveLoadButtonsGridData = null;
    /**
     * Style bits that subclasses pass to every section constructor: a title bar with a twistie, so
     * each section can be expanded and collapsed.
     */
    protected int sectionStyle = Section.TITLE_BAR | Section.TWISTIE;
    /**
     * Sections in creation order. Every loop in this class walks them in this order, and the same
     * list object is passed to UserSettingsManager.setSections.
     */
    protected ArrayList<ExpandableSection> sections = new ArrayList<>();

    //==================================================================================================
    protected class CustomSharedScrolledComposite extends SharedScrolledComposite
    {

        /**
         * SharedScrolledComposite is abstract in Eclipse Forms, so this subclass only forwards to
         * its constructor so that one can be created.
         */
        public CustomSharedScrolledComposite(Composite parent, int style)
        {
            super(parent, style);
        }

    }

    //==================================================================================================
    protected abstract void createSections();

    //==================================================================================================
    public boolean apply()
    {
        // The base apply writes nothing itself. A true result tells the caller that a device is
        // present and the press passed the one-second debounce.
        if (device == null)
        {
            Utils.showInfoMessageDialog("Device is not ready");
            return false;
        }

        long time = System.currentTimeMillis();
        
        // A rejected press leaves lastApplyPress unchanged. Example: after a press accepted at
        // 5000, a press at 5600 fails because 5600 < 6000, and a press at 6000 passes.
        if(time < lastApplyPress+1000)
        {
            return false;
        }
        lastApplyPress = time;
       
        return true;
    }

    //==================================================================================================
    public boolean loadDefaults()
    {
        if (device == null)
        {
            Utils.showInfoMessageDialog("Device is not ready");
            return false;
        }
        
        long time = System.currentTimeMillis();
      
        // Uses its own timestamp, so a recent apply does not block load defaults, and the reverse.
        if(time < lastDefaultPress+1000)
        {
            return false;
        }
        
        lastDefaultPress = time;
        
        // Runs only after both the device check and the debounce pass. Calling
        // loadDefaultsToAllSections directly skips both.
        loadDefaultsToAllSections();
        return true;
    }

    //==================================================================================================
    public void loadDefaultsToAllSections()
    {
        // Has no device check and no debounce. Each section loads its own defaults in list order,
        // and an empty list does nothing.
        for (ExpandableSection section : sections)
        {
            section.loadDefaults();
        }
    }

    //==================================================================================================
    public void revert()
    {
        // Unlike apply, revert has no debounce, so repeated presses each revert every section.
        if (device == null)
        {
            Utils.showInfoMessageDialog("Device is not ready");
            return;
        }

        // Revert each section
        for (ExpandableSection section : sections)
        {
            section.revert();
        }
    }

    //==================================================================================================
    @Override
    @PostConstruct
    public void postConstruct(Composite parent)
    {
               
        ApplicationLogger.getInstance().fine("TIME_PROFILING Settings PostConstruct starts at - " + System.currentTimeMillis());
        
        // The TabView setup runs before any widget of this pane is built.
        super.postConstruct(parent);

        // Connect the pane view to user settings manager
        UserSettingsManager.getInstance().addSettingsPane(this);

        // Zero margin width lets the scrolled area reach the edges of the parent horizontally.
        GridLayout gridLayout = new GridLayout();
        gridLayout.marginWidth = 0;
        // Create top level composite in the window
        topComposite = new Composite(parent, SWT.NONE);
        topComposite.setLayout(gridLayout);
        topComposite.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // Create scrolled form
        sc1 = new CustomSharedScrolledComposite(topComposite, SWT.V_SCROLL | SWT.H_SCROLL);
        sc1.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
        sc1.setLayout(new GridLayout());
        sc1.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        // content becomes the scrolled child of sc1. Its computed size later sets the scrolling
        // minimum.
        content = new Composite(sc1, SWT.NONE);
        sc1.setContent(content);
        content.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
        content.setLayout(new GridLayout());
        // BEGINNING keeps the content at the top instead of centering it vertically when there is
        // spare height.
        content.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));

        // Toolkit and form hosting the sections
        toolkit = new FormToolkit(content.getDisplay());
        // The form body is the parent that subclasses give each section, so the sections stack
        // inside the scrolled content.
        form = toolkit.createForm(content);
        
        GridLayout grl = new GridLayout();
        grl.marginWidth = 0;
        
        form.getBody().setLayout(grl);
        form.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));
            
        // Without a current device no sections are built here. onDeviceChange builds them later,
        // when it finds the list empty.
        if(radarStateMachine.getCurrentDevice() != null)
        {
            createSections();
        
            UserSettingsManager.getInstance().setSections(sections);
        }
        
        ApplicationLogger.getInstance().fine("TIME_PROFILING Settings deviceChanged PostConstruct starts at - " + System.currentTimeMillis());
        
        // deviceInit stores the device, registers listeners and tells each section about the
        // device, which can change the content size.
        if (radarStateMachine.getCurrentDevice() != null)
        {
            deviceInit(radarStateMachine.getCurrentDevice());
        }
     
        ApplicationLogger.getInstance().fine("TIME_PROFILING Settings deviceChanged PostConstruct ends at - " + System.currentTimeMillis());
        
        sc1.setExpandHorizontal(true);
        sc1.setExpandVertical(true);
        // With expansion on, the content fills the viewport but never shrinks below its preferred
        // size. Scrollbars appear once the viewport is smaller than that size.
        sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        
        ApplicationLogger.getInstance().fine("TIME_PROFILING Settings PostConstruct ends at - " + System.currentTimeMillis());
        
        // The processor is notified only after the sections exist and the layout is computed.
        if(radarStateMachine.getCurrentDevice() != null)
        {
            initializeProcessorGui();
            UserSettingsManager.getProcessor().settingsPaneViewInitialized();
        }
        
        
    }

    //==================================================================================================
    /** The first pane built for the device's processor has the processor initialize its GUI elements */
    private void initializeProcessorGui()
    {
        // Only the first pane that finds the processor uninitialized asks it to build its GUI
        // elements, so later panes reuse them.
        if (!UserSettingsManager.getProcessor().isInitialized())
        {
            UserSettingsManager.getProcessor().initializeGuiElements();
        }
    }

    //==================================================================================================
    protected void deviceInit(Device device)
    {
        // The base version registers listeners and calls onDeviceChange on each section.
        // Subclasses may override this with a lighter version.
        this.device = device;

        registerEventListeners();

        for (ExpandableSection section : sections)
        {
            section.onDeviceChange(device);
        }

        // Re-layout materials and reflow the display
        sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
        // The minimum size is recomputed first so the reflow uses the size after the sections
        // reacted to the device.
        sc1.reflow(true);
    }

    //==================================================================================================
    @Override
    protected void onDeviceChange()
    {
        // Does nothing until a device is set.
        if (device != null)
        {
            // An empty list means postConstruct ran without a device. The sections are then built
            // once here, and later calls skip this block.
            if (sections.isEmpty())
            {
                createSections();
                UserSettingsManager.getInstance().setSections(sections);

                sc1.setExpandHorizontal(true);
                sc1.setExpandVertical(true);

                // On this first build only Distance2Go and Position2Go devices go through
                // deviceInit. Other devices get just the processor setup below.
                if (device.isDistance2Go() || device.isPosition2Go())
                {
                    deviceInit(device);
                }

                initializeProcessorGui();
                UserSettingsManager.getProcessor().settingsPaneViewInitialized();
            }

            // Runs on every device change, so every section reopens even if the user collapsed it.
            for (ExpandableSection section : sections)
            {
                section.setExpanded(true);
            }

            // Re-layout materials and reflow the display
            sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
            sc1.reflow(true);

        }
    }

    //==================================================================================================
    protected String getInvalidElements()
    {
        // Joins each section's text with no separator. An empty list gives the empty string.
        String invalidValues = "";
        for (ExpandableSection section : sections)
        {
            invalidValues = invalidValues + section.getInvalidElements();
        }

        return invalidValues;
    }

    //==================================================================================================
    public String getChangedGuiValues()
    {
        // Built the same way as getInvalidElements, from each section's changed elements.
        String changedValues = "";
        for (ExpandableSection section : sections)
        {
            changedValues = changedValues + section.getChangedElements();
        }

        return changedValues;
    }

    //==================================================================================================
    @Inject
    @Optional
    protected void userModeChanged(@UIEventTopic("USER_MODE_CHANGED") int newModeType)
    {
        // Recomputes the scrolled layout, since a change of user mode can show or hide section
        // content.
        sc1.reflow(true);
    }

    //==================================================================================================
    @Inject
    @Optional
    protected void userModeSelectionChanged(@UIEventTopic("USER_MODE_CHANGED") int mode)
    {
        // Subscribes to the same topic as userModeChanged, so both handlers reflow on each event.
        sc1.reflow(true);        
    }
   
    //==================================================================================================
    @PreDestroy
    @Override
    public void preDestroy()
    {
        // The TabView teardown runs before the sections are dropped and the pane is removed from
        // the manager.
        super.preDestroy();

        sections.clear();

        // Disconnect the pane view from user settings manager
        UserSettingsManager.getInstance().removeSettingsPane(this);

        // Setting the field to null keeps a second preDestroy from disposing the toolkit again.
        if (toolkit != null)
        {
            toolkit.dispose();
            toolkit = null;
        }
    }

    /** Settings panes follow the processors, not the GUI settings */
    @Override
    protected void onGuiSettingsChanged()
    {
    }
}
