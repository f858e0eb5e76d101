/*
 * Builds the sub-application settings pane with application selection, presence sensing and
 * segmentation sections, in that order. After the base construction, it marks its own part in the
 * application model as not movable and brings another settings part to the top. Reverting also
 * runs the segmentation processor again after the sections revert. execute opens a cloned plot
 * part in its own window, centered on the main window.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.applicationselection.ApplicationSelectionSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.PresenceSensingSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.SegmentationSection;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.MUIElement;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.IPresentationEngine;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Composite;

import protocol.logger.ApplicationLogger;

public class SubApplicationSettingsPaneView extends ConfigurationSettingsPaneView
{
    protected ApplicationSelectionSection applicationSelectionSection;
    protected PresenceSensingSection presenceSensingSection;
    protected SegmentationSection segmentationSection;
    @Inject
    EModelService modelService;
    @Inject
    MApplication mapp;
    @Inject
    EPartService partService;
    
    //==================================================================================================
    @Override
    @PostConstruct
    public void postConstruct(Composite parent)
    {
        // The base construction, including the sections when a device is present, finishes before
        // the model parts are looked up.
        super.postConstruct(parent);
        
        // Parts are found by id in the application model. The NO_MOVE tag tells the presentation
        // engine not to let the user drag this part elsewhere.
        MUIElement appPart = modelService.find("com.zalrilio.tb.tool.radargui.rcp.part.subapplicationsettings", mapp);
        appPart.getTags().add(IPresentationEngine.NO_MOVE);
        
        // The general settings part is raised, so it becomes the one shown on top of its stack
        // instead of this pane.
        MUIElement bgtPart = modelService.find("com.zalrilio.tb.tool.radargui.rcp.part.bgtgeneralsettings", mapp);

        modelService.bringToTop(bgtPart);
     
    }
    
    //==================================================================================================
    @Override
    protected void createSections()
    {
        ApplicationLogger.getInstance().finest("TIME_PROFILING Create Sections starts at - " + System.currentTimeMillis());
        // Clearing first keeps a rebuild from adding duplicate sections.
        sections.clear();
        
        applicationSelectionSection = new ApplicationSelectionSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(applicationSelectionSection);
        
        presenceSensingSection = new PresenceSensingSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(presenceSensingSection);

        segmentationSection = new SegmentationSection(sc1, form.getBody(), toolkit, form, sectionStyle);
        sections.add(segmentationSection);

        ApplicationLogger.getInstance().finest("TIME_PROFILING Create Sections ends at - " + System.currentTimeMillis());
    }

	//==================================================================================================
    @Override
	public void revert()
	{
	    // Call the super function
	    super.revert();
	    
	    // Reprocess the segmentation settings
	    UserSettingsManager.getSegmentationProcessor().process();
	}
    
    //==================================================================================================
    @Override
    protected void registerEventListeners()
    {
    }

    //==================================================================================================
    @Override
    protected void deregisterEventListeners()
    {
    }

    //==================================================================================================
    public void execute()
    {
        // The detached plot window has a fixed size of 690 by 460 pixels.
        int DETACHED_WINDOW_DEFAULT_WIDTH  = 690;
        int DETACHED_WINDOW_DEFAULT_HEIGHT = 460;
        
        // The main window is looked up by id and cast to MWindow. Its position and size are used
        // for centering.
        MWindow mwin = (MWindow) modelService.find("com.zalrilio.tb.tool.radargui.rcp.partdescriptor.radarguiPart", mapp);
        
        // Clone the plot part, later detached into a new window
        MPart newPlot = (MPart) modelService.cloneSnippet(mapp, "com.zalrilio.tb.tool.radargui.rcp.part.presensenewplot", null);

        MPerspective mper = modelService.getActivePerspective(mwin);
        // The clone is added to the active perspective, so it is part of the model before it is
        // detached.
        mper.getChildren().add(newPlot);
        
        // Centers the new window on the main window. Example: x 100 and width 1200 give 100 + 600
        // - 345 = 355, and y 50 and height 800 give 50 + 400 - 230 = 220.
        int x = mwin.getX() + mwin.getWidth() / 2 - DETACHED_WINDOW_DEFAULT_WIDTH / 2;
        int y = mwin.getY() + mwin.getHeight() / 2 - DETACHED_WINDOW_DEFAULT_HEIGHT / 2;
        
        // Moves the cloned part into its own window at the computed position with the fixed size.
        modelService.detach(newPlot, x, y, DETACHED_WINDOW_DEFAULT_WIDTH, DETACHED_WINDOW_DEFAULT_HEIGHT);
        
        // ACTIVATE makes the new plot visible and gives it focus.
        partService.showPart(newPlot, EPartService.PartState.ACTIVATE);
    }
}
