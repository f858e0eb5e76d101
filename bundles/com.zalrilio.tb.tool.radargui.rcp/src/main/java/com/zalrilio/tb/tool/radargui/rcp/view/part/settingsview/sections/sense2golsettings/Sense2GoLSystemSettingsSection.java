/*
 * Expandable section for the system settings of devices whose isTjpu returns true, the same device
 * test the DSP section uses. addComponents clears the children list and refills it, in order, with
 * pulse width, sampling frequency, samples per frame, samples skip count, equidistant mode and
 * frame rate, all created on sectionClient. The samples skip slider registers itself with the
 * shared pulse processor when constructed, so each rebuild hands the processor the newly created
 * widget.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings;

import com.zalrilio.tb.tool.radargui.rcp.customization.SenseToGoLPulseProcessor;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.EquidistantMode;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.FrameRateComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.PulseWidthComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.SamplesPerFrameComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.SamplingFrequencyComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class Sense2GoLSystemSettingsSection extends ExpandableSection {

    private static final String TITLE = "System Settings";

    public Sense2GoLSystemSettingsSection(SharedScrolledComposite sc, Composite f, FormToolkit t, Form form, int style) {
        super(sc, f, t, form, style, TITLE);
    }

    @Override
    public void addComponents() {
        children.clear();
        SliderCompositionData data = new SliderCompositionData("Pulse Width", SenseToGoLPulseProcessor.pulseWidthUnit, "4", "10", "", true, "", "", "", "", "", "", "", "", "", 4, 10, 1, 1);
        children.add(new PulseWidthComponent(sectionClient, data, "ON time of the MMIC in each pulse."));
        // Sampling frequency gets no tooltip argument, unlike the sliders above and below it.
        data = new SliderCompositionData("Sampling Frequency", SenseToGoLPulseProcessor.samplingFrequencyUnit, "1", "10", "", true, "", "", "", "", "", "", "", "", "", 100, 1000, 1, 100);
        children.add(new SamplingFrequencyComponent(sectionClient, data));
        // Samples per frame and equidistant mode take only a string, not a SliderCompositionData,
        // so this section supplies only their text.
        children.add(new SamplesPerFrameComponent(sectionClient, "Samples per Frame"));
        data = new SliderCompositionData("Samples Skip Count", "", "0", "1000", "", true, "", "", "", "", "", "", "", "", "", 0, 1000, 1, 1);
        children.add(new SamplesSkipCountComponent(sectionClient, data, "Number of samples to be skipped at the beginning of each frame to get rid of the DC offset in the I/Q signals. These samples are completely disregarded in the signal processing chain."));
        children.add(new EquidistantMode(sectionClient, "Enable to make sure all pulses are equidistant i.e. maximum possible frame rate."));
        // Frame rate repeats the sampling frequency arguments except for label and unit. It passes
        // false where the stepped FMCW section passes true to its own frame rate component.
        data = new SliderCompositionData("Frame Rate", SenseToGoLPulseProcessor.frameRateUnit, "1", "10", "", true, "", "", "", "", "", "", "", "", "", 100, 1000, 1, 100);
        children.add(new FrameRateComponent(sectionClient, data, false, "Number of frames per second."));
    }

    @Override
    public boolean isSupported() {
        // A missing device means the section is not offered.
        if (device == null) {
            return false;
        }
        return device.isTjpu();
    }
}
