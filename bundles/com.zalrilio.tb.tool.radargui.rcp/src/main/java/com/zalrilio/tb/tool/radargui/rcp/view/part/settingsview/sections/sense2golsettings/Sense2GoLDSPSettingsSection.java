/*
 * Expandable section holding four signal-processing sliders: min speed, max speed, motion
 * sensitivity and direction sensitivity. addComponents rebuilds the children list with components
 * created on sectionClient, each given a SliderCompositionData and a tooltip. isSupported limits
 * the section to devices whose isTjpu returns true. The motion sensitivity slider registers itself
 * with the pulse processor in its constructor, so building this section also hands that processor
 * the new widget.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings;

import com.zalrilio.tb.tool.radargui.rcp.customization.SenseToGoLPulseProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.DirectionSensitivityComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.MaxSpeedComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.MinSpeedComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class Sense2GoLDSPSettingsSection extends ExpandableSection {

    private static final String TITLE = "DSP Settings";

    public Sense2GoLDSPSettingsSection(SharedScrolledComposite sc, Composite f, FormToolkit t, Form form, int style) {
        super(sc, f, t, form, style, TITLE);
    }

    @Override
    public void addComponents() {
        // Clearing first keeps a repeated call from leaving the previous components in the list
        // alongside the new ones.
        children.clear();
        SliderCompositionData data = new SliderCompositionData("Min Speed", SenseToGoLPulseProcessor.speedUnit, "0.1", "3", "", true, "", "", "", "", "", "", "", "", "", 100, 3000, 1, 1000);
        children.add(new MinSpeedComponent(sectionClient, data, "Minimum speed to be detected. Detects target(s) between min speed and max speed.\nCannot be greater than or equal to the Max Speed."));
        // Max speed reuses exactly the min speed arguments apart from the label, so both sliders
        // start from identical settings.
        data = new SliderCompositionData("Max Speed", SenseToGoLPulseProcessor.speedUnit, "0.1", "3", "", true, "", "", "", "", "", "", "", "", "", 100, 3000, 1, 1000);
        children.add(new MaxSpeedComponent(sectionClient, data, "Maximum speed to be detected. Detects target(s) between min speed and max speed.\nCannot be lower than the Min Speed."));
        data = new SliderCompositionData("Motion Sensitivity", "", "1", "1000", "", true, "", "", "", "", "", "", "", "", "", 1, 1000, 1, 1);
        children.add(new MotionSensitivityComponent(sectionClient, data, "Threshold to make the internal detectors less or more sensitive. Keep the value low for making the board more sensitive (for smaller target or detection at longer range)."));
        // Direction sensitivity likewise mirrors the motion sensitivity arguments; its tooltip
        // states that it may not fall below motion sensitivity.
        data = new SliderCompositionData("Direction Sensitivity", "", "1", "1000", "", true, "", "", "", "", "", "", "", "", "", 1, 1000, 1, 1);
        children.add(new DirectionSensitivityComponent(sectionClient, data, "Set minimum threshold to detect direction of motion as well i.e. Forward and Backward.\nCannot be lower than the Motion Sensitivity"));
    }

    @Override
    public boolean isSupported() {
        // Without a connected device the section reports unsupported rather than dereferencing
        // null.
        if (device == null) {
            return false;
        }
        return device.isTjpu();
    }
}
