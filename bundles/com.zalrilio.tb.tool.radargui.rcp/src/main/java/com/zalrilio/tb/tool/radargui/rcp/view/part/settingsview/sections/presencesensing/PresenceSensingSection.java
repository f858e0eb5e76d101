/*
 * Builds the collapsible Presence Sensing settings section and shows it only while the attached
 * device reports isBgt60trxx and the running sub-application is named "Presence Sensing". The
 * constructor subscribes to the sub-application state machine. Each notification re-evaluates
 * isSupported, relayouts the parent and expands or collapses the section to match. addComponents
 * fills the shared children list with two detection range inputs, a row of save and load buttons
 * and a start/stop control. deviceChanged lets the base class react first and then adjusts
 * separator visibility.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.LoadPresenceSensingJsonFileComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.MaxDetectionRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.MinDetectionRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.SavePresenceSensingJsonFileComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.StartStopComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class PresenceSensingSection extends ExpandableSection
{
    private static final String TITLE = "Presence Sensing";

    public PresenceSensingSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle)
    {
        // The listener field below is assigned after this super call returns and before the
        // registration that follows, so the reference handed to the state machine is not null.
        super(sc, parent, toolkit, form, sectionStyle, TITLE);

        // Add listener that will show/hide sections when sub-application is changed
        UserSettingsManager.getSubApplicationsStateMachine()
                .registerShowHideSubApplicationSettingsSectionsListener(showHideSubApplicationSettingsSectionsListener);
    }

    @Override
    public void addComponents()
    {
        // Emptied first so that repeated calls rebuild the list instead of adding a second set of
        // components.
        children.clear();

        children.add(new MinDetectionRange(sectionClient, device));
        children.add(new MaxDetectionRange(sectionClient, device));

        // Create buttons for loading/saving configuration json file
        Composite controlButtonsComposite = new Composite(sectionClient, SWT.NONE);
        // Two columns without equal widths put the save and load buttons side by side in one row.
        controlButtonsComposite.setLayout(new GridLayout(2, false));
        // Anchored top left; it takes extra horizontal space but no extra vertical space.
        controlButtonsComposite.setLayoutData(new GridData(SWT.BEGINNING, SWT.BEGINNING, true, false));

        children.add(new SavePresenceSensingJsonFileComponent(controlButtonsComposite));
        children.add(new LoadPresenceSensingJsonFileComponent(controlButtonsComposite));

        // Starts and stops the presence sensing of the running application
        children.add(new StartStopComponent(sectionClient));
    }

    @Override
    protected boolean isSupported()
    {
        // With no device, or one whose isBgt60trxx is false, the section is unsupported whatever
        // sub-application runs.
        if (device == null || !device.isBgt60trxx())
        {
            return false;
        }

        // Example: a running sub-application named "Presence Sensing" gives true, and any other
        // name gives false.
        return UserSettingsManager.getSubApplicationsStateMachine().getRunningSubApplicationName().equals(TITLE);
    }

    @Override
    public void deviceChanged()
    {
        super.deviceChanged();

        // Determine if section should be visible or not
        if (device == null)
        {
            // With no device every separator is shown; with a device that is not supported neither
            // branch runs, so separators keep their previous visibility.
            for (SeparatorComponent s : separators)
            {
                s.setVisible(true);
            }
        }
        else
        {
            if (isSupported())
            {
                for (SeparatorComponent s : separators)
                {
                    // Each separator decides its own visibility from its own isSupported result.
                    s.setVisible(s.isSupported());
                }
            }
        }
    }

    /**
     * This listener receives notification when sub-application changes.
     */
    private Listener showHideSubApplicationSettingsSectionsListener = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
            // Skips all widget calls once the section is disposed, because SWT throws on disposed
            // widgets. layout(true, true) relayouts every descendant so that a hidden section
            // gives up its space. setExpanded uses the same isSupported result, so the section
            // collapses when hidden and expands when shown.
            if (!section.isDisposed())
            {
                // Show/hide section
                setVisible(isSupported());
                // Layout new section state
                section.getParent().layout(true, true);
                // Expand when shown
                section.setExpanded(isSupported());
            }
        }
    };
}
