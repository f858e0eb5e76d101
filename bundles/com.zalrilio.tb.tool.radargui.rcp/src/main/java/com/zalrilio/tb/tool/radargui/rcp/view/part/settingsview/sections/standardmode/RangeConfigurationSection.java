/*
 * Builds the Range Configuration section from a range-resolution slider and a theoretical
 * maximum-range display, and exposes the maximum range as a double. Both visibility and support
 * depend on whether the connected device is a Bgt60trxx. deviceChanged uses that support result to
 * decide which separators to show. Unlike the ADC and SPU sections, this one is built without a
 * processor argument.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components.ChirpDurationComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.FifoSizeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.TXantennas;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ToggleTX;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.MaximumRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.RangeResolution;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.SliderComposition;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

public class RangeConfigurationSection extends ExpandableSection {

    private final static String TITLE = "Range Configuration";

    protected Composite contentComposite;
    protected Composite expertButtonsComposite;

    protected FifoSizeComponent fifoSize;
    protected SampleRate sampleRate;
    protected SliderComposition rangeResolution;
    protected SliderComposition maximumRange;
    protected TXantennas txAntennas;
    protected ToggleTX toggleTX;
    protected Button enableTestMode;
    protected ChirpDurationComponent chirpDurationComponent;

    public RangeConfigurationSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    @Override
    public void setVisible(boolean visible) {
        // The rule is the same as in the other standard-mode sections: a show request becomes a
        // hide only for a known device that is not a Bgt60trxx.
        if (device != null) {
            if (visible && !device.isBgt60trxx()) {
                visible = false;
            }
        }

        super.setVisible(visible);
    }

    public double getMaxRange() {
        // This is valid only after addComponents has created maximumRange; before that it throws
        // NullPointerException.
        return maximumRange.getDoubleValueSilent();
    }

    @Override
    public void addComponents() {

        children.clear();
        separators.clear();

        // The bounds of 0.029 to 1 m appear as text and again as 29.0 and 1000.0, which are the
        // same limits scaled by 1000. The extra text pairs "Sampling Bandwidth:" with a fixed 5
        // GHz span from 58 to 63 GHz.
        SliderCompositionData rrd = new SliderCompositionData("Range Resolution", "[m]", "0.029", "1", "", true, "", "Sampling Bandwidth:", "5 [GHz] (58 -63) [GHz]", "", "", "", "", "", "", 29.0, 1000.0, 1, UserSettingsManager.RANGE_PRECISION_FACTOR);
        rangeResolution = new RangeResolution(sectionClient, rrd);
        children.add(rangeResolution);

        // The three-line text says the figure is theoretical and that the reachable distance
        // depends on SNR; the last argument is the unit.
        maximumRange = new MaximumRange(sectionClient, "*Theoretical Max Range", 
        		"To detect a target, one needs of course a signal above the noise floor.\n" + 
        		"The real maximum distance will depend on the SNR which depends on the TX-power,\n"
        		+ "the environment and the radar-cross-section of the target.", "[m]");
        children.add(maximumRange);

    }

    @Override
    public void deviceChanged() {
        super.deviceChanged();

        // With no device every separator is shown. With a supported device each separator follows
        // its own isSupported. With an unsupported device the separators keep their current
        // visibility.
        if (device == null) {
            for (SeparatorComponent s : separators) {
                s.setVisible(true);
            }
        } else {
            if (isSupported()) {
                for (SeparatorComponent s : separators) {
                    s.setVisible(s.isSupported());
                }
            }
        }
    }

    @Override
    public boolean validateValues() {
        // The results of super.validateValues and isSupported are not used, and true is returned
        // in every case.
        super.validateValues();
        isSupported();
        return true;
    }

    @Override
    protected boolean isSupported() {
        // This reports false when no device is set, unlike setVisible, where a null device leaves
        // the request as it is.
        if (device != null) {
            return device.isBgt60trxx();
        }
        return false;
    }
}
