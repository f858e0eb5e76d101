/*
 * Builds the expandable segmentation settings section. addComponents fills the section client with
 * a maximum-range slider, a segment-count drop-down, one field-of-view slider for each possible
 * segment, sensitivity, static-target-removal and hysteresis radio groups, and a two-column row
 * with save and load buttons. Most of these widgets register themselves with the shared
 * segmentation processor while they are built, so the processor can push values back into them. A
 * listener registered with the sub-application state machine shows, hides and expands the section
 * whenever that machine signals, based on isSupported.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.FieldOfViewSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.LoadSegmentationJsonFileComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.MaximumRangeSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.NumberOfSegmentsSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.SaveSegmentationJsonFileComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.SegmentHysteresisSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.SensitivitySegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.StaticTargetRemovalSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class SegmentationSection extends ExpandableSection
{
    private static final String TITLE = "Segmentation Settings";
    
    public SegmentationSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle)
    {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
        // The listener field is already set here, because instance field initializers run after
        // the super call returns and before the rest of the constructor body.
        UserSettingsManager.getSubApplicationsStateMachine().registerShowHideSubApplicationSettingsSectionsListener(showHideSubApplicationSettingsSectionsListener);
    }


    @Override
    public void addComponents()
    {
        // Clearing first means a second run of addComponents does not keep entries from an earlier
        // build.
        children.clear();
        
        SliderCompositionData MaximumRangeData = new SliderCompositionData("Max Range", "[m]", "1.0", "7.0",
                "", true, "", "", "", "", "", "", "", "", "", 10.0, 70.00, 1, 10);
        children.add(new MaximumRangeSegmentation(sectionClient, MaximumRangeData, UserSettingsManager.getSegmentationProcessor()));
        children.add(new NumberOfSegmentsSegmentation(sectionClient)); 
        // A slider is built for every possible segment up to the maximum, not just the current
        // count, with indices from 0 up to the maximum minus one.
        for (int i = 0; i < UserSettingsManager.MAXIMUM_SEGMENTATION_NUMBER_OF_SEGMENTS; i++)
        {
            children.add(new FieldOfViewSegmentation(sectionClient, i));
        }
        children.add(new SensitivitySegmentation(sectionClient));
        children.add(new StaticTargetRemovalSegmentation(sectionClient, UserSettingsManager.getSegmentationProcessor()));
        children.add(new SegmentHysteresisSegmentation(sectionClient, UserSettingsManager.getSegmentationProcessor()));
        
        // The two file buttons share this two-column grid so they sit side by side at the top
        // left, taking extra width but not extra height.
        Composite controlButtonsComposite = new Composite(sectionClient, SWT.NONE);
        controlButtonsComposite.setLayout(new GridLayout(2, false));
        controlButtonsComposite.setLayoutData(new GridData(GridData.BEGINNING, GridData.BEGINNING, true, false));
        
        children.add(new SaveSegmentationJsonFileComponent(controlButtonsComposite));
        children.add(new LoadSegmentationJsonFileComponent(controlButtonsComposite));
    }


    @Override
    protected boolean isSupported()
    {
        // Returns true only for a non-null device of the checked family while the running
        // sub-application is named Segmentation; every other case returns false.
        if ((device != null) && (device.isBgt60trxx()))
        {
            String runningSubApplicationName = UserSettingsManager.getSubApplicationsStateMachine().getRunningSubApplicationName();
            return runningSubApplicationName.equals("Segmentation");
        }
        return false;
    }
    
    private Listener showHideSubApplicationSettingsSectionsListener = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
            // Events can still arrive after the section widget is disposed, so the update is
            // skipped then.
            if (!section.isDisposed())
            {
                setVisible(isSupported());
                // Lays out the parent and all its descendants so space is taken or released after
                // the visibility change.
                section.getParent().layout(true, true);
                section.setExpanded(isSupported());
            }
        }
    };
}
