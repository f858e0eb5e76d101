/*
 * Builds the collapsible LTR system settings section. The constructor hands the fixed title to
 * ExpandableSection, and addComponents fills the children list with seven controls created inside
 * sectionClient. Each control registers itself with the shared LTR processor from its own
 * constructor, so building the section is also what connects the processor to its widgets. The
 * processor later pushes values back to the controls through those registrations.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.HoldTimeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.MotionSensitivity;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.OperationModeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.PulseRepetitionTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.PulseWidthDropDown;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.RxIfGainLtr;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.TxPowerLtr;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class SystemSettingsSectionLtr extends ExpandableSection
{

    private static final String TITLE = "System Settings";

    private static final String PULSE_WIDTH = "Pulse Width";

    public SystemSettingsSectionLtr(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit,
            Form aParentForm, int style)
    {
        super(sc, parent, toolkit, aParentForm, style, TITLE);
    }

    @Override
    public void addComponents()
    {
        // Clearing first means a repeated call leaves exactly the seven new controls in the list,
        // rather than adding them after the old ones.
        children.clear();
        // Controls are created and added in this order. The second argument is the row label and
        // the third is the unit text, which is empty where the value has no unit.
        children.add(new OperationModeComponent(sectionClient, "Operation Mode", ""));
        children.add(new PulseWidthDropDown(sectionClient, PULSE_WIDTH, "[\u00b5s]"));
        children.add(new PulseRepetitionTime(sectionClient, "Pulse Repetition Time", "[\u00b5s]"));
        children.add(new HoldTimeComponent(sectionClient, "Hold Time", ""));
        children.add(new TxPowerLtr(sectionClient, "TX Power Level", ""));
        children.add(new RxIfGainLtr(sectionClient, "RX IF Gain", "[dB]"));
        children.add(new MotionSensitivity(sectionClient, "Motion Sensitivity", ""));
    }

}
