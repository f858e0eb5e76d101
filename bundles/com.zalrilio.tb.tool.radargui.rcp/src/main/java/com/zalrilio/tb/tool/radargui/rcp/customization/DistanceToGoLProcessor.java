/*
 * Keeps pending radar settings for a device with a TJSF endpoint, shows them in setting widgets
 * and result views, and writes them to the device. process() copies the pending values into the
 * setting widgets on the SWT UI thread and marks values that differ from what the endpoint
 * reports. apply() pauses a running acquisition, sends the parameter block built by
 * getTjsfParamValues(), requests fresh consumption data and restarts acquisition. revert() goes
 * the other way, copying endpoint values into the pending fields before calling process().
 * drawResults() turns a batch of result frames into series and hands the latest value or the whole
 * series to every registered view.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.DirectionOfMovement;
import com.zalrilio.tb.tool.radargui.rcp.view.part.MagnitudeView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.MotionView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.RangeViewTjsf;
import com.zalrilio.tb.tool.radargui.rcp.view.part.StatusBar;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TargetStatusView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.VelocityView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.ZonePolarView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.DirectionTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FftMagnitudeTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.MovementTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.TargetStatusTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.PulseDopplerDeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.BasebandGainStage;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.LtmThreshold;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.PllDspMaximumRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.PllDspMinimumRange;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.plldspsettings.components.StmThreshold;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.ChirpsPerFrame;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.FrameRateComponentD2GoL;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.sense2golsettings.components.SamplesPerChirp;

import java.util.ArrayList;
import java.util.HashMap;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Display;

import protocol.SdkConfiguration;
import protocol.base.S2glpFmcw.FmcwParaValues;
import protocol.base.S2glpFmcw.FmcwResultCnf;
import protocol.base.TJFR.TJBA.TJBAConsumptionInfo;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * Relies on the inherited device and initialized fields. The device getters near the end read the
 * TJSF endpoint directly, so they need a non-null device.
 */
public class DistanceToGoLProcessor extends Processor
{	
	// D2GoL components represented in the GUI
	protected FrameRateComponentD2GoL updateRateForTjsfGui = null;
	/**
	 * Each setting widget stays null until its setter runs. process() returns early only for the
	 * device and the first three widgets it checks, so the rest must be set before process() first
	 * runs with those present.
	 */
	protected ChirpsPerFrame chirpsPerFrameGui = null;
	protected SamplesPerChirp samplesPerChirpGui = null;
	protected LtmThreshold ltmThresholdGui = null;
	protected StmThreshold stmThresholdGui = null;
	protected PllDspMinimumRange pllDspMinimumRangeGui = null;
	protected BasebandGainStage basebandGainStageGui = null;
	protected PllDspMaximumRange pllDspMaximumRangeGui = null;					
	protected PulseDopplerDeviceInfoSection pulseDopplerDeviceInfoSection = null;
	
	// D2GoL View components represented in the GUI
	protected ArrayList<MotionView> motionViewGuis = new ArrayList<MotionView>();
	/**
	 * Every view list is filled through its add method, which skips an instance already present. A
	 * view registered twice therefore still gets each update once.
	 */
	protected ArrayList<DirectionOfMovement> directionViewGuis = new ArrayList<DirectionOfMovement>();
	protected ArrayList<VelocityView> velocityViewGuis = new ArrayList<VelocityView>();
	protected ArrayList<MagnitudeView> magnitudeViewGuis = new ArrayList<MagnitudeView>();
	protected ArrayList<TargetStatusView> targetStatusViewGuis = new ArrayList<TargetStatusView>();
	protected ArrayList<MovementTrackerView> movementTrackerViewGuis = new ArrayList<MovementTrackerView>();
	protected ArrayList<DirectionTrackerView> directionTrackerViewGuis = new ArrayList<DirectionTrackerView>();
	protected ArrayList<FftMagnitudeTrackerView> fftMagnitudeTrackerViewGuis = new ArrayList<FftMagnitudeTrackerView>();
	protected ArrayList<TargetStatusTrackerView> targetStatusTrackerViewGuis = new ArrayList<TargetStatusTrackerView>();
	/**
	 * Used without a null check inside process(), so setCurrentConsumptionViewGui must run before
	 * process() does.
	 */
	protected StatusBar currentConsumptionViewGui = null;
	protected ArrayList<ZonePolarView> zonePolarViewGuis = new ArrayList<ZonePolarView>();
	protected ArrayList<RangeViewTjsf> rangeViewGuis = new ArrayList<RangeViewTjsf>();
	
	/**
	 * Pending frame rate in Hz. getTjsfParamValues() sends its reciprocal as frame time, so 5 Hz
	 * goes out as 0.2 s.
	 */
	protected double updateRate = UserSettingsManager.DEFAULT_UPDATE_RATE;
	protected int chirpsPerFrame = UserSettingsManager.DEFAULT_CHIRPS_PER_FRAME;
	/**
	 * These chirp-count bounds are only handed to chirpsPerFrameGui. The frame-rate tables stop at
	 * 16 chirps, so any count from 17 to 32 takes the default rate as its ceiling.
	 */
	protected int numberOfChirpsPerFrameLowerLimit = 1;
	protected int numberOfChirpsPerFrameUpperLimit = 32;
	protected boolean basebandGainStage = UserSettingsManager.DEFAULT_BASEBAND_GAIN_STAGE;
	protected int samplesPerChirp = UserSettingsManager.DEFAULT_SAMPLES_PER_CHIRP;
	/**
	 * These bounds reach the frame-rate widget only while limitSystemSettings is false. When it is
	 * true, the table lookup replaces the upper bound.
	 */
	protected double updateRateLowerLimit = 1;
	protected double updateRateUpperLimit = 10;
	
	// D2GoL segmentation view elements
	protected double[] fieldOfViewValues = {
		UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW,};
	/**
	 * Holds the last raw range in metres from drawResults. It starts at -1, so a zone refresh
	 * before the first result places the target at -100 divided by the maximum distance.
	 */
	protected double targetPosition = -1;
	
	/**
	 * The one target, shared with the targets array, so setTargetPosition changes what each
	 * ZonePolarView receives without rebuilding the array.
	 */
	protected SegmentationTarget target = new SegmentationTarget("", 1.0, 0.0, 0.0);
	protected SegmentationTarget[] targets = {target, };
	/**
	 * A single-element array that setZoneFoVAngle overwrites in place. Zone views see the new
	 * angle at their next setValueInGui call.
	 */
	protected double[] currentlyUsedFieldOfViewValues = { UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW };
	
	// D2GoL range spectrum view elements
	protected ArrayList<Double> pllDspMinimumRanges = new ArrayList<Double>() {
		private static final long serialVersionUID = 2354853518664184401L;
		{
		// Default choices run from 1.0 to 10.0 m in steps of 1. setPllDspMinimumRangeChoices
		// replaces the whole list and leaves selectedPllDspMinimumRangeIndex unchanged, so the
		// index must still fit the new list.
		add(1.0); add(2.0); add(3.0); add(4.0); add(5.0); add(6.0); add(7.0); add(8.0); add(9.0); add(10.0); }};
	/**
	 * Index into pllDspMinimumRanges. An index outside the list makes process(),
	 * getPllDspMinimumRange() and getChangedValuesMessage() throw IndexOutOfBoundsException.
	 */
	protected int selectedPllDspMinimumRangeIndex = UserSettingsManager.DEFAULT_PLL_DSP_MINIMUM_RANGE_INDEX;
	
	protected ArrayList<Double> pllDspMaximumRanges = new ArrayList<Double>() {
		private static final long serialVersionUID = 2354853518664184401L;
		{
		// Same default choices as the minimum list. process() resets both indices when the
		// selected maximum is not above the selected minimum.
		add(1.0); add(2.0); add(3.0); add(4.0); add(5.0); add(6.0); add(7.0); add(8.0); add(9.0); add(10.0); }};
	protected int selectedPllDspMaximumRangeIndex = UserSettingsManager.DEFAULT_PLL_DSP_MAXIMUM_RANGE_INDEX;		
	
	// Different numbers of samples per chirp
	protected int[] numberOfSamplesChoicesTJSF = new int[] { 8, 16, 32, 64, 128, 256 };

	/**
	 * Bounds handed to ltmThresholdGui only; setLtmThreshold stores its value without checking
	 * them.
	 */
	protected int ltmThresholdLowerLimit = 1;		
	protected int ltmThresholdUpperLimit = 1000;
	protected int ltmThreshold = 1;
	
	/**
	 * Bounds handed to stmThresholdGui only; setStmThreshold stores its value without checking
	 * them.
	 */
	protected int stmThresholdLowerLimit = 1;		
	protected int stmThresholdUpperLimit = 1000;
	protected int stmThreshold = 1;
	
	// If system settings should be limited
	protected boolean limitSystemSettings = true;
	
	// Frame rate unit
	public static String frameRateUnit = "[Hz]";
	/**
	 * The trailing-dot count is passed to the shared target on every range and angle update.
	 * setNumberOfTrailingDots stores the value as given.
	 */
	public static int NUMBER_OF_TRAILING_DOTS_LOWER_LIMIT = 0;
	public static int NUMBER_OF_TRAILING_DOTS_UPPER_LIMIT = 15;
	public static int DEFAULT_NUMBER_OF_TRAILING_DOTS = 4;
	
	/**
	 * These display flags are only stored and returned by their accessors; nothing else here reads
	 * them.
	 */
	protected boolean showTargetsAndHistory = true;
	protected boolean highlightZoneWithTarget = true;
	protected int numberOfTrailingDots = DEFAULT_NUMBER_OF_TRAILING_DOTS;
	protected int zoneFoVAngle = UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW;
	protected boolean simplifiedPlottingOn = false;
	
	/**
	 * Stays 0 with unit "[mA]" until setAverageCurrentConsumption receives consumption data.
	 */
	protected double averageCurrentConsumption = 0;
	protected String averageCurrentConsumptionUnit = "[mA]";
	
	/**
	 * One instance is reused. Each getTjsfParamValues() call overwrites its fields and returns the
	 * same object.
	 */
	protected FmcwParaValues fmcwParamValues = new FmcwParaValues();
	/**
	 * Labels go to DirectionOfMovement.setValueInGui in this order, together with the value
	 * produced by adjustForTrackerPlot. Keep the order in step with that mapping.
	 */
	protected String[] movementDirections = {
		"Not Detected", // -2
		"Approaching", // 0
		"Departing", // 1
		"Static"}; // -1
	/**
	 * Labels go to each MotionView together with the motion value, which drawResults sets to 1
	 * when target_status is 3 and to 0 otherwise.
	 */
	protected String[] motionState = {
		"Motion",
		"No Motion"};
	
	/**
	 * Maps chirps per frame (1 to 16) to the highest frame rate in Hz allowed at 32 samples per
	 * chirp. For example, 12 chirps allows 10 Hz.
	 */
	protected HashMap<Integer, Double> frameRateFor32SamplesPerChirp = new HashMap<Integer, Double>() {
		private static final long serialVersionUID = 7300357709210726432L;
		{ 
			put(1, (double) 20);
			put(2, (double) 20);
			put(3, (double) 20);
			put(4, (double) 20);
			put(5, (double) 20);
			put(6, (double) 20);
			put(7, (double) 20);
			put(8, (double) 20);
			put(9, (double) 20);
			put(10, (double) 20);
			put(11, (double) 15);
			put(12, (double) 10);
			put(13, (double) 9);
			put(14, (double) 8);
			put(15, (double) 8);
			put(16, (double) 7);
} };
/**
 * The 64-sample table. For example, 11 chirps allows 13 Hz, against 15 Hz at 32 samples.
 */
protected HashMap<Integer, Double> frameRateFor64SamplesPerChirp = new HashMap<Integer, Double>() {
	private static final long serialVersionUID = -6088711333528224574L;
	{ 
		put(1, (double) 20);
		put(2, (double) 20);
		put(3, (double) 20);
		put(4, (double) 20);
		put(5, (double) 20);
		put(6, (double) 20);
		put(7, (double) 20);
		put(8, (double) 20);
		put(9, (double) 20);
		put(10, (double) 20);
		put(11, (double) 13);
		put(12, (double) 10);
		put(13, (double) 9);
		put(14, (double) 8);
		put(15, (double) 7);
		put(16, (double) 7); } };
	
/**
 * The 128-sample table, where the ceiling drops from 9 chirps on. For example, 10 chirps allows 14
 * Hz.
 */
protected HashMap<Integer, Double> frameRateFor128SamplesPerChirp = new HashMap<Integer, Double>() {
	private static final long serialVersionUID = 5820101912287160992L;
	{ 
		put(1, (double) 20);
		put(2, (double) 20);
		put(3, (double) 20);
		put(4, (double) 20);
		put(5, (double) 20);
		put(6, (double) 20);
		put(7, (double) 20);
		put(8, (double) 20);
		put(9, (double) 18);
		put(10, (double) 14);
		put(11, (double) 11);
		put(12, (double) 8);
		put(13, (double) 8);
		put(14, (double) 7);
		put(15, (double) 7);
		put(16, (double) 6); } };

/**
 * The 256-sample table, where the ceiling drops from 8 chirps on. For example, 8 chirps allows 14
 * Hz and 16 chirps allows 5 Hz.
 */
protected HashMap<Integer, Double> frameRateFor256SamplesPerChirp = new HashMap<Integer, Double>() {
	private static final long serialVersionUID = 2374162907800353113L;
	{ 
		put(1, (double) 20);
		put(2, (double) 20);
		put(3, (double) 20);
		put(4, (double) 20);
		put(5, (double) 20);
		put(6, (double) 20);
		put(7, (double) 20);
		put(8, (double) 14);
		put(9, (double) 12);
		put(10, (double) 9);
		put(11, (double) 8);
		put(12, (double) 7);
		put(13, (double) 7);
		put(14, (double) 6);
		put(15, (double) 6);
		put(16, (double) 5); } };
		
	/**
	 * Fixes an invalid range pair on the calling thread, then queues all widget updates with
	 * asyncExec. It returns before any widget changes, and the runnable reads the fields when it
	 * runs, not when it is queued.
	 */
	@Override
	public void process()
	{
		// Only the device and these three components are checked. The other setting components are used unchecked
		// inside the runnable below.
		if (device == null || chirpsPerFrameGui == null || samplesPerChirpGui == null || ltmThresholdGui == null)
		{
			return;
		}
		
		// Both Doubles are unboxed and compared numerically. For example, minimum index 5 (6.0 m)
		// with maximum index 2 (3.0 m) gives 3.0 <= 6.0, so both indices return to their defaults.
		if (pllDspMaximumRanges.get(selectedPllDspMaximumRangeIndex) <= pllDspMinimumRanges.get(selectedPllDspMinimumRangeIndex))
		{
			selectedPllDspMinimumRangeIndex = UserSettingsManager.DEFAULT_PLL_DSP_MINIMUM_RANGE_INDEX;
			selectedPllDspMaximumRangeIndex = UserSettingsManager.DEFAULT_PLL_DSP_MAXIMUM_RANGE_INDEX;
		}
			
		Display.getDefault().asyncExec(new Runnable()
		{
			public void run()
			{
				// Set values in GUI elements
				chirpsPerFrameGui.setValueInGui(chirpsPerFrame, numberOfChirpsPerFrameLowerLimit, numberOfChirpsPerFrameUpperLimit);
				
				// Samples per chirp
				samplesPerChirpGui.setValueInGui(
					numberOfSamplesChoicesTJSF,
					findElementIndexInArray(numberOfSamplesChoicesTJSF, samplesPerChirp),
					samplesPerChirp != getDeviceSamplesPerChirp(),
					!isPlayback());
				
				// Update rate for TJSF
				double upperLimit;
				// With limiting on, the ceiling comes from the tables and also clamps the pending
				// rate. At 256 samples and 10 chirps the ceiling is 9 Hz, so a pending 12 Hz
				// becomes 9 Hz. With limiting off, only the widget range uses
				// updateRateUpperLimit.
				if (limitSystemSettings)
				{
					upperLimit = calculateUpdateRateUpperLimitTjsf(chirpsPerFrame, samplesPerChirp);
					
					if (updateRate > upperLimit)
					{
						// The clamp writes back to the field, so a later apply() sends the clamped
						// rate rather than the one typed in.
						updateRate = upperLimit;
					}
				}
				else
				{
					upperLimit = updateRateUpperLimit;
				}
				
				// The changed flag compares after rounding to three decimals. For example, a
				// device rate of 4.99951 rounds to 5.0 and does not count as a change from 5.0.
				updateRateForTjsfGui.setValueInGui(
					updateRate,	updateRateLowerLimit, upperLimit, frameRateUnit,
					!areDoublesEqualToDecimal(updateRate, getDeviceFrameRate(), 3),
					!isPlayback());
				
				// LTM Threshold
				ltmThresholdGui.setValueInGui(
					ltmThreshold,
					ltmThresholdLowerLimit,	ltmThresholdUpperLimit, "",
					ltmThreshold != getDeviceLtmThreshold(),
					!isPlayback());
					
				// STM Threshold
				stmThresholdGui.setValueInGui(
					stmThreshold,
					stmThresholdLowerLimit,	stmThresholdUpperLimit, "",
					stmThreshold != getDeviceStmThreshold(),
					!isPlayback());
					
				// PLL DSP Maximum Range
				pllDspMaximumRangeGui.setValueInGui(
					pllDspMaximumRanges, selectedPllDspMaximumRangeIndex, "[m]",
					pllDspMaximumRanges.get(selectedPllDspMaximumRangeIndex) != getDeviceMaxDistance(),
					!isPlayback());
					
				// PLL DSP Minimum Range
				pllDspMinimumRangeGui.setValueInGui(
					pllDspMinimumRanges, selectedPllDspMinimumRangeIndex, "[m]",
					pllDspMinimumRanges.get(selectedPllDspMinimumRangeIndex) != getDeviceMinDistance(),
					!isPlayback());
					
				// Baseband gain is the one setting shown here without a changed flag or a playback
				// flag.
				basebandGainStageGui.setValueInGui(
					basebandGainStage);
				
				currentConsumptionViewGui.updateCurrentConsumption(averageCurrentConsumption, averageCurrentConsumptionUnit);
				
				// The runnable runs later than the null check at the top of process(), so device
				// is tested again when it actually runs.
				if (device != null && device.isTjsf())
				{
					// For example, a last range of 2.5 m with a device maximum of 5 m gives a
					// target position of 50.
					if (!zonePolarViewGuis.isEmpty())
					{
						// Here the position is scaled against the device maximum distance, as in
						// updateSegmentationView.
						setTargetPosition(targetPosition * 100 / getDeviceMaxDistance());
						for (ZonePolarView gui : zonePolarViewGuis)
						{
							// Zone views receive the device's reported distances, not the pending
							// range selection.
							gui.setValueInGui(getDeviceMinDistance(), getDeviceMaxDistance(), currentlyUsedFieldOfViewValues, targets);
						}
					}
				}
			}
		});
	}

	/**
	 * The order is: debounce check, pause acquisition, write parameters, refresh consumption,
	 * notify listeners, apply the SDK configuration, wait, then restart. Only the input-error and
	 * generic-exception branches return early, and both restart a paused acquisition first.
	 */
	@Override
	public void apply()
	{
		if(isApplyAllowedByDebouncing() == true)
		{
			// Remember whether acquisition is running to be able to restore running acquisition after config was applied
			boolean acquisitionRunning = device.getStateMachine().isAcquisition();
			
			// Acquisition is stopped before writing, and its earlier state is kept in
			// acquisitionRunning so every exit path can restart it.
			if(acquisitionRunning == true)
			{
				// Stop acquisition to be able to configure new values
				device.getStateMachine().stopAcquisition();
			}
			
			try
			{
				// A ProtocolException from either call goes to the device handler, after which
				// apply() carries on to the consumption requests and the restart.
				try
				{
					// Configure D2GoL parameters
					device.getTjsfEndpoint().setSubmitTjsfParamValues(getTjsfParamValues());

					// Write the SF parameters to Module
					device.getTjsfEndpoint().writeParameterValues();
				}
				catch (ProtocolException e)
				{
					device.handleException(e);
				}
			}
			catch (NumberFormatException | OutOfRangeException e)
			{	
				
				// Shows the message to the user and restarts a paused acquisition. The return then
				// skips the consumption requests, the notification and the SDK configuration.
				Utils.showErrorMessageDialog(e.getMessage());
				
				if (acquisitionRunning == true)
				{
					device.getStateMachine().startAcquisition();
				}
				
				return;
			}			
			catch (Exception e)
			{
				// Any other exception is printed and logged as a warning, then handled like an
				// input error: acquisition resumes and the rest of apply() is skipped.
				e.printStackTrace();
				ApplicationLogger.getInstance().warning(e.getMessage());
				
				if (acquisitionRunning == true)
				{
					device.getStateMachine().startAcquisition();
				}
				
				return;
			}
			
			// The consumption definition and then the value are requested only after the new
			// parameters are written. A ProtocolException here is passed to the device, and
			// apply() still continues.
			try
			{
				// If current consumption measuring is available
				if (device.isTjba())
				{
					// Request new consumption definition
					device.getTjbaEndpoint().requestConsumptionDefinitionFromDevice();
					
					// Request current consumption with new parameters
					device.getTjbaEndpoint().requestConsumptionFromDevice();
				}
			}
			catch (ProtocolException e)
			{
				device.handleException(e);
			}

			// Replot and restart acquisition			
			UserSettingsManager.getInstance().notifyFrameIntervalForDistance2GoL();
			
			applySdkConfiguration();
			
			if(acquisitionRunning == true)
			{
				try
				{
					// Waits a fixed 500 ms before restarting. An interrupt only shortens the wait;
					// it is caught and the restart still happens.
					Thread.sleep(500);
				}
				catch (InterruptedException e)
				{
				}
				
				device.getStateMachine().startAcquisition();
			}
		}
	}

	@Override
	public void loadDefaults()
	{
		// Order matters: the board is factory reset first, then its parameter values are
		// requested and taken as the pending values, then those are applied.
		if(isDefaultAllowedByDebouncing() == true)
		{	
			try
			{
				// Reset default settings of evaluation board
				device.getTjbaEndpoint().requestFactoryResetDevice();
				
				// Request all parameter values
				device.getTjsfEndpoint().requestParamValues();
				// Copies the endpoint's values into the pending fields and refreshes the widgets,
				// so apply() then writes those values. apply() runs its own debounce check.
				revert();
				
				apply();
				UserSettingsManager.getInstance().notifyFrameIntervalForDistance2GoL();
			}
			catch (ProtocolException e)
			{
				device.handleException(e);
			}
		}
	}

	@Override
	public void revert()
	{
		// Copies the device's current values back into the pending settings only once the GUI is
		// initialized and a device exists. process() is called in either case and refreshes the GUI when a device exists.
		if (device != null && initialized)
		{
			updateRate = getDeviceFrameRate();
			chirpsPerFrame = getDeviceChirpsPerFrame();
			samplesPerChirp = getDeviceSamplesPerChirp();
			
			// Device distances are snapped to the nearest choice and the index is stored. For
			// example, 4.4 m selects 4.0 in the default list.
			setPllDspMinimumRange(getDeviceMinDistance());
			setPllDspMaximumRange(getDeviceMaxDistance());
			
			stmThreshold = getDeviceStmThreshold();
			ltmThreshold = getDeviceLtmThreshold();
		}
		
		process();
	}	

	@Override
	public void resetPerspective(StateMachine stateMachine)
	{
		// The device info section is refreshed after the superclass reset. updateBoardInfo() does
		// nothing until initialized is true.
		super.resetPerspective(stateMachine);
		
		updateBoardInfo();
	}

	@Override
	public void initializeGuiElements()
	{
		// This flag gates both revert()'s copy from the device and updateBoardInfo(), so those
		// calls have no effect before this method runs.
		initialized = true;
		
		updateBoardInfo();
	}
	
	@Override
	public void populateSdkConfiguration(Device device, SdkConfiguration sdkConfiguration)
	{
		// Samples, chirps and centre frequency come from the device endpoint and device info, not
		// from the pending fields, so unapplied edits do not reach the SDK configuration.
		sdkConfiguration.IFX_IS_STD_MODE_60GHZ = 0;
		
		sdkConfiguration.IFX_ENABLE_PRESENCE_DETECTION = 0;
		sdkConfiguration.IFX_ENABLE_SEGMENTATION = 0;
		
		float chirpTimeSec = UserSettingsManager.getInstance().DEFAULT_D2GOL_CHIRP_TIME_SEC;
		
		sdkConfiguration.IFX_SAMPLES_PER_CHIRP = getDeviceSamplesPerChirp();
		sdkConfiguration.IFX_NUMBER_OF_CHIRPS = getDeviceChirpsPerFrame();
		// The sampling rate is samples per chirp divided by chirp time. For example, a 0.0001 s
		// chirp with 128 samples gives 1.28e6 Hz.
		sdkConfiguration.IFX_SAMPLING_FREQ_HZ = (sdkConfiguration.IFX_SAMPLES_PER_CHIRP / chirpTimeSec);
		sdkConfiguration.IFX_BANDWIDTH_HZ = 2.0E8f;
		// The minimum RF frequency is converted from kHz to Hz, then half the 2.0e8 Hz bandwidth
		// is added. For example, 24 000 000 kHz becomes 24.0e9 + 1.0e8 = 24.1e9 Hz.
		sdkConfiguration.IFX_CENTER_FREQ_HZ = (device.getDeviceInfo().minRfFrequency_kHz * 1000)
						+ (sdkConfiguration.IFX_BANDWIDTH_HZ / 2.0f);
		sdkConfiguration.IFX_PRT_SEC = UserSettingsManager.getInstance().DEFAULT_D2GOL_PRT_SEC;
		sdkConfiguration.IFX_CHIRP_TIME_SEC = chirpTimeSec;
		
		sdkConfiguration.IFX_IS_FRAME_COMPLEX = 1;
		
		sdkConfiguration.IFX_TX_MASK = 0x1;
		sdkConfiguration.IFX_RX_MASK = 0x3;
		sdkConfiguration.IFX_RX_INTERLEAVED = 0;
		
		populateRangeSpectrumSdkConfiguration(0, sdkConfiguration);
		populateRangeDopplerMapSdkConfiguration(false, sdkConfiguration);
	}
	
	public void setUpdateRateGui(FrameRateComponentD2GoL input)
	{
		this.updateRateForTjsfGui = input;
	}
	
	public void setChirpsPerFrameGui(ChirpsPerFrame input)
	{
		this.chirpsPerFrameGui = input;
	}
	
	public void setSamplesPerChirpGui(SamplesPerChirp input)
	{
		this.samplesPerChirpGui = input;
	}
	
	public void setLtmThresholdGui(LtmThreshold input)
	{
		this.ltmThresholdGui = input;
	}
	
	public void setStmThresholdGui(StmThreshold input)
	{
		this.stmThresholdGui = input;
	}
	
	public void setPllDspMinimumRangeGui(PllDspMinimumRange input)
	{
		this.pllDspMinimumRangeGui = input;
	}
	
	public void setBasebandGainStageGui(BasebandGainStage input)
	{
		this.basebandGainStageGui = input;
	}
	
	public void setPllDspMaximumRangeGui(PllDspMaximumRange input)
	{
		this.pllDspMaximumRangeGui = input;
	}
	
	public void setPulseDopplerDeviceInfoSectionGui(PulseDopplerDeviceInfoSection input)
	{
		this.pulseDopplerDeviceInfoSection = input;
	}
	
	public void setUpdateRateLimits(double lower, double upper)
	{
		// The lower bound is always passed to the frame-rate widget. The upper bound applies only
		// while limitSystemSettings is off.
		updateRateLowerLimit = lower;
		updateRateUpperLimit = upper;
	}
	
	/**
	 * Does nothing when the batch is empty or when results and times differ in length, which
	 * guarantees the non-empty lists that the view setters below index into. Velocity and range
	 * come from the last frame only.
	 */
	public void drawResults(ArrayList<FmcwResultCnf> fmcwResults, ArrayList<Double> resultTimes)
	{
		if (fmcwResults.isEmpty() || fmcwResults.size() != resultTimes.size())
		{
			return;
		}
		
		ArrayList<Double> motions = new ArrayList<Double>();
		ArrayList<Double> directions = new ArrayList<Double>();
		ArrayList<Double> magnitudes = new ArrayList<Double>();
		ArrayList<Double> targetStatuses = new ArrayList<Double>();
		ArrayList<Double> times = new ArrayList<Double>();
		
		for (FmcwResultCnf res : fmcwResults)
		{
			// Motion becomes a 0/1 series: 1 only for target_status 3.
			motions.add((double) (res.target_status == 3 ? 1 : 0));
			// Device direction codes are remapped before plotting; see adjustForTrackerPlot for
			// the codes.
			directions.add((double) adjustForTrackerPlot(res.direction_of_movement));
			magnitudes.add((double) res.strength_nu);
			targetStatuses.add((double) res.target_status);
		}
		
		// Copies the caller's times into a fresh list. That one copy is then shared by every
		// tracker view.
		times.addAll(resultTimes);

		// Set values in the motion and movement tracker GUI elements
		setMotions(motions, times);
		
		// Set values in the direction of movement and direction tracker GUI elements
		setDirections(directions, times);
		
		// Set values in the velocity GUI element
		setVelocity(fmcwResults.get(fmcwResults.size() - 1).velocity_mps);
		
		// Set values in the magnitude and FFT magnitude tracker GUI elements
		setMagnitudes(magnitudes, times, false);
		
		// Set values in the range and polar segmentation GUI elements - currently only 1 target is displayed (the latest one)
		setTargetPositionAndRange(
			fmcwResults.get(fmcwResults.size() - 1).range_m,
			getDeviceMinDistance(),
			getDeviceMaxDistance());
	
		// Set values in the target status GUI elements
		setTargetStatus(targetStatuses, times);
	}
	
	/**
	 * Single-value views get the last element; tracker views get the whole series. values must
	 * therefore be non-empty.
	 */
	protected void setMotions(ArrayList<Double> values, ArrayList<Double> times)
	{
		if (motionViewGuis != null && !motionViewGuis.isEmpty())
		{
			for (MotionView gui : motionViewGuis)
			{
				gui.setValueInGui(values.get(values.size() - 1), motionState[0], motionState[1]);
			}
		}
		
		if (movementTrackerViewGuis != null && !movementTrackerViewGuis.isEmpty())
		{
			for (MovementTrackerView gui : movementTrackerViewGuis)
			{
				gui.setValuesInGui(values, times);
			}
		}
	}
	
	protected void setDirections(ArrayList<Double> values, ArrayList<Double> times)
	{
		if (directionViewGuis != null && !directionViewGuis.isEmpty())
		{
			for (DirectionOfMovement gui : directionViewGuis)
			{
				// Rounds the last mapped direction to an int for the label view. For example, -2.0
				// becomes -2, which pairs with the first label.
				gui.setValueInGui(
					(int) Math.round(values.get(values.size() - 1)),
					movementDirections[0], movementDirections[1], movementDirections[2], movementDirections[3]);
			}
		}
		
		if (directionTrackerViewGuis != null && !directionTrackerViewGuis.isEmpty())
		{
			for (DirectionTrackerView gui : directionTrackerViewGuis)
			{
				gui.setValuesInGui(values, times);
			}
		}
	}
	
	/**
	 * Maps device codes 0, 1, 2, 3 to -2, 0, 1, -1. Any other code also gives 0, the same as code
	 * 1.
	 */
	protected int adjustForTrackerPlot(int directionOfMovement)
	{
		switch (directionOfMovement)
		{
			case 0:
				return -2;
			case 1: // approaching
				return 0;
			case 2: // departing
				return 1;
			case 3:
				return -1;
			default:
				return 0;
		}
	}
	
	protected void setVelocity(float value)
	{
		if (velocityViewGuis != null && !velocityViewGuis.isEmpty())
		{
			for (VelocityView gui : velocityViewGuis)
			{
				gui.setValueInGui(value);
			}
		}
	}
	
	/**
	 * drawResults always passes false for the logarithmic flag.
	 */
	protected void setMagnitudes(ArrayList<Double> values, ArrayList<Double> times, boolean isLoghartihmic)
	{
		if (magnitudeViewGuis != null && !magnitudeViewGuis.isEmpty())
		{
			for (MagnitudeView gui : magnitudeViewGuis)
			{
				gui.setValueInGui(values.get(values.size() - 1), isLoghartihmic);
			}
		}
			
		if (fftMagnitudeTrackerViewGuis != null && !fftMagnitudeTrackerViewGuis.isEmpty())
		{
			for (FftMagnitudeTrackerView gui : fftMagnitudeTrackerViewGuis)
			{
				gui.setValuesInGui(values, times, isLoghartihmic);
			}
		}
	}
	
	protected void setTargetStatus(ArrayList<Double> values, ArrayList<Double> times)
	{
		if (targetStatusViewGuis != null && !targetStatusViewGuis.isEmpty())
		{
			for (TargetStatusView gui : targetStatusViewGuis)
			{
				// The status was widened to double for the tracker series and is cast back to int
				// for the single-value view.
				gui.setValueInGui((int) values.get(values.size() - 1).doubleValue());
			}
		}
		
		if (targetStatusTrackerViewGuis != null && !targetStatusTrackerViewGuis.isEmpty())
		{
			for (TargetStatusTrackerView gui : targetStatusTrackerViewGuis)
			{
				gui.setValuesInGui(values, times);
			}
		}
	}
	
	public int getNumberOfChirpsPerFrameUpperLimit()
	{
		return numberOfChirpsPerFrameUpperLimit;
	}

	public void setNumberOfChirpsPerFrameUpperLimit(int numberOfChirpsPerFrameUpperLimit)
	{
		this.numberOfChirpsPerFrameUpperLimit = numberOfChirpsPerFrameUpperLimit;
	}

	public int getNumberOfChirpsPerFrameLowerLimit()
	{
		return numberOfChirpsPerFrameLowerLimit;
	}

	public void setNumberOfChirpsPerFrameLowerLimit(int numberOfChirpsPerFrameLowerLimit)
	{
		this.numberOfChirpsPerFrameLowerLimit = numberOfChirpsPerFrameLowerLimit;
	}
	
	public int getLtmThresholdLowerLimit()
	{
		return ltmThresholdLowerLimit;
	}

	public void setLtmThresholdLowerLimit(int ltmThresholdLowerLimit)
	{
		this.ltmThresholdLowerLimit = ltmThresholdLowerLimit;
	}

	public int getLtmThresholdUpperLimit()
	{
		return ltmThresholdUpperLimit;
	}

	public void setLtmThresholdUpperLimit(int ltmThresholdUpperLimit)
	{
		this.ltmThresholdUpperLimit = ltmThresholdUpperLimit;
	}
	
	public int getStmThresholdLowerLimit()
	{
		return stmThresholdLowerLimit;
	}

	public void setStmThresholdLowerLimit(int stmThresholdLowerLimit)
	{
		this.stmThresholdLowerLimit = stmThresholdLowerLimit;
	}

	public int getStmThresholdUpperLimit()
	{
		return stmThresholdUpperLimit;
	}

	public void setStmThresholdUpperLimit(int stmThresholdUpperLimit)
	{
		this.stmThresholdUpperLimit = stmThresholdUpperLimit;
	}
	
	public void setNumberOfSamplesChoices(int[] choices)
	{
		// Stores a clone, so later changes to the caller's array do not alter the choices that
		// process() shows.
		this.numberOfSamplesChoicesTJSF = choices.clone();
	}
	
	public int getChirpsPerFrame()
	{
		return chirpsPerFrame;
	}

	public void setChirpsPerFrame(int value)
	{
		this.chirpsPerFrame = value;
	}
	
	public boolean getBasebandGainStage()
	{
		return basebandGainStage;
	}

	public void setBasebandGainStage(boolean value)
	{
		this.basebandGainStage = value;
	}

	public int getSamplesPerChirp()
	{
		return samplesPerChirp;
	}

	public void setSamplesPerChirp(int value)
	{
		this.samplesPerChirp = value;
	}
	
	public void setLimitSystemSettings(boolean selection, Device device)
	{
		this.limitSystemSettings = selection;
		// Re-runs process() so the frame-rate ceiling and clamp apply to the widgets immediately.
		process();
	}
	
	public boolean isLimitSystemSettingsOn()
	{
		return limitSystemSettings;
	}
	
	public void setSimplifiedPlottingOn(boolean isOn)
	{
		this.simplifiedPlottingOn = isOn;
	}
	
	public boolean isSimplifiedPlottingOn()
	{
		return simplifiedPlottingOn;
	}
	
	public void setPllDspMinimumRangeChoices(double lower, double upper, double step)
	{
		// Replaces the list through getPossibleChoices without adjusting
		// selectedPllDspMinimumRangeIndex.
		pllDspMinimumRanges = getPossibleChoices(lower, upper, step);
	}
	
	public void setPllDspMaximumRangeChoices(double lower, double upper, double step)
	{
		// Replaces the list through getPossibleChoices without adjusting
		// selectedPllDspMaximumRangeIndex.
		pllDspMaximumRanges = getPossibleChoices(lower, upper, step);
	}
	
	public void setCurrentConsumptionViewGui(StatusBar input)
	{
		this.currentConsumptionViewGui = input;
	}
	
	public void addZonePolarViewGui(ZonePolarView input)
	{
		// The add and remove pairs below all follow this pattern: add skips a view already listed,
		// and remove drops its single entry.
		if (!zonePolarViewGuis.contains(input))
		{
			zonePolarViewGuis.add(input);
		}
	}
	
	public void removeZonePolarViewGui(ZonePolarView input)
	{
		if (zonePolarViewGuis.contains(input))
		{
			zonePolarViewGuis.remove(input);
		}
	}
	
	public void addRangeViewGui(RangeViewTjsf input)
	{
		if (!rangeViewGuis.contains(input))
		{
			rangeViewGuis.add(input);
		}
	}
	
	public void removeRangeViewGui(RangeViewTjsf input)
	{
		if (rangeViewGuis.contains(input))
		{
			rangeViewGuis.remove(input);
		}
	}
	
	public void addMotionViewGui(MotionView input)
	{
		if (!motionViewGuis.contains(input))
		{
			motionViewGuis.add(input);
		}
	}
	
	public void removeMotionViewGui(MotionView input)
	{
		if (motionViewGuis.contains(input))
		{
			motionViewGuis.remove(input);
		}
	}
	
	public void addDirectionViewGui(DirectionOfMovement input)
	{
		if (!directionViewGuis.contains(input))
		{
			directionViewGuis.add(input);
		}
	}
	
	public void removeDirectionViewGui(DirectionOfMovement input)
	{
		if (directionViewGuis.contains(input))
		{
			directionViewGuis.remove(input);
		}
	}
	
	public void addVelocityViewGui(VelocityView input)
	{
		if (!velocityViewGuis.contains(input))
		{
			velocityViewGuis.add(input);
		}
	}
	
	public void removeVelocityViewGui(VelocityView input)
	{
		if (velocityViewGuis.contains(input))
		{
			velocityViewGuis.remove(input);
		}
	}
	
	public void addMagnitudeViewGui(MagnitudeView input)
	{
		if (!magnitudeViewGuis.contains(input))
		{
			magnitudeViewGuis.add(input);
		}
	}
	
	public void removeMagnitudeViewGui(MagnitudeView input)
	{
		if (magnitudeViewGuis.contains(input))
		{
			magnitudeViewGuis.remove(input);
		}
	}
	
	public void addMovementTrackerViewGui(MovementTrackerView input)
	{
		if (!movementTrackerViewGuis.contains(input))
		{
			movementTrackerViewGuis.add(input);
		}
	}
	
	public void removeMovementTrackerViewGui(MovementTrackerView input)
	{
		if (movementTrackerViewGuis.contains(input))
		{
			movementTrackerViewGuis.remove(input);
		}
	}
	
	public void addDirectionTrackerViewGui(DirectionTrackerView input)
	{
		if (!directionTrackerViewGuis.contains(input))
		{
			directionTrackerViewGuis.add(input);
		}
	}
	
	public void removeDirectionTrackerViewGui(DirectionTrackerView input)
	{
		if (directionTrackerViewGuis.contains(input))
		{
			directionTrackerViewGuis.remove(input);
		}
	}
	
	public void addFftMagnitudeTrackerViewGui(FftMagnitudeTrackerView input)
	{
		if (!fftMagnitudeTrackerViewGuis.contains(input))
		{
			fftMagnitudeTrackerViewGuis.add(input);
		}
	}
	
	public void removeFftMagnitudeTrackerViewGui(FftMagnitudeTrackerView input)
	{
		if (fftMagnitudeTrackerViewGuis.contains(input))
		{
			fftMagnitudeTrackerViewGuis.remove(input);
		}
	}
	
	public void addTargetStatusViewGui(TargetStatusView input)
	{
		if (!targetStatusViewGuis.contains(input))
		{
			targetStatusViewGuis.add(input);
		}
	}
	
	public void removeTargetStatusViewGui(TargetStatusView input)
	{
		if (targetStatusViewGuis.contains(input))
		{
			targetStatusViewGuis.remove(input);
		}
	}
	
	public void addTargetStatusTrackerViewGui(TargetStatusTrackerView input)
	{
		if (!targetStatusTrackerViewGuis.contains(input))
		{
			targetStatusTrackerViewGuis.add(input);
		}
	}
	
	public void removeTargetStatusTrackerViewGui(TargetStatusTrackerView input)
	{
		if (targetStatusTrackerViewGuis.contains(input))
		{
			targetStatusTrackerViewGuis.remove(input);
		}
	}
	
	public void removeRegisteredGuis()
	{
		// zonePolarViewGuis, rangeViewGuis, the consumption status bar and the setting widgets
		// stay registered after this call.
		directionViewGuis.clear();
		directionTrackerViewGuis.clear();
		motionViewGuis.clear();
		movementTrackerViewGuis.clear();
		fftMagnitudeTrackerViewGuis.clear();
		magnitudeViewGuis.clear();
		velocityViewGuis.clear();
		targetStatusTrackerViewGuis.clear();
		targetStatusViewGuis.clear();
	}
	
	/**
	 * The zone views get the position as a percentage of maximumRange. A maximumRange of 0 gives
	 * an infinite position, because double division by zero does not throw.
	 */
	protected void updateSegmentationView(double minimumRange, double maximumRange)
	{
		if (!zonePolarViewGuis.isEmpty())
		{
			// Only the target is updated; the targetPosition field keeps the raw metres for the
			// next scaling.
			setTargetPosition(targetPosition * 100 / maximumRange);
			
			for (ZonePolarView gui : zonePolarViewGuis)
			{
				gui.setValueInGui(minimumRange, maximumRange, currentlyUsedFieldOfViewValues, targets);
			}
		}
	}
	
	/**
	 * Updates the shared target with an empty label, the first target colour and a fixed angle of
	 * 0. The current trailing-dot count goes with each update. The position is also logged at the
	 * finest level.
	 */
	protected void setTargetPosition(double position)
	{
		target.setLabel("");
		target.setColor(SegmentationTarget.targetColors[0]);
		target.setRange(position, numberOfTrailingDots);
		
		target.setAngle(0, numberOfTrailingDots);
		
		ApplicationLogger
			.getInstance()
			.finest("Tagret id: 1, " + 
				"range: " + position + ", " +
				"angle: 0" + 
				", speed: " + "unknown");
	}
	
	/**
	 * Range views receive the raw metres. The value is then stored, and the zone views receive it
	 * scaled against maximumRange.
	 */
	protected void setTargetPositionAndRange(double position, double minimumRange, double maximumRange)
	{
		if (rangeViewGuis != null && !rangeViewGuis.isEmpty())
		{
			for (RangeViewTjsf gui : rangeViewGuis)
			{
				gui.setValueInGui(position);
			}
		}	
		
		targetPosition = position;
		
		updateSegmentationView(minimumRange, maximumRange);
	}
	
	public double getAverageCurrentConsumption()
	{
		return averageCurrentConsumption;
	}

	/**
	 * Stores the value and unit first. The queued runnable reads the fields when it runs, so a
	 * quick second call is shown with the newer value.
	 */
	public void setAverageCurrentConsumption(TJBAConsumptionInfo p_data)
	{
		averageCurrentConsumption = p_data.value;
		averageCurrentConsumptionUnit = p_data.p_unit;
		
		if (currentConsumptionViewGui != null)
		{
			Display.getDefault().asyncExec(new Runnable()
			{	
				@Override
				public void run()
				{
					currentConsumptionViewGui.updateCurrentConsumption(averageCurrentConsumption, averageCurrentConsumptionUnit);
				}
			});
		}
	}
	
	public int getNumberOfTrailingDots()
	{
		return numberOfTrailingDots;
	}
	
	public void setNumberOfTrailingDots(int value)
	{
		// The count is zero while the existing dots are cleared. The new value takes effect on the
		// next setRange and setAngle calls.
		numberOfTrailingDots = 0;
		// Clear existing trailing dots
		clearTrailingDots();
		numberOfTrailingDots = value;
	}
	
	protected void clearTrailingDots()
	{
		for (SegmentationTarget t : targets)
		{
			t.clearTrailingDots();
		}
	}
	
	public boolean areTargetsAndHistoryVisible()
	{
		return showTargetsAndHistory;
	}
	
	public void setTargetsAndHistoryVisible(boolean visible)
	{
		showTargetsAndHistory = visible;
	}
	
	public boolean isHighlightingZoneWithTargetOn()
	{
		return highlightZoneWithTarget;
	}
	
	public void setHighlightZoneWithTarget(boolean visible)
	{
		highlightZoneWithTarget = visible;
	}
	
	public int getZoneFoVAngle()
	{
		return zoneFoVAngle;
	}
	
	public void setZoneFoVAngle(int value)
	{
		zoneFoVAngle = value;
		
		// Writes into the array the zone views already hold, so the new angle reaches them at
		// their next refresh.
		if (currentlyUsedFieldOfViewValues.length > 0)
		{
			currentlyUsedFieldOfViewValues[0] = zoneFoVAngle;
		}
	}
	
	public double getUpdateRate()
	{
		return updateRate;
	}

	public void setUpdateRate(double value)
	{
		this.updateRate = value;
	}
	
	public int getLtmThreshold()
	{
		return ltmThreshold;
	}

	public void setLtmThreshold(int threshold)
	{
		this.ltmThreshold = threshold;
	}
	
	public int getStmThreshold()
	{
		return stmThreshold;
	}

	public void setStmThreshold(int threshold)
	{
		this.stmThreshold = threshold;
	}
	
	public ArrayList<Double> getPllDspMinimumRanges()
	{
		return pllDspMinimumRanges;
	}
	
	public double getPllDspMinimumRange()
	{
		return pllDspMinimumRanges.get(selectedPllDspMinimumRangeIndex);
	}
	
	public void setPllDspMinimumRange(double range)
	{
		// The snapped value is an element of the list itself, so indexOf finds it and returns its
		// first matching index. An empty list makes fitToClosestChoice throw NumberFormatException
		// instead.
		range = fitToClosestChoice(range, pllDspMinimumRanges);
		
		selectedPllDspMinimumRangeIndex = pllDspMinimumRanges.indexOf(range);
	}
	
	public void setSelectedPllDspMinimumRangeIndex(int index)
	{
		selectedPllDspMinimumRangeIndex = index;
	}
	
	public double getPllDspMaximumRange()
	{
		return pllDspMaximumRanges.get(selectedPllDspMaximumRangeIndex);
	}
	
	public void setPllDspMaximumRange(double range)
	{
		// Works like the minimum setter, but on pllDspMaximumRanges and its index.
		range = fitToClosestChoice(range, pllDspMaximumRanges);
		
		selectedPllDspMaximumRangeIndex = pllDspMaximumRanges.indexOf(range);
	}
	
	public void setSelectedPllDspMaximumRangeIndex(int index)
	{
		selectedPllDspMaximumRangeIndex = index;
	}
	
	public double getDeviceFrameRate()
	{
		// These device getters return what the TJSF endpoint currently holds. They throw if device
		// is null.
		return device.getTjsfEndpoint().getUpdateRate();
	}
	
	public int getDeviceChirpsPerFrame()
	{
		return device.getTjsfEndpoint().getChirpsPerFrame();
	}
	
	public int getDeviceSamplesPerChirp()
	{
		return device.getTjsfEndpoint().getNumberOfSamples();
	}
	
	public double getDeviceMinDistance()
	{
		return device.getTjsfEndpoint().getMinDistance();
	}
	
	public double getDeviceMaxDistance()
	{
		return device.getTjsfEndpoint().getMaxDistance();
	}
	
	public int getDeviceStmThreshold()
	{
		return device.getTjsfEndpoint().getStmThreshold();
	}
	
	public int getDeviceLtmThreshold()
	{
		return device.getTjsfEndpoint().getLtmThreshold();
	}
	
	public int getDeviceBasebandGainStage()
	{
		return device.getTjsfEndpoint().getBasebandGainStage();
	}
	
	public void updateBoardInfo()
	{
		// Requires both the info section and initialized. The label texts stay empty when the
		// device is not TJSF, lacks device info, or has no TJBA board info.
		if (pulseDopplerDeviceInfoSection != null && initialized)
		{	
			Display.getDefault().asyncExec(new Runnable()
			{
				public void run()
				{
					// Empty strings are the fallback for each field, so the section is always
					// updated with three values.
					String modulation = "";
					String rfBoard = "";
					
					if (device.isTjsf() && device.getDeviceInfo() != null)
					{
						modulation = device.getDeviceInfo().shortName;
						rfBoard = device.getDeviceInfo().getDescription();
					}
					
					String controllerBoard = "";
					
					if (device.isTjba() && device.getTjbaEndpoint().getBoardInfo() != null)
					{
						controllerBoard = device.getTjbaEndpoint().getBoardInfo().description;
					}
					
					pulseDopplerDeviceInfoSection.updateValueInGui(modulation, rfBoard, controllerBoard);

				}
			});
		}
	}
	
	protected FmcwParaValues getTjsfParamValues()
	{
		// Fills the reused parameter block from the pending values, including the selected range
		// choices.
		fmcwParamValues.max_distance_m = (float) getPllDspMaximumRange();
		fmcwParamValues.min_distance_m = (float) getPllDspMinimumRange();
		// The frame time is the reciprocal of the rate. For example, 4 Hz gives 0.25 s, and a rate
		// of 0 gives float infinity rather than an exception.
		fmcwParamValues.frame_time_sec = 1.0f / (float) getUpdateRate();
		fmcwParamValues.number_of_samples_nu = getSamplesPerChirp();
		fmcwParamValues.ltm_threshold  = getLtmThreshold();
		fmcwParamValues.stm_threshold = getStmThreshold();
		fmcwParamValues.number_of_chips_per_frame = getChirpsPerFrame();
		// The boolean gain setting is sent as 1 or 0.
		fmcwParamValues.baseband_gain_stage_bool = getBasebandGainStage() ? 1 : 0;
		
		// Continuous mode is always sent as 0.
		fmcwParamValues.continuous_mode_bool = 0;		

		return fmcwParamValues;
	}
	
	/**
	 * Looks up the upper frame-rate limit in Hz for the chosen samples per chirp. For 32, 64, 128
	 * and 256 samples the tables hold chirpsPerFrame from 1 to 16. Any other chirp count, and any
	 * other sample count, such as 8 or 16, gets the default update rate.
	 */
	protected double calculateUpdateRateUpperLimitTjsf(int chirpsPerFrame, int samplesPerChirp)
	{
		switch (samplesPerChirp)
		{
			case 32:
				return frameRateFor32SamplesPerChirp.getOrDefault(chirpsPerFrame, UserSettingsManager.DEFAULT_UPDATE_RATE);
				
			case 64:
				return frameRateFor64SamplesPerChirp.getOrDefault(chirpsPerFrame, UserSettingsManager.DEFAULT_UPDATE_RATE);
				
			// For example, 128 samples with 10 chirps gives 14 Hz, while 20 chirps is not in the
			// table and gets the default.
			case 128:
				return frameRateFor128SamplesPerChirp.getOrDefault(chirpsPerFrame, UserSettingsManager.DEFAULT_UPDATE_RATE);
				
			case 256:
				return frameRateFor256SamplesPerChirp.getOrDefault(chirpsPerFrame, UserSettingsManager.DEFAULT_UPDATE_RATE);
				
			default:
				return UserSettingsManager.DEFAULT_UPDATE_RATE;
		}
	}
	
	protected double fitToClosestChoice(double value, ArrayList<Double> possibleChoices)
	{
		if (possibleChoices == null || possibleChoices.isEmpty())
		{
			// Only the "Maximum Range" label is passed to the message, whichever list is empty.
			throw new NumberFormatException(PopupMessages.getMessage("Choices are empty for {0}", "Maximum Range"));
		}
		
		double closest = possibleChoices.get(0);
		
		// Because of the >= test, a tie goes to the later choice. For example, 4.5 in the default
		// list first holds 4.0 and then switches to 5.0.
		for (Double choice : possibleChoices)
		{
			// Finds shortest distance to all defined values
			if (Math.abs(value - closest) >= Math.abs(value - choice))
			{
				closest = choice;
			}
		}
		
		return closest;
	}
	
	protected boolean areDoublesEqualToDecimal(double first, double second, int decimals)
	{
		// Both values are rounded to the given number of decimals before an exact comparison. For
		// example, with 3 decimals, 2.0004 and 2.0 both give 2.0 and count as equal, while 2.0006
		// gives 2.001.
		double multiplicator = Math.pow(10, decimals);
		
		// Multiply the doubles
		double firstMultipled = first * multiplicator;
		double secondMultiplied = second * multiplicator;
		
		// Round the doubles and divide by 10^decimals
		double firstRoundedToDecimal = (double) Math.round(firstMultipled) / multiplicator;
		double secondRoundedToDecimal = (double) Math.round(secondMultiplied) / multiplicator;
		
		// If the doubles are the same, they are equal
		if (firstRoundedToDecimal == secondRoundedToDecimal)
		{
			return true;
		}
		
		return false;
	}
	
	protected int findElementIndexInArray(int[] array, int element)
	{
		// Returns the first matching index, or -1 when the element is absent. For example, 48 is
		// not among the default choices and gives -1.
		for (int i = 0; i < array.length; i++)
		{
			if (array[i] == element)
			{
				return i;
			}
		}
		
		return -1;
	}
	
	protected double roundDoubleToDecimal(double value, int decimals)
	{
		// Rounds half up through Math.round. For example, 3.14159 to 2 decimals gives 314.159,
		// which rounds to 314, and 314 / 100 = 3.14.
		double multiplicator = Math.pow(10, decimals);
		
		// Multiply the double
		double valueMultipled = value * multiplicator;
		
		// Round the double and divide by 10^decimals
		double valueRoundedToDecimal = (double) Math.round(valueMultipled) / multiplicator;
		
		return valueRoundedToDecimal;
	}
	
	protected ArrayList<Double> getPossibleChoices(double lower, double upper, double step)
	{
		// Adds lower + i*step while i is below the quotient, then always appends upper. For
		// example, (1, 5, 1) gives 1, 2, 3, 4, 5, and (1, 5, 1.5) gives 1, 2.5, 4, 5.
		double size = (upper - lower) / step;
		
		ArrayList<Double> choices = new ArrayList<Double>();
		
		for (int i = 0; i < size; i++)
		{
			choices.add(lower + i * step);
		}
		
		choices.add(upper);
		
		return choices;
	}
	
	@Override
	public String getChangedValuesMessage()
	{
		// Returns an empty string when no compared value differs. Chirps per frame and baseband
		// gain are not compared.
		String changedValuesMessage = "";
		
		if (samplesPerChirp != getDeviceSamplesPerChirp())
		{
			changedValuesMessage += "Samples per chirp changed from " + getDeviceSamplesPerChirp() + " to " + samplesPerChirp + "\n";
		}
		
		if (!areDoublesEqualToDecimal(updateRate, getDeviceFrameRate(), 3))
		{
			// The frame rate is compared at three decimals but the device value is printed at two.
			// For example, 4.996 shows as 5.0 in a line that still reports a change to 5.0.
			changedValuesMessage += "Frame rate changed from " + roundDoubleToDecimal(getDeviceFrameRate(), 2) + " to " + updateRate + "\n";
		}
		
		// The Double is unboxed, so this is an exact numeric comparison with the device distance.
		if (pllDspMinimumRanges.get(selectedPllDspMinimumRangeIndex) != getDeviceMinDistance())
		{
			changedValuesMessage += "Minimum range changed from " + getDeviceMinDistance() + " to " + pllDspMinimumRanges.get(selectedPllDspMinimumRangeIndex) + "\n";
		}
		
		if (pllDspMaximumRanges.get(selectedPllDspMaximumRangeIndex) != getDeviceMaxDistance())
		{
			changedValuesMessage += "Maximum range changed from " + getDeviceMaxDistance() + " to " + pllDspMaximumRanges.get(selectedPllDspMaximumRangeIndex) + "\n";
		}
		
		if (stmThreshold != getDeviceStmThreshold())
		{
			changedValuesMessage += "Target activation threshold changed from " + getDeviceStmThreshold() + " to " + stmThreshold + "\n";
		}
		
		if (ltmThreshold != getDeviceLtmThreshold())
		{
			changedValuesMessage += "Target hold threshold changed from " + getDeviceLtmThreshold() + " to " + ltmThreshold + "\n";
		}
		
		return changedValuesMessage;
	}
}
