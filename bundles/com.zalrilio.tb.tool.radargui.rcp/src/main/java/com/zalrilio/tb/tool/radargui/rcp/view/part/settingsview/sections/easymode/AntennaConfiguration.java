/*
 * An easy-mode settings section that groups a TX power slider, RX antenna checkboxes and an IF
 * gain component. A mode-change listener passes its boolean event data to setVisible. setVisible
 * further narrows a request to show, so that with a device present the section appears only when
 * the BGT61TRXX endpoint exists. addComponents rebuilds the child list from scratch on every call.
 * isSupported needs a device, easy mode and that endpoint, and deviceChanged uses it to decide
 * separator visibility.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.IfGain;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.RxAntennaCheckboxes;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.components.TxPowerSlider;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class AntennaConfiguration extends ExpandableSection {

    private static final String TITLE = "Antenna Configuration";

    protected Composite contentComposite;
    protected Composite expertButtonsComposite;
    protected ArrayList<Button> buttonList;

    //components
    protected TxPowerSlider txPowerSlider;
    protected RxAntennaCheckboxes rxAntennas;
    protected IfGain ifGain;

    public AntennaConfiguration(final SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int style) {
        super(sc, parent, toolkit, form, style, TITLE);

        registerModeChangeListener(new Listener() {
            @Override
            public void handleEvent(Event event) {
                // event.data must be a Boolean; a null or other type fails on the cast or the
                // unboxing.
                setVisible((boolean)event.data);
            }
        });
    }

    @Override
    public void setVisible(boolean visible) {
        // Only a request to show is narrowed. A hide request passes straight through, and with no
        // device the requested value is kept.
        if (device != null && visible) {
            visible = device.hasEndpoint(EndpointType.BGT61TRXX); //Only for device with single chip
        }

        super.setVisible(visible);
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

        // The slider runs from 1 to 31, both factors are 1, and the min and max label texts "1"
        // and "31" match those numeric bounds.
        SliderCompositionData data = new SliderCompositionData("TX Power", "", "1", "31", "",
                true, "", "", "", "", "", "", "", "", "",
                1.0d, 31.0d, 1, 1);
        // Passing this section gives the slider a reference back to its owning section.
        txPowerSlider = new TxPowerSlider(this,sectionClient, data);
        children.add(txPowerSlider);

        rxAntennas = new RxAntennaCheckboxes(sectionClient);
        children.add(rxAntennas);

        //IF Gains
        ifGain = new IfGain(sectionClient);
        children.add(ifGain);
    }

    @Override
    public void deviceChanged() {
        super.deviceChanged();

        // With no device every separator is shown. With a supported device each separator follows
        // its own isSupported. An unsupported device returns early and leaves the separators as
        // they were.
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
        // The base result is ignored, and every path of this method returns true.
        super.validateValues();

        if (!isSupported()) {
            return true; //skip validation
        }


        return true;
    }

    @Override
    protected boolean isSupported() {
        // Easy mode is required on top of a present device, so in any other mode the section
        // reports unsupported.
        if (device != null && UserSettingsManager.getInstance().isEasyMode()) {
            return device.hasEndpoint(EndpointType.BGT61TRXX); //Only for device with single chip
        }

        return false;
    }

}
