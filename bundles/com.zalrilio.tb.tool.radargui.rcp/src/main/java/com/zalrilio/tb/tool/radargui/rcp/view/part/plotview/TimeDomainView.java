package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.Plot;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Antenna;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsData;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.TimeDomainPlotSettings;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.MenuItem;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.base.DeviceInfo;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;
import protocol.base.enums.RxDataFormat;

/**
 * View showing the time domain data in a single Plot.
 * This class extends PlotView.java with only one Plot.
 */

public class TimeDomainView extends PlotView {	
	/* Set to true when the device changes or an acquisition (or playback) starts,
	 * so that the plot range is auto adjusted on the next frame.
	 */
	private static boolean isFirstFrame = true;
	
	
	@Override
	@PostConstruct
	public void postConstruct(Composite parent) 
	{	
		// The parent setup must run first, because the plot below is built on the same parent and
		// the later calls use fields it prepares.
		super.postConstruct(parent);
		
		plot = new Plot(parent, SWT.NONE, "Time Domain Data", "Samples", "Amplitude", ISeries.SeriesType.LINE, false, radarStateMachine);
		
		initBondaryRanges();
		
		settingsSelectionAdapter = new SettingsSelectionListener();

		plot.enableToolTip(true);
		
		// Runs only after the plot exists, since the device handling removes markers from the plot
		// and loads settings into it.
		deviceChanged(device);
		
		onGuiSettingsChanged(); // set the items to the restored settings
	}

	@Override
	protected void onDeviceChange() 
	{
		super.onDeviceChange();
		
		// With no device there is no next frame to adjust to, so the flag is left as it is.
		if(device != null)	
		{
			isFirstFrame = true;	
		}
		
		plot.removeAllVerticalLineMarkers();
		
		loadGuiSettings();
	}

	@Override
	protected void createSignalSeletionItems()
	{
		DeviceInfo deviceInfo = device.getBaseEndpoint().getDeviceInfo();
		FrameFormat frameFormat = device.getBaseEndpoint().getFrameFormat();

		disposePopupMenuItems();
		
		RxDataFormat dataFormat = RxDataFormat.getValue(deviceInfo.dataFormat);
		
		popupMenuItems = new MenuItem[deviceInfo.numAntennasRx * ((dataFormat == RxDataFormat.RADAR_RX_DATA_REAL) ? 1 : 2)];

		for(int i = 0; i < deviceInfo.numAntennasRx; i++)
		{
			if(dataFormat == RxDataFormat.RADAR_RX_DATA_REAL)
			{
				popupMenuItems[i] = new MenuItem(popupMenu, SWT.CHECK); 
				popupMenuItems[i].setText("Antenna " + (i + 1) + ", Signal I"); 
				popupMenuItems[i].setSelection(true);							
			}
			else
			{
				popupMenuItems[i*2] = new MenuItem(popupMenu, SWT.CHECK); 
				popupMenuItems[i*2].setText("Antenna " + (i + 1) + ", Signal I"); 
				popupMenuItems[i*2].setSelection(true);
										
				popupMenuItems[i*2 + 1] = new MenuItem(popupMenu, SWT.CHECK); 
				popupMenuItems[i*2 + 1].setText("Antenna " + (i + 1) + ", Signal Q"); 
				popupMenuItems[i*2 + 1].setSelection(true);
			}					
		}	

		// Enabling by receive mask is applied before the listeners are attached, so disabled
		// antennas start out deselected.
		updateSignalSelectionItems(frameFormat);
		
		for(int i = 0; i < popupMenuItems.length; i++)
		{			
			// Redraws from the last stored result set, so toggling a signal takes effect at once
			// instead of on the next frame.
			popupMenuItems[i].addSelectionListener(new SelectionAdapter() {
				public void widgetSelected(SelectionEvent e) 					
				{				
					if(lastAcquisitionResultSet != null)
					{
						Antenna[] antennae = lastAcquisitionResultSet.getTimeDomainData();		
						
						if(antennae != null)
						{							
							updateData(antennae, generateEnabledSignalsList(lastAcquisitionResultSet));
							update();
						}
					}
				}
			});			
		}
	}	

	/**
	 * Packs the selection state of enabled, undisposed items into the front of the array. With 2
	 * complex antennas and antenna 1 masked off, items 2 and 3 go to slots 0 and 1, and slots 2
	 * and 3 stay false. The loop bound comes from the result set's device info, not from the menu.
	 */
	private boolean[] generateEnabledSignalsList(ResultSet rs)
	{
		boolean[] enabledSignals = new boolean[popupMenuItems.length];
		int count = 0;
		DeviceInfo deviceInfo = rs.device.getBaseEndpoint().getDeviceInfo();
		
		for(int i = 0; i < (deviceInfo.numAntennasRx * ((RxDataFormat.getValue(deviceInfo.dataFormat) == RxDataFormat.RADAR_RX_DATA_REAL) ? 1 : 2)); i++)
		{
			if(!popupMenuItems[i].isDisposed() && popupMenuItems[i].getEnabled())
			{
				enabledSignals[count] = popupMenuItems[i].getSelection();
				
				count++;
			}
		}
		
		return enabledSignals;	
	}

	@Inject
	@Optional
	private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) 
	{			
		switch(event)
		{			
			// Both start events fall through to the same branch, so live and played-back data are
			// each auto-adjusted on their first frame.
			case ACQUISITION_STARTED:
			case ACQUISITION_PLAYBACK_STARTED:
				isFirstFrame = true;
				break;
			default:
				break;				
		}
	}

	/**
	 * @pre the plot has been created
	 * @post the time domain data of the given result set is drawn on the Plot.java
	 */
	@Override
	protected void processData(ResultSet rs, TargetList targets, FrameInfo frameInfo)
	{
		// only show latest dataset if device used for acquisition still connected
		if(!validateDevice(rs.device))
		{
			return;
		}

		// Markers are cleared on every frame so that they do not pile up across frames.
		plot.removeAllVerticalLineMarkers();
		
		Antenna[] antennae = rs.getTimeDomainData();
		if (antennae != null)
		{			
			// draw vertical lines at the end of each chirp
			if(rs.device.hasEndpoint(EndpointType.BGT61TRXX))
			{
				// for BGT61 devices the chirp layout is taken from the frame info
				int numChirpsPerFrame = frameInfo.numChirps;
				
				// Starts at 1 so that no marker sits at sample 0. With 4 chirps of 64 samples,
				// markers land at 64, 128 and 192.
				for (int i = 1; i < numChirpsPerFrame; i++)
				{
					plot.addVerticalLineMarker(i * frameInfo.numSamplesPerChirp, i);
				}				
			}
			else
			{
				// This branch reads the frame format of the view's current device, not of
				// rs.device.
				FrameFormat format = device.getBaseEndpoint().getFrameFormat();
				
				if(format != null)
				{
					for (int i = 1; i < format.numChirpsPerFrame; i++)
					{
						plot.addVerticalLineMarker(i * format.numSamplesPerChirp, i);
					}
				}			
			}

			updateData(antennae, generateEnabledSignalsList(rs));
			
			// Adjusts only once, so a user-set range is not overwritten on each later frame.
			if(isFirstFrame)
			{
				autoAdjust();
				isFirstFrame = false;
			}
		}
		
		
		// Runs even when the result set carries no time-domain data.
		update();
	}
	
	@Override
	protected void newFrameFormatRecieved(FrameFormat frameFormat)
	{
		plot.removeAllVerticalLineMarkers();
		
		updateSignalSelectionItems(frameFormat);	

		clearPlotData();
		
		update();
	}

	protected void updateSignalSelectionItems(FrameFormat frameFormat)
	{
		if(device != null)
		{
			DeviceInfo deviceInfo = device.getBaseEndpoint().getDeviceInfo();					
			
			RxDataFormat dataFormat = RxDataFormat.getValue(deviceInfo.dataFormat);

			boolean antennaeEnabled = false;

			for(int i = 0; i < deviceInfo.numAntennasRx; i++)
			{
				// Works out whether receive antenna i is enabled from the new frame format's
				// rxMask.
				antennaeEnabled = isAntennaeEnabledByDevice(frameFormat.rxMask, i);			
				if(dataFormat == RxDataFormat.RADAR_RX_DATA_REAL)
				{
					popupMenuItems[i].setEnabled(antennaeEnabled);							
				}
				else
				{
					popupMenuItems[i*2].setEnabled(antennaeEnabled);	
					popupMenuItems[i*2 + 1].setEnabled(antennaeEnabled);
				}					
			}	
			
			for(int i = 0; i < deviceInfo.numAntennasRx; i++)
			{
				if(dataFormat == RxDataFormat.RADAR_RX_DATA_REAL)
				{
					popupMenuItems[i].setSelection(popupMenuItems[i].getEnabled());							
				}
				else
				{
					popupMenuItems[i*2].setSelection(popupMenuItems[i*2].getEnabled());	
				}					
			}
		}
	}

	@Override
	public void saveAllSettings() 
	{
		UserSettingsManager.getInstance().getSettingsSaver().saveTimeDomainViewSettings(this.plot.getYRange().upper, this.plot.getYRange().lower, autoAdjust);
	}
	
	@Override
	public void loadGuiSettings()
	{
		// load the stored settings into the plot's Y boundary
		loadSettings(UserSettingsManager.getInstance().getSettingsSaver().getData());	
	}

	protected void loadSettings(SettingsData data)
	{
		if(data != null)
		{
			// set the loaded data
			this.plot.setYBoundaryRange(new Range(data.getTimeDomainUpper(), data.getTimeDomainLower()));		
			this.setAutoAdjust(data.getTimeDomainAutoAdjust());
		}
	}
	
	/**
	 * Takes the lowest and highest value over all series and rounds them outward to multiples of
	 * 0.5 within [-1, 1]. Then it applies them as the Y boundary and saves them.
	 */
	@Override
	public void autoAdjust() 
	{
		ISeries[] ySeries = this.plot.getSeriesSet().getSeries();
        
		double[] yMinValues = new double[ySeries.length];
		double[] yMaxValues = new double[ySeries.length];
		double yMin = 0.0, yMax = 0.0;
		
		// No series means nothing to fit, so the plot and the settings stay unchanged.
		if(ySeries.length == 0) return;
		
		// find the min and max values of each series
		for(int i = 0; i < ySeries.length; i++)
		{
			double[] yValues = ySeries[i].getYSeries();
			yMinValues[i] = RadarMath.min(yValues);
			yMaxValues[i] = RadarMath.max(yValues);	
		}
		
		yMin = RadarMath.min(yMinValues);
		yMax = RadarMath.max(yMaxValues);
		
		double range = yMax - yMin;
		
		// A flat signal (max equal to min) leaves the boundary and the saved settings untouched.
		if(range > 0.0)
		{
			// round the min outwards to a multiple of 0.5, limited to -1.0
			if(Math.abs(yMin) >= 0.5)
			{
				// Rounds down to the next lower multiple of 0.5, even from an exact multiple.
				// Examples: -0.7 becomes -1.0 and 1.0 becomes 0.5.
				double temp = Math.ceil(yMin / 0.5);
		
				yMin = (temp-1.0) * 0.5;				
				// update new min
				yMin = yMin >-1.0 ? yMin : -1.0;
			}
			else
			{
				// A minimum of exactly 0 takes the else branch and becomes -0.5.
				yMin = yMin > 0.0 ? 0.0 : -0.5;
			}
			
			// repeat same with max, limited to 1.0
			if(Math.abs(yMax) >= 0.5)
			{
				// Rounds up past the next multiple of 0.5, even from an exact one: 0.7 gives 1.4,
				// floor 1, so 1.0, and 0.5 also gives 1.0. -0.7 gives -0.5.
				double temp = Math.floor(yMax / 0.5);
				yMax = (temp+1.0) * 0.5;
				yMax = yMax < 1.0 ? yMax : 1.0;
			}
			else
			{
				// Small maximums snap to 1 when positive, otherwise to 0.
				yMax = yMax > 0.0 ? 1 : 0.0;			
			}

			// The zoom is reset after the new boundary range is set.
			this.plot.setYBoundaryRange(new Range(yMin, yMax));
			this.plot.zoomReset();

			if(!plot.isDisposed())
			{
				this.plot.redraw();
			}
			
			// Persists the adjusted range at once by reading the plot's Y range back.
			saveAllSettings();
		}
	}
	
	/**
	 * Opens a new settings dialog on the active shell for each selection, passing this view and
	 * the state machine to it.
	 */
	private class SettingsSelectionListener extends SelectionAdapter
	{
		private TimeDomainPlotSettings settingsDialog;
		
		public void widgetSelected(SelectionEvent e) 
		{
			settingsDialog = new TimeDomainPlotSettings(Display.getCurrent().getActiveShell(), TimeDomainView.this, radarStateMachine);
			settingsDialog.open();
		}		
	}
}
