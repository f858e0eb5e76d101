/*
 * Shows range-Doppler frames from a device with the BGT61TRXX endpoint on a RangeDopplerPlot and
 * keeps the plot's antenna count current. postConstruct creates the plot only when a device is
 * already set; otherwise onDeviceChange creates it once a device arrives. Both paths load the
 * device settings and read the antenna count from the state machine's current device. Two
 * listeners on the device feed frames and antenna counts into the plot, and each skips the update
 * while no plot exists.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.draw.rangedopplerplot.RangeDopplerPlot;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;

import protocol.base.FrameInfoDoppler;
import protocol.base.enums.EndpointType;

public class RangeDopplerView extends TabView
{
	@Inject protected StateMachine radarStateMachine;
	
    protected RangeDopplerPlot plot;

    @PostConstruct
	@Override
	public void postConstruct(Composite parent)
	{
        super.postConstruct(parent);
        
	    // A repeated postConstruct disposes the previous plot; without a device the field stays
	    // null until onDeviceChange creates it.
	    if (plot != null)
	    {
	        plot.dispose();
	        plot = null;
	    }
	    if (device != null)
    {
    		plot = new RangeDopplerPlot(parent, SWT.NONE);
        
    		deviceChanged(device);
    		
    		// The antenna count is read from the state machine's current device, not from the
    		// device field.
    		plot.updateAntennas(radarStateMachine.getCurrentDevice().getBaseEndpoint().getNumberOfAntennas());
    }
	    
	    onGuiSettingsChanged();
	}   
    
    @Override
    protected void onDeviceChange()
    {
    	if (device != null)
    	{
    		if (plot != null)
    		{
    			plot.clear();
    			
		        if (!plot.isDisposed())
		        {
		        		loadSettings(device);
		        }
    		}
    		else
    		{
    			// This branch handles the first device after a start without one: the plot is
    			// built here and, unlike the branch above, also gets the antenna count.
    			plot = new RangeDopplerPlot(parent, SWT.NONE);

    			loadSettings(device);
    			plot.updateAntennas(radarStateMachine.getCurrentDevice().getBaseEndpoint().getNumberOfAntennas());
    		}
    	}
    }
    
	@Override
    protected void onGuiSettingsChanged()
    {

    }
	
    protected void loadSettings(Device device)
    {
        plot.setDevice(device);
        plot.clearTargetColorMap();
    }
    
    @PreDestroy
    protected void preDestroy()
    {
        super.preDestroy();
        
        if (plot != null && !plot.isDisposed())
        {
            plot.dispose();
        }
    }    
	
	@Override
	protected void registerEventListeners()
	{
		// Listeners are attached only when the device has the BGT61TRXX endpoint; deregistration
		// uses the same check.
		if (device != null && device.hasEndpoint(EndpointType.BGT61TRXX))
		{
			device.registerRangeDopplerUpdateListener(dataRecievedListener);
			device.getBaseEndpoint().registerAntennasReceivedListener(antennaRecievedListener);
		}
	}

	@Override
	protected void deregisterEventListeners()
	{
		if (device != null && device.hasEndpoint(EndpointType.BGT61TRXX))
		{
			device.deregisterRangeDopplerUpdateListener(dataRecievedListener);
			device.getBaseEndpoint().deregisterAntennasReceivedListener(antennaRecievedListener);
		}
	}
    
    protected AsyncEventDropListener dataRecievedListener = new AsyncEventDropListener(this, (Event event) ->
	{
        try
        {
        	// Frames that arrive before a plot exists are dropped without notice.
        	if (plot != null)
        	{
        		plot.processData((FrameInfoDoppler)event.data);
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }        
	});
    
    protected AsyncEventDropListener antennaRecievedListener = new AsyncEventDropListener(this, (Event event) ->
	{
        try
        {
        	if (plot != null)
        	{
        		plot.updateAntennas((int)event.data);
        	}
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }        
	});
}
