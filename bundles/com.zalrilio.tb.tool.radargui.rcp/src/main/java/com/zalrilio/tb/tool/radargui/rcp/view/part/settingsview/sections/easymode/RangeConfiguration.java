/*
 * An easy-mode settings section holding a range resolution slider, a maximum range combo and a
 * chirp duration component, added in that order. The range resolution component is built with a
 * reference to this section. callbackFromComponent, the base section hook, forwards a maximum
 * range value into the combo through externalUpdate, and getMaxRange reads it back from the combo.
 * Visibility, separator handling and support follow the same rules as the other easy-mode
 * sections: a present device must have the BGT61TRXX endpoint, and support also needs easy mode.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components.ChirpDurationComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.MaximumRangeCombo;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.MaximumRangeDemoCalculator;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.RangeResolutionUP;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.SliderComposition;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.DataSliceSizeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.SampleRate;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.TXantennas;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.TestModeFrequency;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ToggleTX;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class RangeConfiguration extends ExpandableSection {

    private static final String TITLE = "Range Configuration";

    protected Composite contentComposite;
    protected Composite expertButtonsComposite;
    protected ArrayList<Button> buttonList;

    //components
    protected DataSliceSizeComponent fifoSize;
    protected SampleRate sampleRate;
    /**
     * Declared as the base SliderComposition, while addComponents stores a RangeResolutionUP in
     * it.
     */
    protected SliderComposition rangeResolution;
    protected MaximumRangeCombo maximumRangeCombo;
    protected MaximumRangeDemoCalculator maximumRangeDemoCalculator;
    protected TestModeFrequency testModeFrequency;
    protected TXantennas txAntennas;
    protected ToggleTX toggleTX;
    protected Button enableTestMode;
    protected ChirpDurationComponent chirpDurationComponent;


    public RangeConfiguration(final SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int style) {
        super(sc, parent, toolkit, form, style, TITLE);

        registerModeChangeListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // event.data must be a Boolean, or the cast or unboxing fails.
                setVisible((boolean)event.data);
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        // Only a request to show is narrowed by the endpoint check; a hide request, or any request
        // without a device, passes through unchanged.
        if (device != null && visible) {
            visible = device.hasEndpoint(EndpointType.BGT61TRXX); //Only for device with single chip
        }

        super.setVisible(visible);
    }

    /**
     * Reads the combo created in addComponents, so it must not be called before addComponents has
     * run.
     */
    public double getMaxRange() {
        
        
        return maximumRangeCombo.getDoubleValueSilent();
    }

    @Override
    public void addComponents() {
        // Clearing first keeps repeated calls from adding duplicate children or separators.
        children.clear();
        separators.clear();

        //Clear buttonList
        if (buttonList == null) {
            buttonList = new ArrayList<Button>();
        }
        else {
            buttonList.clear();
        }

        // The slider's numeric bounds are 29 and 1000, with a multiply factor of 1 and
        // RANGE_PRECISION_FACTOR as the divide factor. The displayed min and max texts are "0.029"
        // and "1" in [m], and the second label pair shows the bandwidth text.
        SliderCompositionData rrd = new SliderCompositionData("Range Resolution", "[m]", "0.029", "1", "",
                true, "", "Bandwidth:", "5 [GHz] (58 -63) [GHz]", "", "", "", "", "",
                "", 29.0d, 1000.0d, 1, UserSettingsManager.RANGE_PRECISION_FACTOR);
        // The section reference lets the component reach this section, including its
        // callbackFromComponent hook.
        rangeResolution = new RangeResolutionUP(this,sectionClient, rrd);
        children.add(rangeResolution);
                        
        maximumRangeCombo = new MaximumRangeCombo(sectionClient);
        children.add(maximumRangeCombo);
        
        chirpDurationComponent = new ChirpDurationComponent(sectionClient);
        children.add(chirpDurationComponent);
    }
    
    @Override
    public void callbackFromComponent(double maxRange){
         // Pushes the value into the combo created in addComponents.
         maximumRangeCombo.externalUpdate(maxRange);     
        }

    @Override
    public void deviceChanged() {
        super.deviceChanged();

        // With no device every separator is shown. A supported device lets each separator decide
        // for itself. An unsupported device returns early and leaves the separators untouched.
        if (device == null) {
            for (SeparatorComponent s : separators) {
                s.setVisible(true);
            }
        }
        else {
            if (isSupported()) {
                for (SeparatorComponent s : separators) {
                    s.setVisible(s.isSupported());
                }
            }
            else {
                return;
            }

        }
    }

    @Override
    public boolean validateValues() {
        // The base result is discarded, and the method returns true on both paths.
        super.validateValues();

        if (!isSupported()) {
            return true; //skip validation
        }






        return true;
    }

    @Override
    protected boolean isSupported() {
        // Needs a present device and easy mode, and then the BGT61TRXX endpoint.
        if (device != null && UserSettingsManager.getInstance().isEasyMode()) {

            return device.hasEndpoint(EndpointType.BGT61TRXX); //Only for device with single chip

        }

        return false;
    }

}
