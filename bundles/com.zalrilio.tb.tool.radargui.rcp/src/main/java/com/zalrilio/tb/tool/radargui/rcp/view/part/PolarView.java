/*
 * Shows a radar device's targets on a PolarPlot inside a tab, and for devices with a smart-mic
 * endpoint also the probability map, direction-of-arrival angle and mic beam angle. postConstruct
 * builds the plot through the overridable createPolarPlot, hands over the current device, applies
 * GUI settings and registers with the GUI processor; preDestroy undoes the registration and
 * disposes the plot. Data arrives through listeners on the device's target and smart-mic endpoints
 * and on user-settings changes to range, angle and field of view, and all of them write into the
 * same plot. The public getters and setters pass straight through to the plot, so a settings
 * dialog can read and change it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.settings.PolarDefaultSettings;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.settings.PolarXMOSSettings;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.BeamMode;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PlotOrientation;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PolarPlotMode;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.PolarPlotSettingsDialog;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Menu;
import org.eclipse.swt.widgets.MenuItem;

import protocol.base.SmartMicInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;

public class PolarView extends TabView
{
	/**
	 * Injected; supplies the current device at startup and is passed into each settings dialog.
	 */
	@Inject private StateMachine radarStateMachine;
	
    /**
     * Built once in the constructor and attached to every popup menu that createPopupMenu builds,
     * so it must exist before the first device change.
     */
    protected SelectionAdapter settingsSelectionAdapter;
    protected Menu popupMenu;
    protected PolarPlot plot;

    /**
     * Opens a new settings dialog on each menu selection; the field keeps only the most recently
     * opened one.
     */
    private class PolarPlotMenuSelectionListener extends SelectionAdapter 
    {
        private PolarPlotSettingsDialog settingsDialog;
        
        @Override
        public void widgetSelected(SelectionEvent e) 
        {
            settingsDialog = new PolarPlotSettingsDialog(parent.getShell(), PolarView.this, radarStateMachine);
            settingsDialog.open();
        }
    }       
    
    public PolarView()
    {
        settingsSelectionAdapter = new PolarPlotMenuSelectionListener();
    }
    
    @PostConstruct
	@Override
	public void postConstruct(Composite parent)
	{
		// createPolarPlot reads the inherited parent field rather than this method's argument.
		super.postConstruct(parent);
		
        // On a repeated postConstruct the earlier plot is disposed before a new one replaces it,
        // so two plots never share the parent.
        if (plot != null)
        {
            plot.dispose();
            plot = null;
        }
        
        // onGuiSettingsChanged dereferences plot, so the plot has to be created before that call.
        plot = createPolarPlot();
        deviceChanged(radarStateMachine.getCurrentDevice());
        
		onGuiSettingsChanged();
		// Registered last, once the plot exists, because setValueInGui writes straight into the
		// plot.
		registerToGUIProcessor();
	}

    /** The plot; the segmentation, zone and tracking views give their own */
    protected PolarPlot createPolarPlot()
    {
        return new PolarPlot(parent, SWT.NONE);
    }

    /** Targets of generation B devices come from the GUI processor */
    protected void registerToGUIProcessor()
    {
        UserSettingsManager.getGuiProcessor().addPolarViewGui(this);
    }

    protected void deregisterFromGUIProcessor()
    {
        UserSettingsManager.getGuiProcessor().removePolarViewGui(this);
    }
    
    @Override
    protected void onDeviceChange()
    {
		// Clears the previous device's drawing, then rebuilds the popup menu so its Settings item
		// is recreated for the new device.
		plot.clear();
		
        disposePopupMenu();
        createPopupMenu(device);
        
		if (device != null && plot != null)
		{
			// Settings are loaded only into a live plot; the visible angle is set in either case.
			if (!plot.isDisposed())
			{
				loadSettings(device);
			}
			
			// The configured half angle is doubled into a full opening, so a half angle of 60
			// gives a visible sector of 120.
			plot.setVisiblePlotAngle(DeviceDefaultConfiguration.getConfiguration().getPolarVisibilityHalfAngle() * 2);
		}
    }
    
	@Override
    protected void onGuiSettingsChanged()
    {
		plot.applyPlotSettings();
    }
    
    /**
     * Binds the plot to the device and drops the per-target colour assignments of the previous
     * device before any settings are chosen.
     */
    protected void loadSettings(Device device)
    {
        plot.setDevice(device);
        plot.clearTargetColorMap();
        
        // Devices with a smart-mic endpoint get a fixed range, unit, mode, orientation, angle and
        // target size, overwriting the stored user range and unit; unlike the other branch, the
        // range is written to the user settings and not passed to the plot here.
        if (device.hasEndpoint(EndpointType.SMARTMIC))
        {
        	UserSettingsManager.getInstance().setPolarRange(300);
        	UserSettingsManager.getInstance().setRangeUnit(RangeUnit.METER);
        	
			setMode(PolarXMOSSettings.plotMode);
			setOrientation(PolarXMOSSettings.orientation);
			enableTargetsDrawing(true);
			
			setAngle(165);
			plot.setTargetSize(40);
        }
        else
        {
	        // Other devices take range and angle from the stored user settings, and mode and
	        // orientation from the default settings.
	        plot.updateRange(UserSettingsManager.getInstance().getPolarRange());
	        setMode(PolarDefaultSettings.plotMode);
	        setOrientation(PolarDefaultSettings.orientation);
	        enableTargetsDrawing(true);
	        setAngle(UserSettingsManager.getInstance().getPolarAngle());
	        
			plot.setTargetSize(CustomizationManager.targetSize);
        }
    }  

    protected void createPopupMenu(Device device)
    {
        // The menu is owned by the plot widget and set as its context menu; the Settings item is
        // inserted at index 0.
        popupMenu = new Menu(plot);
        plot.setMenu(popupMenu);

        MenuItem mi = new MenuItem(popupMenu, SWT.NONE, 0);
        mi.setText("Settings");
        mi.addSelectionListener(settingsSelectionAdapter);
    }   
    
    protected void disposePopupMenu()
    {
        // Called before each new menu is built, so the earlier menu is disposed rather than left
        // attached to the plot.
        if (popupMenu != null)
        {
            popupMenu.dispose();
        }        
    }
    
    /** Targets a generation B processor found in the current frame */
    public void setValueInGui(TargetList targets)
    {
        processTargets(targets);
    }

    protected void processTargets(TargetList targets)
    {    	
		// Targets are cleared before validation, so a list from another device leaves the plot
		// empty instead of showing old targets; the redraw runs in both cases.
		plot.clearAllTargets();
		
    	if (validateDevice(targets.device) == true)
    	{
    		plot.addAllTargets(targets);
    	}
    	else
    	{
    		logger.info("Discarded targets");
    	}
		
		plot.redraw();
    }

    protected void processSmartMicInfo(SmartMicInfo smartMicInfo)
    {    	
    	// Unlike processTargets, a rejected message changes nothing and causes no redraw; an
    	// accepted one updates the probability map and both angles, then redraws once.
    	if (validateDevice(smartMicInfo.device) == true)
    	{
    		plot.updateProbabilityMatrix(smartMicInfo.probabilityMap);
    		plot.updateDoAAngle(smartMicInfo.doaAngle);
    		plot.updateMicBeamAngle(smartMicInfo.micBeamAngle);
    		
    		plot.redraw();
    	}
    	else
    	{
    		logger.info("Discarded targets");
    	} 
    }
    
    @PreDestroy
    protected void preDestroy()
    {
    	// Base cleanup runs first; then the GUI processor stops pushing targets before the plot
    	// they would write into is disposed.
    	super.preDestroy();
    	deregisterFromGUIProcessor();
    	
        if (plot != null && !plot.isDisposed())
        {
            plot.dispose();
        }
    }   
    
    public void setMode(PolarPlotMode mode)
    {
    	plot.setMode(mode);
    }
    
    public PolarPlotMode getMode()
    {
    	return plot.getMode();
    }
    
    public void enableDoABeam(boolean enable)
    {
        plot.enableDoABeam(enable);
    }
    
    public boolean isDoABeamEnabled()
    {
        return plot.isDoABeamEnabled();
    }
    
    public void setDoABeamMode(BeamMode doaBeam)
    {
        plot.setDoABeamMode(doaBeam);
    }
    
    public BeamMode getDoABeamMode()
    {
        return plot.getDoABeamMode();
    }
    
    public void enableMicBeam(boolean enable)
    {
        plot.enableMicBeam(enable);
    }

    public boolean isMicBeamEnabled()
    {
        return plot.isMicBeamEnabled();
    }
    
    public void setMicBeamMode(BeamMode micBeam)
    {
        plot.setMicBeamMode(micBeam);
    }
    
    public BeamMode getMicBeamMode()
    {
        return plot.getMicBeamMode();
    }
    
    public int getMicBeamAngleWidth()
    {
    	return plot.getMicBeamAngleWidth();
    }
    
    public void setMicBeamAngleWidth(int angleWidth)
    {
    	plot.setMicBeamAnglewidth(angleWidth);
    }
    
    public int getDoAAngleWidth()
    {
    	return plot.getDoAAngleWidth();
    }
    
    public void setDoAAngleWidth(int angleWidth)
    {
    	plot.setDoAAngleWidth(angleWidth);
    }

    public void enableCommander(boolean enable)
    {
        plot.enableCommander(enable);
    }
    
    public int getAngle()
    {
    	return plot.getPlotAngle();
    }
    
    public void setAngle(int angle)
    {
    	plot.setPlotAngle(angle);
    }
    
    public boolean getCommanderDataEnable()
    {
        return plot.getEnableCommander();
    }
    
    /**
     * Same effect as enableCommander; both forward to plot.enableCommander.
     */
    public void setCommanderDataEnable(boolean enable)
    {
        plot.enableCommander(enable);
    }
    
    public void setDoABeamTransparency(int transparency)
    {
        plot.setDoABeamTransparency(transparency);
    }
    
    public int getDoABeamTransparency()
    {
        return plot.getDoABeamTransparency();
    }
    
    public void setMicBeamTransparency(int transparency)
    {
        plot.setMicBeamTransparency(transparency);
    }
    
    public int getMicBeamTransparency()
    {
        return plot.getMicBeamTransparency();
    }
    
	@Override
	protected void registerEventListeners() 
	{
		// The three user-settings listeners are registered whatever the device; device listeners
		// are added only for endpoints the device has.
		UserSettingsManager.getInstance().registerPolarRangeValueUpdateListener(updateRangeListener);
		UserSettingsManager.getInstance().registerPolarAngleUpdateListener(polarPlotAngleChangedListener);
		UserSettingsManager.getInstance().registerPolarFoVHalfAngleUpdateListener(polarPlotFoVHalfAngleChangedListener);
		
		if (device != null)
		{
			if (device.hasEndpoint(EndpointType.TARGET) == true)
			{
				device.registerDataUpdateListener(targetsRecievedListener);
			}
			
			if (device.hasEndpoint(EndpointType.SMARTMIC) == true)
			{
				device.getSmartMicEndpoint().registerInfoListener(smartMicInfoRecievedListener);
			}			
		}
	}

	@Override
	protected void deregisterEventListeners()
	{
		// Mirrors registerEventListeners with the same endpoint checks, so each listener added
		// there is removed here.
		UserSettingsManager.getInstance().deregisterPolarRangeValueUpdateListener(updateRangeListener);
		UserSettingsManager.getInstance().deregisterPolarAngleUpdateListener(polarPlotAngleChangedListener);
		UserSettingsManager.getInstance().deregisterFoVHalfPolarAngleUpdateListener(polarPlotFoVHalfAngleChangedListener);
		
		if (device != null)
		{
			if (device.hasEndpoint(EndpointType.TARGET) == true)
			{
				device.deregisterDataUpdateListener(targetsRecievedListener);
			}
			
			if (device.hasEndpoint(EndpointType.SMARTMIC) == true)
			{
				device.getSmartMicEndpoint().deregisterInfoListener(smartMicInfoRecievedListener);
			}			
		}
	}    
	
    /**
     * event.data is cast to an Object array whose second element must be the TargetList; any
     * exception, including a failed cast, is printed and swallowed so one bad event does not
     * escape the listener.
     */
    protected AsyncEventDropListener targetsRecievedListener = new AsyncEventDropListener(this, (Event event) ->
	{
        try
        {
        	 Object[] data = (Object[])event.data;
        	 processTargets((TargetList)data[1]);
        }
        catch (Exception e)
        {
        	e.printStackTrace();
        }        
	});
    
    private Listener smartMicInfoRecievedListener = new Listener()
    {
		@Override
		public void handleEvent(Event event)
		{
			// The work is posted to the SWT UI thread with asyncExec because processSmartMicInfo
			// touches the plot widget; the handler returns without waiting for it.
			Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						processSmartMicInfo((SmartMicInfo)event.data);
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
	};
        
    private Listener updateRangeListener = new Listener()
    {
		@Override
		public void handleEvent(Event event)
		{
			// Checks that the plot is alive, then applies the new range and redraws at once.
			if (plot != null && !plot.isDisposed())
			{
				plot.updateRange((int)event.data);
				plot.redraw();
			}
		}
	};
	
    private Listener polarPlotAngleChangedListener = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
        	// event.data is cast to int and used unchanged as the plot angle.
        	plot.setPlotAngle((int)event.data);
        }
    };
	
    private Listener polarPlotFoVHalfAngleChangedListener = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
        	// The settings event carries a half angle, which is doubled here as in onDeviceChange.
        	plot.setVisiblePlotAngle(((int)event.data) * 2);
        }
    };
    
    public void setOrientation(PlotOrientation orientation)
    {
    	plot.setPlotOrientation(orientation);
    } 	
    
    public PlotOrientation getOrientation()
    {
    	return plot.getPlotOrientation();
    }    
	
    public boolean isTargetsDrawingEnabled()
    {
    	return plot.isTargetsDrawingEnabled();
    }    
    
    public void enableTargetsDrawing(boolean enable)
    {
    	plot.enableTargetsDrawing(enable);
    }
}
