/*
 * Builds the Sense2GoL settings pane. Its sections and the title of the part depend on whether the
 * device reports isTjpu. Pulse devices get system and DSP sections, and the other devices get
 * stepped FMCW and PLL DSP sections, both below a device info section. On a device change, the
 * base handling runs first. For a RadarDevice that reports Sense2Go, every section is then
 * reverted, the pulse processor runs and the scrolled area is laid out again. deviceInit only
 * binds the device to the sections and expands them.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.PulseDopplerDeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.PllDspSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.Sense2GoLDSPSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.Sense2GoLSystemSettingsSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.SteppedFmcwSettingsSection;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Button;

import protocol.logger.ApplicationLogger;

public class Sense2GoLSettingsPaneView extends ConfigurationSettingsPaneView
{

    protected Button makePersistentButton;
    protected PulseDopplerDeviceInfoSection deviceInfoSection;
    protected Sense2GoLSystemSettingsSection sense2GoLSystemSection;
    protected Sense2GoLDSPSettingsSection sense2GoLDSPSection;
    protected PllDspSettingsSection pllDspSection;
    protected SteppedFmcwSettingsSection steppedFmcwSettingsSection;

    //==================================================================================================
    @Override
    protected void onDeviceChange() 
    {
    	// The base handling runs first, so the sections exist, even on the first device, before
    	// they are reverted.
    	super.onDeviceChange();
	     
         // Only a RadarDevice that reports isSense2Go gets the revert and reprocessing. Other
         // devices keep the base handling alone.
         if (device!= null && device instanceof RadarDevice && device.isSense2Go())
         {

                 // revert checks the device itself, which is known to be set here, and calls
                 // revert on each section before the processor runs.
                 revert();
 
                 UserSettingsManager.getSenseToGoLPulseProcessor().process();
                
                 // Re-layout materials and reflow the display
                 sc1.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
                 // Reverting and processing can change what the sections show, so the size is
                 // measured again before reflowing.
                 sc1.reflow(true);     
         }
	 }
    
    //==================================================================================================
    @Override
    protected void createSections()
    {
        ApplicationLogger.getInstance().fine("TIME_PROFILING Create Sections starts at - " + System.currentTimeMillis());
        sections.clear();
        deviceInfoSection = new PulseDopplerDeviceInfoSection(sc1, form.getBody(), toolkit, form,sectionStyle);
        sections.add(deviceInfoSection);

        // Both branches rename the same part id. The pulse variant is titled Sense2GoL Pulse
        // Settings, and the other is titled Distance2GoL Settings.
        if(device.isTjpu())
        {
        	device.getStateMachine().setPartName("com.zalrilio.tb.tool.radargui.rcp.part.sense2golsettings", "Sense2GoL Pulse Settings");
        	sense2GoLSystemSection = new Sense2GoLSystemSettingsSection(sc1, form.getBody(), toolkit, form,sectionStyle);
        	sections.add(sense2GoLSystemSection);

        	sense2GoLDSPSection = new Sense2GoLDSPSettingsSection(sc1, form.getBody(), toolkit, form,sectionStyle);
        	sections.add(sense2GoLDSPSection);
        } 
        else // distance2L
        {
        	device.getStateMachine().setPartName("com.zalrilio.tb.tool.radargui.rcp.part.sense2golsettings", "Distance2GoL Settings");
        	// In this branch the stepped FMCW section is added before the PLL DSP section, which
        	// fixes their order in the form.
        	steppedFmcwSettingsSection = new SteppedFmcwSettingsSection(sc1, form.getBody(), toolkit, form,sectionStyle);
            sections.add(steppedFmcwSettingsSection);
        	
        	pllDspSection = new PllDspSettingsSection(sc1, form.getBody(), toolkit, form,sectionStyle);
            sections.add(pllDspSection);
        	
        }
        
      
        ApplicationLogger.getInstance().fine("TIME_PROFILING Create Sections ends at - " + System.currentTimeMillis());
    }

    //==================================================================================================
    @Override
    protected void deviceInit(Device device)
    {    	
        // Unlike the base deviceInit, this version registers no listeners, does not call
        // onDeviceChange on the sections and does not reflow.
        this.device = device;
        
        ApplicationLogger.getInstance().fine("TIME_PROFILING Settings deviceInit starts at - " + System.currentTimeMillis());
        
        for (ExpandableSection section : sections)
        {
            section.setDevice(device);
            section.setExpanded(true);
        }
        
        ApplicationLogger.getInstance().fine("TIME_PROFILING Settings deviceInit ends at - " + System.currentTimeMillis());
        
        

       
    }

   
    //==================================================================================================
    @Override
    protected void registerEventListeners()
    {
        if(device != null && (device.isTjba() && device.isTjpu()))
        {
            return;
        }
     }

    //==================================================================================================
    @Override
    protected void deregisterEventListeners()
    {
    }


}
