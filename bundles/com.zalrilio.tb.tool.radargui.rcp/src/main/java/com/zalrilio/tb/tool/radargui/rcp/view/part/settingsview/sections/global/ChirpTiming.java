/*
 * Defines the collapsible Chirp Timing section, whose client area holds pre-chirp, post-chirp, PA
 * and ADC delay components in that order. It follows the same visibility scheme as ADCsettings: a
 * mode-change listener feeds the negated Boolean payload into setVisible, which refuses to show
 * the section for a device without the BGT61TRXX endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.ADCdelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.PAdelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.PostChirpDelay;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components.PreChirpDelay;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class ChirpTiming extends ExpandableSection{
	private final static String TITLE = "Chirp Timing";
	
	protected Composite contentComposite;
	protected Composite expertButtonsComposite;
	
	protected ArrayList<Button> buttonList;
	
	protected PreChirpDelay preChirpDelay;
	protected PostChirpDelay postChirpDelay;
	protected PAdelay paDelay;
	protected ADCdelay adcDelay;

	public ChirpTiming(SharedScrolledComposite sc, Composite parent,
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
    public void setVisible(boolean visible) {
        // With no device connected the requested visibility is used unchanged, so the section can
        // be shown before any device is known.
        if(device != null)
            if(visible)
                if(!device.hasEndpoint(EndpointType.BGT61TRXX))
                    visible = false;

        super.setVisible(visible);
    }
	
	@Override
	public void addComponents()
	{
		// addComponents may run more than once; emptying children and separators first means the
		// list afterwards holds exactly these four components.
		children.clear();
        separators.clear();
        
        //add pre chirp delay
        preChirpDelay = new PreChirpDelay(sectionClient);
        children.add(preChirpDelay);
        
        //add post chirp delay
        postChirpDelay = new PostChirpDelay(sectionClient);
        children.add(postChirpDelay);
        
        paDelay = new PAdelay(sectionClient);
        children.add(paDelay);
        
        adcDelay = new ADCdelay(sectionClient);
        children.add(adcDelay);
	}
	
	@Override
    protected boolean isSupported() {
    	// Unlike setVisible, support also depends on easy mode: with easy mode on this returns
    	// false even for a BGT61TRXX device, and with no device it returns false.
    	if(device != null && !UserSettingsManager.getInstance().isEasyMode())
			return device.hasEndpoint(EndpointType.BGT61TRXX);
    	return false;
    }
}
