/*
 * Defines the collapsible section holding a single Checkboxes component for deep sleep mode, built
 * with false as its second argument where IdleMode passes true. The constructor's mode-change
 * listener passes the negated Boolean payload to setVisible; this class does not override
 * setVisible, so no endpoint check is applied there, and support is decided only by isSupported.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.Checkboxes;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class DeepSleepMode extends ExpandableSection {

	private final static String TITLE = "Deep Sleep Mode Enabled";
	
	protected Composite contentComposite;
	protected Composite expertButtonsComposite;
	
	protected ArrayList<Button> buttonList;
	
	protected Checkboxes check2;

    public DeepSleepMode(SharedScrolledComposite sc, Composite parent,
                       FormToolkit toolkit, Form form,
                       int sectionStyle) {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
        
        registerModeChangeListener(new Listener()
        {
            public void handleEvent(Event event)
            {
                setVisible(!(Boolean)event.data);
            }
        });
    }

    @Override
    public void addComponents() {
        // Both lists are emptied before the checkbox is added, so children holds one entry
        // afterwards.
        children.clear();
        separators.clear();
                
        //add deep sleep mode enabled
        check2= new Checkboxes(sectionClient, false);
        children.add(check2);
               
    }

    @Override
    protected boolean isSupported() {
    	// False when no device is set or easy mode is on; otherwise true only for a device with
    	// the BGT61TRXX endpoint.
    	if(device != null && !UserSettingsManager.getInstance().isEasyMode())
			return device.hasEndpoint(EndpointType.BGT61TRXX);
    	return false;
    }
}
