/*
 * Draws the received frequency-domain spectrum as a bar or line chart, one series per selected
 * receive antenna, with a horizontal threshold line and vertical markers for detected targets.
 * Each frame enters through processData, which post-processes the result set, pushes the
 * antenna-filtered data to the plot, auto-fits the Y axis on the first frame after a device change
 * or acquisition start, and places target markers. Listeners registered in registerEventListeners
 * react to unit, range and DSP-settings changes by retitling axes, rescaling the Y range or moving
 * the threshold line. The static flags and units are shared by every instance of this view.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.MessageUtils;
import com.zalrilio.tb.tool.radargui.rcp.chartextension.IAxisLineMarker;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.draw.Plot;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.RangeUnit;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumUnit;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsData;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FreqDomainPlotSettings;

import java.util.List;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.MenuItem;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.Conversions;
import protocol.base.DeviceInfo;
import protocol.base.DspSettings;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.TargetList;
import protocol.base.enums.EndpointType;

public class FreqDomainView extends PlotView{

	private static String X_AXIS_FREQUENCY_TITLE = MessageUtils.makeString("Frequency", "[kHz]");

	private static String X_AXIS_RANGE_TITLE_CM = MessageUtils.makeString("Range", RangeUnit.CENTIMETER.toString());
	private static String X_AXIS_RANGE_TITLE_M = MessageUtils.makeString("Range", RangeUnit.METER.toString());

	private static String YAXIS_TITLE = "Magnitude";
	
	/**
	 * Static, so toggling threshold or target display in one view affects all views of this type;
	 * loadSettings overwrites them from the saved settings.
	 */
	protected static boolean showThresholdData = true;
	protected static boolean showTargets = true;

	/**
	 * Set on device change and on acquisition start; cleared by processData after the first
	 * auto-fit, so only one frame per run rescales the Y axis.
	 */
	private static boolean isFirstFrame = true;

	private static SpectrumUnit spectrumUnit = SpectrumUnit.RANGE;
	private static RangeUnit rangeUnit = RangeUnit.METER;

	/**
	 * On a range unit change, the threshold line is only touched when a device exists, because
	 * getThreshold reads the device's endpoints; the axis title is refreshed either way.
	 */
	private Listener updateDistanceUnitListener = new Listener()
	{
		@Override
		public void handleEvent(Event event)
		{
			if(device != null)
			{
				// Update threshold marker value
				updateThresholdMarker(getThreshold(), true);
			}
			applySpectrumUnit(getSpectrumUnit());
		}
	};

	private Listener updateFFTMagnitudeUnit = new Listener()
	{
		@Override
		public void handleEvent(Event event)
		{
			if(device != null)
			{
				updateFFTMagnitudeUnit();
				updateThresholdMarker(getThreshold(), true);
			}
			// Rescales the current Y bounds into the new magnitude unit with rounding, so
			// switching to linear snaps bounds down to multiples of ten.
			plot.setYBoundaryRange(recalculateRange(plot.getYBoundaryRange(), true));
		}
	};

	private Listener dspSettingsChangeListener = new Listener()
	{
		@Override
		public void handleEvent(Event event)
		{
			if ((event != null) && (device != null))
			{
				updateThresholdMarker(getThreshold(), true);
				updateSpectrumTitle((DspSettings)event.data);
			}
		}
	};

	private Listener updateRangeListener = new Listener()
	{
		@Override
		public void handleEvent(Event event)
		{
			if (plot != null && !plot.isDisposed())
			{
				// The event carries the spectrum range in centimetres as an int; dividing by 100
				// gives metres, so 500 sets the X bounds to 0..5.
				double rangeInCentimeters = ((int)event.data);

				plot.setXBoundaryRange(new Range(0, rangeInCentimeters / 100));
				plot.redraw();
			}
		}
	};

	private Listener rangeThresholdChangeListener = new Listener()
	{
		@Override
		public void handleEvent(final Event event)
		{
			// Deferred to the UI thread with asyncExec, since the plot may only be touched from
			// the display thread; the plot is rechecked there because it may be disposed by then.
			Display.getDefault().asyncExec(new Runnable()
			{
				@Override
				public void run()
				{
					if (plot != null && !plot.isDisposed())
					{
						updateThresholdMarker(Conversions.convertToCurrentFFTMagnitudeUnit((int)event.data, 
								UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()), true);
					}
				}
			});
		}
	};

	@PostConstruct
	public void postConstruct(Composite parent)
	{
		super.postConstruct(parent);

		// The plot must exist before the bounds, magnitude title and settings below are applied,
		// as each of them writes to it.
		plot = new Plot(parent, SWT.NONE, "Spectrum",
				getXAxisTitleForUnit(getSpectrumUnit(), getDistanceUnit()),
				YAXIS_TITLE, ISeries.SeriesType.BAR, false, radarStateMachine);

		setBoundaryRanges(new Range(0,1), getInitialFftRange());

		getSettingsSelectionListener();

		plot.enableToolTip(true);
		
		updateFFTMagnitudeUnit();

		deviceChanged(device);
		
		onGuiSettingsChanged();
	}

	/**
	 * Converts a Y range between linear magnitude and dB, mutating and returning the given Range.
	 * To dB: 20*log10(x) + 15, so an upper bound of 2000 becomes about 81.02. A lower bound of 0
	 * stays 0, since log10(0) is negative infinity; a negative one (a dB bound) stays as it is,
	 * since log10 has no value there.
	 */
	protected synchronized Range recalculateRange(Range range, boolean roundBoundaries)
	{
		if(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB())
		{
			// Convert from linear scale to dB scale, with an offset of 15
			if(range.lower > 0)
			{
				range.lower = 20 * Math.log10(range.lower) + 3*5;
			}
			range.upper = 20 * Math.log10(range.upper) + 3*5;
		}
		else
		{
			if(roundBoundaries)
			{
				// Convert from dB scale back to linear, removing the offset of 15
				if(range.lower != 0)
				{
					range.lower = Math.pow(10, (range.lower - 3*5)/20);
					
					// Round and cut last digit, this is done to aviod displaying range with unnecessary precise numbers
					range.lower = Math.ceil(range.lower);
					// Subtracting the remainder mod 10 snaps to a multiple of ten, e.g. 1234.2
					// becomes 1235 after ceil and then 1230.
					range.lower = range.lower - (range.lower%10);
				}
				
				// A dB upper bound of about 81.02 comes back near 2000; ceil and the cut to tens
				// keep it at 2000.
				range.upper = Math.pow(10, (range.upper - 3*5)/20);
				
				// Round and cut last digit, this is done to aviod displaying range with unnecessary precise numbers
				range.upper = Math.ceil(range.upper);
				range.upper = range.upper - (range.upper%10);
			}
		}
		return range;
	}

	@Override
	protected void createSignalSeletionItems()
	{
		// Requires a device; one check item is created per receive antenna, labelled from 1.
		DeviceInfo deviceInfo = device.getBaseEndpoint().getDeviceInfo();
		FrameFormat frameFormat = device.getBaseEndpoint().getFrameFormat();

		disposePopupMenuItems();
		popupMenuItems = new MenuItem[deviceInfo.numAntennasRx];
		for(int i = 0; i < deviceInfo.numAntennasRx; i++)
		{
			popupMenuItems[i] = new MenuItem(popupMenu, SWT.CHECK);
			popupMenuItems[i].setText("Antenna " + (i+1));
		}

		// Enables the items from the current frame's receive mask before listeners are attached,
		// so the initial selection reflects the device.
		updateSignalSelectionItems(frameFormat);

		for(int i = 0; i < popupMenuItems.length; i++)
		{
			popupMenuItems[i].addSelectionListener(new SelectionAdapter()
			{
				@Override
				public void widgetSelected(SelectionEvent e)
				{
					// A selection change redraws from the last result set instead of waiting for
					// the next frame; nothing happens before the first frame arrives.
					if(lastAcquisitionResultSet != null)
					{
						updateData(lastAcquisitionResultSet.getFreqDomainData(), generateEnabledSignalsList(lastAcquisitionResultSet, null));
						update();
					}
				}
			});
		}
	}

	@Override
	protected void onDeviceChange()
	{
		super.onDeviceChange();

		// Markers are cleared so the threshold line is rebuilt for the new device and no old
		// targets remain.
		plot.removeAllHorizontalLineMarkers();
		plot.removeAllVerticalTargetMarkers();

		if(device != null)
		{
			double threshold = getThreshold();
			updateThresholdMarker(threshold, true);

			// Forces an auto-fit on the first frame from the new device.
			isFirstFrame = true;
		}

		loadGuiSettings();
	}

	/** Y range the spectrum starts with */
	protected Range getInitialFftRange()
	{
		return new Range(0, 2000);
	}

	/** Sets the adapter of the settings popup entry */
	protected void getSettingsSelectionListener()
	{
		settingsSelectionAdapter = new SettingsSelectionListener();
	}

	/** Views whose FFT is configured elsewhere (by the device) hide the FFT configuration */
	protected boolean showFftConfig()
	{
		return true;
	}

	/** The settings dialog asks for a fit after applying */
	public void requestAutofit()
	{
		autoAdjust();
	}

	protected void updateSpectrumTitle(DspSettings data)
	{
		// Any nonzero MTI flag switches the title to the MTI variant.
		plot.getTitle().setText(data.enableMtiFilter == 0 ? "Spectrum" : "Spectrum (MTI)");
	}

	/**
	 * Packs the selection state of enabled items to the front of the result, so disabled antennas
	 * are skipped and the index counts only enabled ones; e.g. items (enabled, selected),
	 * (disabled), (enabled, unselected) give [true, false, false]. Disposed items are skipped too,
	 * and trailing entries stay false.
	 */
	private boolean[] generateEnabledSignalsList(ResultSet rs, FrameInfo frameInfo)
	{
		boolean[] enabledSignals;
		int count = 0;

		enabledSignals = new boolean[popupMenuItems.length];

		for (int i = 0, length = rs.device.getBaseEndpoint().getDeviceInfo().numAntennasRx;
				i < length && i < enabledSignals.length; i++)
		{
			if(popupMenuItems[i].isDisposed())
			{
				continue;
			}

			if(popupMenuItems[i].getEnabled())
			{
				enabledSignals[count] = popupMenuItems[i].getSelection();
				count++;
			}
		}

		return enabledSignals;
	}

	@Inject @Optional
	private void deviceChanged(@UIEventTopic("STATE_CHANGE")  StateMachineEvents event)
	{
		// Only acquisition or playback starts matter; they rearm the one-time auto-fit for the
		// next frame.
		switch(event)
		{
		case ACQUISITION_STARTED:
		case ACQUISITION_PLAYBACK_STARTED:
			isFirstFrame = true;
			break;
		default:
			break;
		}
	}

	@Override
	protected void processData(ResultSet rs, TargetList targets, FrameInfo frameInfo)
	{
		if (validateDevice(rs.device) == false)
			return;

		// Post-processing runs before the data is read so the series use the current spectrum unit
		// and threshold.
		rs.postProcessResults(getSpectrumUnit(), isThresholdDataVisible(), getThreshold());

		// data
		updateData(rs.getFreqDomainData(), generateEnabledSignalsList(rs, frameInfo));

		// auto adjust axis
		if (isFirstFrame && (autoAdjust == true))
		{
			autoAdjust();
			isFirstFrame = false;
		}

		// Targets
		if (targets != null)
		{
			// With targets hidden, any markers are cleared and the frame still draws, but no
			// markers are placed.
			if (showTargets == false)
			{
				plot.removeAllVerticalTargetMarkers();

				//refresh plot
				update();
				return;
			}

			int targetNum = targets.targetList.length;

			// Target markers are placed only for devices with an FMCW endpoint; each frame
			// replaces the previous markers.
			if((device != null) && device.hasEndpoint(EndpointType.FMCW))
			{
				plot.removeAllVerticalTargetMarkers();

				for (int i = 0; i < targetNum; i++)
				{	
					double distance = targets.targetList[i].radius;

					// Radius is kept in centimetres when that unit is chosen, otherwise converted
					// to metres to match the X axis.
					if (UserSettingsManager.getInstance().getRangeUnit() != RangeUnit.CENTIMETER)
					{
						distance = Conversions.convertToMeter(distance);
					}

					double FFTMagnitudeLevel = -1.0;

					try
					{
						FFTMagnitudeLevel = calculateTargetMagnitudeFromSpectrum(distance);
					}
					catch (Exception e)
					{
						update();
						// Any failure reading the spectrum at this distance ends marker placement
						// for the frame after redrawing, leaving markers added so far.
						return; // No spectrum to display data
					}

					if (getSpectrumUnit() == SpectrumUnit.RANGE)
					{				
						// In range mode, a target is marked only if its radius is below the
						// configured spectrum range.
						if (targets.targetList[i].radius < UserSettingsManager.getInstance().getSpectrumRange())
						{
							plot.addVerticalTargetMarker(distance, FFTMagnitudeLevel, distance);
						}
					}
					else
					{
						// In frequency mode the target radius is mapped to a fractional FFT bin,
						// which is placed only when a series exists and the next bin is still
						// inside it.
						double FFTBinIndex = RadarMath.getFFTBinIndexForDistance(
								DeviceDefaultConfiguration.getConfiguration().getFftLength(),
								device.getFmcwEndpoint().getConfiguration().getBandwidth_kHz() / 1000,
								device.getBaseEndpoint().getFrameFormat().numSamplesPerChirp,
								targets.targetList[i].radius);
						int index =  (int)FFTBinIndex;

						if ((plot.getSeriesSet().getSeries().length > 0) && 
								(index + 1 < plot.getSeriesSet().getSeries()[0].getXSeries().length))
						{
							double coordinate = getExactCoordinate(FFTBinIndex);

							plot.addVerticalTargetMarker(coordinate, FFTMagnitudeLevel, distance);
						}
					}
				}
			}

		}

		//refresh plot
		update();
	}

	/**
	 * Linearly interpolates the first signal of the last result set between the two samples around
	 * the distance, assuming bin 0 lies at x = 0; with a 0.5 step and distance 1.2, bin 2 is used
	 * and the result is y2 + (y3 - y2) * 0.4. A zero step is replaced by the smallest double to
	 * avoid dividing by zero; with one sample or none it returns 0.
	 */
	protected double calculateTargetMagnitudeFromSpectrum(double distance)
	{
		double[] xData = lastAcquisitionResultSet.getFreqDomainData()[0].getXData();
		double[] yData = lastAcquisitionResultSet.getFreqDomainData()[0].getSignals()[0].getYData();

		// Get the desired sample by calculating FFT bin
		double ret = 0.0;
		double xAxisStep = 0.0;
		int indexBin0 = 0;
		if(yData.length > 1)
		{
			// Interpolate the values
			xAxisStep = xData[1]-xData[0];

			xAxisStep = (xAxisStep == 0.0) ? Double.MIN_VALUE : xAxisStep;

			indexBin0 = (int) Math.floor(distance / xAxisStep);	

			double y0 = yData[indexBin0];
			double y1 = yData[indexBin0+1];
			double m = (y1 - y0) / (xAxisStep);
			double x0 = indexBin0*xAxisStep;

			ret = m * (distance - x0) + y0;
		}

		return ret;
	}

	@Override
	protected void newFrameFormatRecieved(FrameFormat frameFormat)
	{
		updateSignalSelectionItems(frameFormat);

		clearPlotData();
		update();
	}

	/**
	 * Items are enabled per the frame's receive mask, and the first enabled item is then ticked,
	 * leaving the others' selection unchanged; if none is enabled, nothing is selected.
	 */
	protected void updateSignalSelectionItems(FrameFormat frameFormat)
	{
		for(int i = 0; i < popupMenuItems.length; i++)
		{
			boolean antennaeEnabled = isAntennaeEnabledByDevice(frameFormat.rxMask, i);
			if (!popupMenuItems[i].isDisposed())  
			{
				popupMenuItems[i].setEnabled(antennaeEnabled);
			}
		}

		// Make the first enabled item selected
		for(MenuItem menuItem : popupMenuItems)
		{
			if(menuItem.getEnabled())
			{
				menuItem.setSelection(true);
				break;
			}
		}
	}

	/**
	 * Rounds the fractional bin to the nearest index and offsets from that X value by the bin
	 * spacing; 12.3 gives x[12] + 0.3 of the step, while 12.7 rounds to 13 and gives x[13] minus
	 * 0.3 of the step.
	 */
	private double getExactCoordinate(double FFTBinIndex)
	{
		int roundedIndex = (int) Math.round(FFTBinIndex);
		double[]xSeries = plot.getSeriesSet().getSeries()[0].getXSeries();

		// Get left and right coordinate
		double leftCoordinate = xSeries[roundedIndex];
		double rightCoordinate = xSeries[roundedIndex + 1];
		double offset = FFTBinIndex - roundedIndex;

		return leftCoordinate + Math.abs(rightCoordinate - leftCoordinate) * offset;

	}

	// Threshold marker
	public void setThresholdDataVisible(boolean show)
	{
		showThresholdData = show;
	}

	public void setTargetdDataVisible(boolean show)
	{
		showTargets = show;
	}

	public boolean isThresholdDataVisible()
	{
		return showThresholdData;
	}

	public boolean isTargetDataVisible()
	{
		return showTargets;
	}

	@Override
	@PreDestroy
	protected void preDestroy()
	{
		super.preDestroy();

		// Markers are cleared only while the plot is alive, since a disposed widget cannot be
		// touched.
		if(!plot.isDisposed())
		{
			plot.removeAllVerticalTargetMarkers();
			plot.removeAllHorizontalLineMarkers();
		}
	}

	/**
	 * The argument is not consulted: with an FMCW endpoint the stored unit is forced to RANGE and
	 * the range title set; other devices get the frequency title while the stored unit stays as
	 * is. Without a device nothing changes.
	 */
	public void applySpectrumUnit(SpectrumUnit unit)
	{
		if (device != null)
		{
			if (device.hasEndpoint(EndpointType.FMCW))
			{
				spectrumUnit = SpectrumUnit.RANGE;

				// Set X axis name
				plot.getAxisSet().getXAxis(0).getTitle().setText(
						getXAxisTitleForUnit(spectrumUnit, getDistanceUnit()));
			}
			else
			{
				plot.getAxisSet().getXAxis(0).getTitle().setText(
						getXAxisTitleForUnit(SpectrumUnit.FREQUENCY, getDistanceUnit()));
			}
		}
	}

	// Devices without FMCW endpoint always use the frequency unit,
	// otherwise the locally stored spectrum unit is used.
	public SpectrumUnit getSpectrumUnit()
	{
		if (device != null)
		{
			if (device.hasEndpoint(EndpointType.FMCW))
			{
				return spectrumUnit;
			}
			return SpectrumUnit.FREQUENCY;
		}
		return spectrumUnit;
	}

	/**
	 * With a device, any user range unit other than centimetres maps to metres; without one, the
	 * static default is returned.
	 */
	public RangeUnit getDistanceUnit()
	{
		if (device != null)
		{
			if (UserSettingsManager.getInstance().getRangeUnit() == RangeUnit.CENTIMETER)
			{
				return RangeUnit.CENTIMETER;
			}
			else
			{
				return RangeUnit.METER;
			}
		}
		return rangeUnit;
	}

	/**
	 * The first horizontal marker serves as the threshold line; it is created if no marker exists,
	 * otherwise moved.
	 */
	private void updateThresholdMarker(double threshold, boolean update)
	{
		List<IAxisLineMarker> horizontalMarkers= plot.getHorizontalLineMarkers();
		// add or update threshold line marker
		if (horizontalMarkers.isEmpty())
		{
			plot.addHorizontalLineMarker(threshold);
		}
		else
		{
			plot.getHorizontalLineMarkers().get(0).setCoordinate(threshold);
		}

		if (update)
		{
			update();
		}
	}

	protected void updateFFTMagnitudeUnit()
	{
		String YAxisTitle = YAXIS_TITLE;

		boolean isdB = UserSettingsManager.getInstance().isFFTMagnitudeUnitdB();
		if(isdB)
		{
			YAxisTitle += " [dB]";
		}

		// Set Y axis name
		plot.getAxisSet().getYAxis(0).getTitle().setText(YAxisTitle);
	}

	/**
	 * Requires a non-null device. The threshold is 0 without a target endpoint or DSP settings;
	 * FMCW devices use the range threshold and Doppler devices the speed threshold, then the value
	 * is converted to the current magnitude unit.
	 */
	protected double getThreshold()
	{
		double threshold = 0.0;
		if (device.hasEndpoint(EndpointType.TARGET))
		{
			DspSettings settings = device.getTargetDetectionEndpoint().getDspSettings();

			if (settings != null)
			{
				if (device.hasEndpoint(EndpointType.FMCW))
				{
					threshold = settings.rangeThreshold;
				}
				else if (device.hasEndpoint(EndpointType.DOPPLER))
				{
					threshold = settings.speedThreshold;
				}
			}
		}
		threshold = Conversions.convertToCurrentFFTMagnitudeUnit(threshold, UserSettingsManager.getInstance().isFFTMagnitudeUnitdB());

		return threshold;
	}

	private String getXAxisTitleForUnit(SpectrumUnit unit, RangeUnit rangeUnit)
	{
		switch (unit)
		{
		case FREQUENCY:
			return X_AXIS_FREQUENCY_TITLE;
		case RANGE:
			if (rangeUnit == RangeUnit.CENTIMETER)
			{
				return X_AXIS_RANGE_TITLE_CM;
			}
			else
			{
				return X_AXIS_RANGE_TITLE_M;
			}

		default:
			break;
		}
		// Units other than frequency and range get an empty title.
		return "";
	}

	@Override
	protected void registerEventListeners()
	{
		super.registerEventListeners();

		UserSettingsManager.getInstance().registerRangeUnitChangeListener(updateDistanceUnitListener);
		UserSettingsManager.getInstance().registerFFTMagnitudeUnitChangeListener(updateFFTMagnitudeUnit);
		UserSettingsManager.getInstance().registerSpectrumRangeValueUpdateListener(updateRangeListener);

		// The DSP-settings listener is only registered for devices with a target endpoint,
		// mirrored in deregisterEventListeners.
		if (device != null && device.hasEndpoint(EndpointType.TARGET))
		{
			device.getTargetDetectionEndpoint().registerDspSettingsRecievedListener(dspSettingsChangeListener);
		}
	}

	@Override
	protected void deregisterEventListeners()
	{
		super.deregisterEventListeners();

		UserSettingsManager.getInstance().deregisterRangeUnitChangeListener(updateDistanceUnitListener);
		UserSettingsManager.getInstance().deregisterFFTMagnitudeUnitChangeListener(updateFFTMagnitudeUnit);
		UserSettingsManager.getInstance().deregisterSpectrumRangeValueUpdateListener(updateRangeListener);

		if (device != null && device.hasEndpoint(EndpointType.TARGET))
		{
			device.getTargetDetectionEndpoint().deregisterDspSettingsRecievedListener(dspSettingsChangeListener);
		}
	}

	@Override
	public void saveAllSettings()
	{
		// Persists the current Y range, scale, series type, units, visibility flags, auto-adjust
		// and magnitude unit in one call; autoAdjust calls this after every successful fit.
		UserSettingsManager.getInstance().getSettingsSaver().saveFreqDomainViewSettings(
				plot.getYRange().upper, plot.getYRange().lower, plot.islogScaleEnable(),
				plot.getSeriesType() == ISeries.SeriesType.BAR, spectrumUnit == SpectrumUnit.RANGE,
				showThresholdData, showTargets, autoAdjust, isdB);
	}

	@Override
	public void loadGuiSettings()
	{
		loadSettings(UserSettingsManager.getInstance().getSettingsSaver().getData());
	}

	protected void loadSettings(SettingsData data)
	{
		if (data != null)
		{
			// The stored bounds are converted into the current magnitude unit without rounding.
			Range range = recalculateRange(new Range(data.getFreqDomainUpper(), data.getFreqDomainLower()), false);
			plot.setYBoundaryRange(range);
			plot.logScaleEnable(data.islogScaleEnable());
			plot.setSeriesType(data.isSeriesTypeBar() ? ISeries.SeriesType.BAR : ISeries.SeriesType.LINE);
			applySpectrumUnit(data.isSpectrumUnitRange() ? SpectrumUnit.RANGE : SpectrumUnit.FREQUENCY);
			showThresholdData = data.showThresholdData();
			showTargets = data.showTargets();
			setAutoAdjust(data.getFreqDomainAutoAdjust());
			setdB(data.getFFTMagnitudeUnit());
		}
	}

	@Override
	public void autoAdjust()
	{
		// Fits the Y axis to all series: the bounds start at 0 and the top adds a third of the
		// data span, so values from 10 to 100 give 0..130. Nothing changes with no series or a
		// flat span.
		ISeries [] ySeries = plot.getSeriesSet().getSeries();
		double[] yMinValues = new double[ySeries.length];
		double[] yMaxValues = new double[ySeries.length];

		double yMin = 0.0;
		double yMax = 0.0;

		if (ySeries.length == 0)
		{
			return;
		}

		for (int i = 0; i < ySeries.length; i++)
		{
			double[] yValues = ySeries[i].getYSeries();
			yMinValues[i] = RadarMath.min(yValues);
			yMaxValues[i] = RadarMath.max(yValues);
		}
		yMin = RadarMath.min(yMinValues);
		yMax = RadarMath.max(yMaxValues);

		double range = yMax - yMin;

		if (range > 0.0)
		{
			yMin = 0.0;
			yMax = yMax + (range / 3); // range is always positive

			if ((plot != null) && (!plot.isDisposed()))
			{
				plot.setYBoundaryRange(new Range(yMin, yMax));
				plot.zoomReset();
				plot.redraw();
			}	

			saveAllSettings();
		}
	}

	private class SettingsSelectionListener extends SelectionAdapter
	{
		private FreqDomainPlotSettings settingsDialog;
		/**
		 * Opens the plot settings dialog on the active shell, passing this view so the dialog can
		 * call back into it, e.g. requestAutofit.
		 */
		public void widgetSelected(SelectionEvent e)
		{
			settingsDialog = new FreqDomainPlotSettings(Display.getCurrent().getActiveShell(), FreqDomainView.this, radarStateMachine);
			settingsDialog.open();
		}
	}
}
