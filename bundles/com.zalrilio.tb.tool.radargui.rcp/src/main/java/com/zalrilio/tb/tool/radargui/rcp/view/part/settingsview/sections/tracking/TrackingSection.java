/*
 * Shows an expandable "Tracking Settings" section only while a device with a BGT61TRXX endpoint is
 * present and the running sub-application is named "Tracking". addComponents rebuilds the section:
 * max range, static target removal and segment hysteresis controls, all bound to the tracking
 * processor, plus a row holding the save and load JSON buttons. The constructor registers a
 * listener with the user settings manager. On each show/hide event that listener checks support
 * again, then sets visibility, layout and expansion to match.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.tracking;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.MaximumRangeSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.SegmentHysteresisSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.StaticTargetRemovalSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.tracking.components.LoadTrackingJsonFileComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.tracking.components.SaveTrackingJsonFileComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class TrackingSection extends ExpandableSection
{
    private static final String TITLE = "Tracking Settings";

    public TrackingSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int index)
    {
        super(sc, parent, toolkit, form, index, TITLE);

        UserSettingsManager.getInstance().registerShowHideSubApplicationSettingsSectionsListener(showHideSubApplicationSettingsSectionsListener);
    }

    @Override
    public void addComponents()
    {
        // Clearing first lets addComponents run again without adding each control twice.
        children.clear();

        // The text bounds "1.0" and "7.0" m equal the numeric bounds 10.0 and 70.0 divided by the
        // last argument, 10.
        SliderCompositionData MaximumRangeData = new SliderCompositionData("Max Range", "[m]", "1.0", "7.0", "",
                true, "", "", "", "", "", "", "", "", "", 10.0, 70.0, 1, 10);
        children.add(new MaximumRangeSegmentation(sectionClient, MaximumRangeData,
                UserSettingsManager.getTrackingProcessor()));
        children.add(new StaticTargetRemovalSegmentation(sectionClient, UserSettingsManager.getTrackingProcessor()));
        children.add(new SegmentHysteresisSegmentation(sectionClient, UserSettingsManager.getTrackingProcessor()));
        // This composite is not itself added to children; only the two buttons placed on it are.
        Composite controlButtonsComposite = new Composite(sectionClient, SWT.NONE);
        // Two columns, one per button, so save and load sit side by side.
        controlButtonsComposite.setLayout(new GridLayout(2, false));
        controlButtonsComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));
        children.add(new SaveTrackingJsonFileComponent(controlButtonsComposite));
        children.add(new LoadTrackingJsonFileComponent(controlButtonsComposite));
    }

    @Override
    protected boolean isSupported()
    {
        // No device, or no BGT61TRXX endpoint, means unsupported whatever sub-application is
        // running.
        if (device != null)
        {
            if (device.hasEndpoint(EndpointType.BGT61TRXX))
            {
                return UserSettingsManager.getSubApplicationsStateMachine().getRunningSubApplicationName()
                        .equals("Tracking");
            }
        }
        return false;
    }

    private Listener showHideSubApplicationSettingsSectionsListener = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
            // The listener can still fire after the section widget is disposed, and touching it
            // then would fail.
            if (!section.isDisposed())
            {
                setVisible(isSupported());

                // A deep layout of the parent reclaims or restores the space the section takes
                // when its visibility changes.
                section.getParent().layout(true, true);

                // Expands a section that has just become supported and collapses one that has not,
                // so isSupported is evaluated a second time here.
                section.setExpanded(isSupported());

            }
        }

    };
}
