/*
 * Groups the editable radar settings into one expandable section: bandwidth, chirp time, TX power,
 * PGA level, RX LNA gain and duty cycle. addComponents must run before the update or query
 * methods, because they use the component fields it creates. Each update method reloads one or two
 * components from the current device, and only when a device is set. isSupported decides from the
 * device's endpoints whether the section applies at all.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings;

import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components.BandwidthComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components.ChirpDurationComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components.DutyCycleComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components.PgaPowerComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components.RxBgtLnaGainComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.devicesettings.components.TxPowerComponent;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;

public class DeviceSettingsSection extends ExpandableSection 
{
    private static final String TITLE = "Device Settings";
    
    protected BandwidthComponent bandwithComponent;
    protected ChirpDurationComponent chirpDurationComponent;
    protected TxPowerComponent txPowerComponent;
    protected RxBgtLnaGainComponent rxBgtLnaGainComponent;
    protected PgaPowerComponent pgaPowerComponent;
    protected DutyCycleComponent dutyCycleComponent;

    public DeviceSettingsSection(SharedScrolledComposite sc,
                                 Composite parent,
                                 FormToolkit toolkit,
                                 Form form,
                                 int sectionStyle)
    {
        super(sc, parent, toolkit, form, sectionStyle, TITLE);
    }

    @Override
    public void addComponents() 
    {
        // Clearing first keeps repeated builds from stacking duplicate components in children.
        children.clear();
    
        // The order of these adds sets the order in which the settings appear in the section.
        bandwithComponent = new BandwidthComponent(sectionClient, "Bandwidth");
        children.add(bandwithComponent);
        
        chirpDurationComponent = new ChirpDurationComponent(sectionClient);
        children.add(chirpDurationComponent);
        
        txPowerComponent = new TxPowerComponent(sectionClient);
        children.add(txPowerComponent);
        
        pgaPowerComponent = new PgaPowerComponent(sectionClient); 
        children.add(pgaPowerComponent);
        
        rxBgtLnaGainComponent = new RxBgtLnaGainComponent(sectionClient);
        children.add(rxBgtLnaGainComponent);
        
        dutyCycleComponent = new DutyCycleComponent(sectionClient);
        children.add(dutyCycleComponent);
    }
    
    public void updateBandwidth()
    {
        // The null check matters because each component's loadValue reads from the device without
        // checking for null itself.
        if(device != null)
        {
            bandwithComponent.loadValue();
        }
    }
    
    public void updateChirpTime()
    {
        if(device != null)
        {
            chirpDurationComponent.loadValue();
        }
    }
    
    public void updateTxPower()
    {
        if(device != null)
        {
            txPowerComponent.loadValue();
        }
    }
    
    /**
     * A single call refreshes both the RX LNA gain and the duty cycle components.
     */
    public void updateIndustrial()
    {
        if(device != null)
        {
            rxBgtLnaGainComponent.loadValue();
            dutyCycleComponent.loadValue();
        }        
    }
    
    public void updatePgaLevel() {
        if(device != null)
        {
            pgaPowerComponent.loadValue();
        }
    }
    
    /**
     * The section applies only when the device has at least one of the DOPPLER, FMCW, INDUSTRIAL
     * or POSITION2GO endpoints and has no BGT61TRXX endpoint. For example, a device with FMCW and
     * BGT61TRXX gets false, and a device with no device set gets false.
     */
    @Override
    protected boolean isSupported() 
    {
        if(device != null)
        {
            if((device.hasEndpoint(EndpointType.DOPPLER) || device.hasEndpoint(EndpointType.FMCW) ||
                device.hasEndpoint(EndpointType.INDUSTRIAL) || device.hasEndpoint(EndpointType.POSITION2GO)))
            {
            	if(device.hasEndpoint(EndpointType.BGT61TRXX))
            	{
            		return false;
            	}
            	else
                    return true;
            }                        
        }
        return false;
    }    
    
    /**
     * This delegates to the chirp component, which compares the device's duration (in
     * microseconds) with the typed value; it needs a device, because that comparison reads from
     * it.
     */
    public boolean isChirpTimeModified()
    {
        return chirpDurationComponent.isValueModified();
    }
    
    /**
     * This is true only when the input text parses to exactly the configured default chirp time.
     */
    public boolean isChirpDurationOnDefault()
    {
        return chirpDurationComponent.isChirpDurationOnDefault();
    }    
}
