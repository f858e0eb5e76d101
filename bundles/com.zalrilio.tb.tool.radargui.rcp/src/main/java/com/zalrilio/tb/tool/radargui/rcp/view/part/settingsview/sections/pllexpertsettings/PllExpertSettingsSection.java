/*
 * Builds the PLL expert settings section: addComponents creates six input components as children
 * of sectionClient and records each in the inherited children list, and the update methods let
 * callers refresh one component at a time from the connected device's PLL configuration. Every
 * update method does nothing while device is null, and each relies on addComponents having run
 * first, because the component fields stay null until then. isSupported ties the section to
 * devices that expose the BGT60TR24B endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components.ChargePumpCurrentComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components.ChargePumpPulseWidthComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components.CycleSlipReductionComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components.FractionalDitherComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components.FractionalOrderComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.pllexpertsettings.components.ReferenceDoublerComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class PllExpertSettingsSection extends ExpandableSection {

    private static final String TITLE = "PLL Expert Settings";
    /**
     * The six component fields are assigned only in addComponents and are kept so the update
     * methods can reach a single component directly instead of walking children.
     */
    protected ChargePumpCurrentComponent chargePumpCurrentComponent;
    protected ChargePumpPulseWidthComponent chargePumpPulseWidthComponent;
    protected FractionalOrderComponent fractionalOrderComponent;
    protected FractionalDitherComponent fractionalDitherComponent;
    protected ReferenceDoublerComponent referenceDoublerComponent;
    protected CycleSlipReductionComponent cycleSlipReductionComponent;

    public PllExpertSettingsSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    @Override
    public void addComponents() {
        // Clearing first means a second call replaces the recorded components instead of listing
        // each one twice.
        children.clear();

        // Components are created in the order they are added, so this sequence is also the order
        // in which SWT holds them as children of sectionClient.
        chargePumpCurrentComponent = new ChargePumpCurrentComponent(sectionClient);
        children.add(chargePumpCurrentComponent);

        chargePumpPulseWidthComponent = new ChargePumpPulseWidthComponent(sectionClient);
        children.add(chargePumpPulseWidthComponent);

        fractionalOrderComponent = new FractionalOrderComponent(sectionClient);
        children.add(fractionalOrderComponent);

        fractionalDitherComponent = new FractionalDitherComponent(sectionClient);
        children.add(fractionalDitherComponent);

        referenceDoublerComponent = new ReferenceDoublerComponent(sectionClient);
        children.add(referenceDoublerComponent);

        cycleSlipReductionComponent = new CycleSlipReductionComponent(sectionClient);
        children.add(cycleSlipReductionComponent);
    }

    public void updateChargePumpCurrent() {
        // Unlike the other update methods, this one also checks isSupported, so the charge pump
        // current is loaded only when the device has the BGT60TR24B endpoint.
        if (device != null && isSupported()) {
            chargePumpCurrentComponent.loadValue();
        }
    }

    public void updateChargePumpPulseWidth() {
        if (device != null) {
            chargePumpPulseWidthComponent.loadValue();
        }
    }

    public void updateFractionalOrder() {
        if (device != null) {
            fractionalOrderComponent.loadValue();
        }
    }

    public void updateFractionalDither() {
        if (device != null) {
            fractionalDitherComponent.loadValue();
        }
    }

    public void updateReferenceDoubler() {
        if (device != null) {
            referenceDoublerComponent.loadValue();
        }
    }

    public void updateCycleSlipReduction() {
        if (device != null) {
            cycleSlipReductionComponent.loadValue();
        }
    }

    @Override
    protected boolean isSupported() {
        // A null device yields false rather than throwing, so the section reports unsupported
        // before any device is connected.
        if (device != null) {
            return device.hasEndpoint(EndpointType.BGT60TR24B);
        }

        return false;
    }
}
