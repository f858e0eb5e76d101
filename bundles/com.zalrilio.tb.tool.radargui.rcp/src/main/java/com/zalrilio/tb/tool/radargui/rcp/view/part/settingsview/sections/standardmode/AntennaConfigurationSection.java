/*
 * Builds the TX power, RX antenna and IF gain controls into sectionClient, and ties the section's
 * and its separators' visibility to whether the device is a BGT60TRxx. addComponents empties
 * children and separators before rebuilding them. deviceChanged lets the superclass react first
 * and then sets separator visibility. setVisible and isSupported apply the same device check, so a
 * request to show is overridden for any other device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.easymode.SliderCompositionData;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.SeparatorComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.AntennaConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.IfGain;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.TxPowerSlider;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

/**
 * Signal group: TX power, RX antennas and IF gain. Its children take the BGT60 processor from
 * UserSettingsManager because none is passed in.
 */
public class AntennaConfigurationSection extends ExpandableSection {

    /**
     * Passed to the superclass constructor as the section header.
     */
    private final static String TITLE = "Signal Configuration";

    protected TxPowerSlider txPowerSlider;
    protected AntennaConfiguration rxAntennas;
    protected IfGain ifGain;
    
    public AntennaConfigurationSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    @Override
    public void setVisible(boolean visible) {
        // Without a device the request passes through. A device that is not BGT60TRxx always hides
        // the section.
        if (device != null) {
            if (visible && !device.isBgt60trxx()) {
                visible = false;
            }
        }
        super.setVisible(visible);
    }

    @Override
    public void addComponents() {

        // Emptying both lists first keeps a second call from adding the same controls twice.
        children.clear();
        separators.clear();

        // TX power is shown as 1 to 31, and the numeric limits are the same 1.0 and 31.0.
        SliderCompositionData txPowerSliderData = new SliderCompositionData("TX Power", "", "1", "31", "", true, "", "", "", "", "", "", "", "", "", 1.0, 31.0, 1, 1);
        txPowerSlider = new TxPowerSlider(this, sectionClient, txPowerSliderData, UserSettingsManager.getBgt60Processor());
        children.add(txPowerSlider);

        rxAntennas = new AntennaConfiguration(sectionClient, UserSettingsManager.getBgt60Processor());
        children.add(rxAntennas);

        ifGain = new IfGain(sectionClient);
        children.add(ifGain);
    }

    @Override
    public void deviceChanged() {
        // The superclass runs first; separator visibility is then set here on top of its result.
        super.deviceChanged();

        if (device == null) {
            for (SeparatorComponent s : separators) {
                s.setVisible(true);
            }
        } else {
            boolean isSupported = isSupported();
            // With a device that fails the check, the separators keep their current visibility;
            // with no device they are all shown.
            if (isSupported) {
                for (SeparatorComponent s : separators) {
                    s.setVisible(s.isSupported());
                }
            }
        }
    }

    @Override
    public boolean validateValues() {
        // The superclass result and the isSupported result are not used, so this returns true in
        // every case.
        super.validateValues();
        isSupported();
        return true;
    }

    @Override
    protected boolean isSupported() {
        // With no device this returns false, while setVisible lets a request through unchanged in
        // that case.
        if (device != null) {
            return device.isBgt60trxx();
        }
        return false;
    }
}
