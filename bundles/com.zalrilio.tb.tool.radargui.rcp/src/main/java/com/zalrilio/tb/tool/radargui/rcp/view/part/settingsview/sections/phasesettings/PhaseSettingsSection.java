/*
 * Builds the expert phase settings section from two phase modulator drop-downs, each followed by a
 * shift control. Choosing a modulator entry, loading current values or loading defaults recomputes
 * whether the matching shift control is enabled. A shift control is enabled only when its
 * modulator is not on its first entry and the device is a RadarDevice. The recomputation runs only
 * while the section applies, that is, for a device with a BGT6X endpoint and no BGT61TRXX
 * endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.phasesettings;

import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.phasesettings.components.PhaseModulator1Component;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.phasesettings.components.PhaseModulator1ShiftComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.phasesettings.components.PhaseModulator2Component;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.phasesettings.components.PhaseModulator2ShiftComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

/**
 * class represents container for "Expert Phase Settings" section, derives from ExpandableSection
 *
 */
public class PhaseSettingsSection extends ExpandableSection { 
    private static final String TITLE = "Expert Phase Settings";    
    
    /**
     * Kept as fields so the selection handlers and the update methods can reach the controls
     * created in addComponents.
     */
    protected PhaseModulator1Component phaseModulator1Component;
    protected PhaseModulator1ShiftComponent phaseModulator1ShiftComponent;
    protected PhaseModulator2Component phaseModulator2Component;
    protected PhaseModulator2ShiftComponent phaseModulator2ShiftComponent;
    
    /**
     * constructor
     *      @param sc - Scroll pane - parent container
     *      @param parent - parent component
     *      @param toolkit - FormToolkit
     *      @param form - Form
     *      @param sectionStyle - title style (SWT.)
     */
    public PhaseSettingsSection(SharedScrolledComposite sc,
            Composite parent, 
            FormToolkit toolkit,
            Form form, 
            int sectionStyle) { 
        super(sc, parent, toolkit, form, sectionStyle, TITLE);        
    }
    
    @Override
    public void addComponents() {
        // Emptied first so that calling addComponents again does not leave the previous controls
        // in the list.
        children.clear();
               
        // The handler ties the shift control's enable state to each change of the first
        // modulator's selection.
        phaseModulator1Component = new PhaseModulator1Component(sectionClient, new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                updatePhase1ModulatorShift();
            }
        });
        children.add(phaseModulator1Component);
        
        phaseModulator1ShiftComponent = new PhaseModulator1ShiftComponent(sectionClient);
        children.add(phaseModulator1ShiftComponent);
        
        phaseModulator2Component = new PhaseModulator2Component(sectionClient, new SelectionAdapter() {
            public void widgetSelected(SelectionEvent event) {
                updatePhase2ModulatorShift();
            }
        });
        children.add(phaseModulator2Component);
        
        phaseModulator2ShiftComponent = new PhaseModulator2ShiftComponent(sectionClient);
        children.add(phaseModulator2ShiftComponent);
    }
    
    @Override
    public void loadCurrent() {
        // The updates run after the base call, so the shift controls are judged from the
        // selections as they stand once that call returns.
        super.loadCurrent();
        updatePhase1ModulatorShift();
        updatePhase2ModulatorShift();
    }
    
    @Override
    public void loadDefaults() {
        super.loadDefaults();
        updatePhase1ModulatorShift();
        updatePhase2ModulatorShift();
    }
    
    protected void updatePhase1ModulatorShift() {
        // When the section or modulator does not apply, the enable state is left as it was.
        // Example: selection index 2 on a RadarDevice enables the shift control; index 0 disables
        // it.
        if (isSupported() && phaseModulator1Component.isSupported()) 
            phaseModulator1ShiftComponent.setEnable(phaseModulator1Component.getSelectedIndex() != 0 && 
                                                     device instanceof RadarDevice);
    }
    
    protected void updatePhase2ModulatorShift() {
        if (isSupported() && phaseModulator2ShiftComponent.isSupported()) 
            phaseModulator2ShiftComponent.setEnable(phaseModulator2Component.getSelectedIndex() != 0 && 
                                                    device instanceof RadarDevice);
    }
    
    @Override
    protected boolean isSupported() {
        // Returns false for a null device and for any device that also has a BGT61TRXX endpoint,
        // even if it has BGT6X.
        if (device != null) {
            if (device.hasEndpoint(EndpointType.BGT6X) && 
                !device.hasEndpoint(EndpointType.BGT61TRXX))
                return true;           
            else 
                return false;           
        } else {
            return false; 
        }
    }
}
