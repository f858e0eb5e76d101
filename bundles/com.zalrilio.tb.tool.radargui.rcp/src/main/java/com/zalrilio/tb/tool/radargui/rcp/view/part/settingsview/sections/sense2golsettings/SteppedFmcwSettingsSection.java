/*
 * Expandable section, titled System Settings like the Sense2GoL system section, that serves
 * devices whose isTjsf returns true. addComponents rebuilds the children list with chirps per
 * frame, samples per chirp and a frame rate slider, all created on sectionClient.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings;

import com.zalrilio.tb.tool.radargui.rcp.customization.SenseToGoLPulseProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.ChirpsPerFrame;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.FrameRateComponentD2GoL;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.SamplesPerChirp;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class SteppedFmcwSettingsSection extends ExpandableSection {

    private static final String TITLE = "System Settings";

    public SteppedFmcwSettingsSection(SharedScrolledComposite sc, Composite f, FormToolkit t, Form form, int style) {
        super(sc, f, t, form, style, TITLE);
    }

    @Override
    public void addComponents() {
        children.clear();
        children.add(new ChirpsPerFrame(sectionClient, "Chirps per Frame"));
        children.add(new SamplesPerChirp(sectionClient, "Samples per Chirp"));
        // The frame rate data matches the one used in the Sense2GoL system section, but this frame
        // rate component receives true for its boolean argument.
        SliderCompositionData data = new SliderCompositionData("Frame Rate", SenseToGoLPulseProcessor.frameRateUnit, "1", "10", "", true, "", "", "", "", "", "", "", "", "", 100, 1000, 1, 100);
        children.add(new FrameRateComponentD2GoL(sectionClient, data, true, "Number of frames per second."));
    }

    @Override
    protected boolean isSupported() {
        // The null check comes first in the same condition, so short-circuiting keeps isTjsf from
        // being called when there is no device.
        if (device != null && device.isTjsf()) {
            return true;
        }
        return false;
    }
}
