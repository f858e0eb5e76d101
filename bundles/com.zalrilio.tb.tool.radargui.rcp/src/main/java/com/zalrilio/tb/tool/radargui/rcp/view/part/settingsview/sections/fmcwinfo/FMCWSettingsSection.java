package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo.components.DirectionComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo.components.LowerFrequencyComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.fmcwinfo.components.UpperFrequencyComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

/**
 * Implementation of the "FMCW Settings" section in the "Settings" tab.
 * The class represents a collapsable section containing a list of different components
 *
 * (lower frequency, upper frequency, shape).
 */
public class FMCWSettingsSection extends ExpandableSection {
    
    /**
     * The title of the section.
     */
    private static final String TITLE = "FMCW Settings"; 
    /**
     * The lower frequency component.
     * 
     * @see LowerFrequencyComponent
     */
    protected LowerFrequencyComponent lowerFrequencyComponent;
    /**
     * The upper frequency component.
     * 
     * @see UpperFrequencyComponent
     */
    protected UpperFrequencyComponent upperFrequencyComponent;
    /**
     * The direction component.
     * 
     * @see DirectionComponent
     */
    protected DirectionComponent directionComponent;
    
    /**
     * Instantiates a new FMCW settings section.
     *
     * @param sc the scrolled composite containing the section
     * @param parent the parent of the section
     * @param toolkit the toolkit to be used in the section
     * @param form the form to which the section is part
     * @param sectionStyle the style of the section
     */
    public FMCWSettingsSection(final SharedScrolledComposite sc, final Composite parent, 
            final FormToolkit toolkit, final Form form, final int sectionStyle) {
        // Constructs the section through the base class with the fixed title; components are
        // created later in addComponents.
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection
     * #addComponents()
     */
    @Override
    public void addComponents() {
        // Clearing first lets addComponents run again without leaving duplicate entries in the
        // list.
        children.clear();
        
        // create and add the lower frequency component
        lowerFrequencyComponent = new LowerFrequencyComponent(sectionClient);
        children.add(lowerFrequencyComponent);
        
        // create and add the upper frequency component
        upperFrequencyComponent = new UpperFrequencyComponent(sectionClient);
        children.add(upperFrequencyComponent);
        
        // create and add the direction component
        directionComponent = new DirectionComponent(sectionClient);
        children.add(directionComponent);
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection#validateValues()
     */
    @Override
    public boolean validateValues() {
        
        // The base result is not used; only the frequency interval check below decides the return
        // value.
        super.validateValues();
        
        // validate that the lower frequency is smaller than the upper one
        if (isSupported() && (lowerFrequencyComponent.getDoubleValue() >= upperFrequencyComponent.getDoubleValue())) {
            
            // Shows the error dialog and returns false before anything else is checked.
            showIntervalBoundaryExceptionDialogMessage("FMCW Frequency");
            
            return false;
        }
        
        return true;
    }
    
    /*
     * (non-Javadoc)
     * @see com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection
     * #isSupported()
     */
    @Override
    protected boolean isSupported() {
        // Without a device the section is unsupported.
        if (device != null) {
            // Needs an FMCW endpoint, and is never shown for a device that also has a BGT61TRXX
            // endpoint.
            if (device.hasEndpoint(EndpointType.FMCW) && !device.hasEndpoint(EndpointType.BGT61TRXX)) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }
}
