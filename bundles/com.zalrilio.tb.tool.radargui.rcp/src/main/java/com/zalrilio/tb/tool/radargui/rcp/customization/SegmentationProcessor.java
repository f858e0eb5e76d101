/*
 * Holds the settings of a segmentation radar application in two copies: pending values that
 * setters and settings widgets change, and currently used values that take effect only on apply.
 * process pushes the pending values to the registered settings widgets, flagging those that differ
 * from the applied ones. It also sends the applied range and widths, plus the pending widths, to
 * every segmentation view. Configurations are loaded from and saved to JSON files, and the radar
 * parameters go to the device endpoints and the shared Bgt60 processor. processSdkResult turns
 * algorithm output into highlighted segments and targets, which draw later hands to the views.
 * Settings widgets must be registered through the setters before process can update them.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.draw.polarplot.PolarPlot;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.part.SegmentationView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.FieldOfViewSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.MaximumRangeSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.NumberOfSegmentsSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.SegmentHysteresisSegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.SensitivitySegmentation;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.segmentationsettings.components.StaticTargetRemovalSegmentation;

import java.io.IOException;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

import protocol.base.soli.BasebandConfiguration;
import protocol.ifxRadarSDK;
import protocol.logger.ApplicationLogger;

/**
 * The currentlyUsed* fields change only in saveCurrentlyUsedValues and
 * loadDefaultConfigurationValues, so comparing them with the pending fields tells process which
 * widgets to mark as changed.
 */
public class SegmentationProcessor implements SubApplicationProcessor
{
	protected DecimalFormat decimalFormat;	
	protected DecimalFormat bigFormat;
	
	/**
	 * Bounds in degrees for a single segment width, and MAXIMUM_FIELD_OF_VIEW also caps the sum of
	 * all widths in limitFieldOfViewChoices and checkFieldOfViewValuesLimits.
	 */
	public static int MINIMUM_FIELD_OF_VIEW = 15;
	public static int MAXIMUM_FIELD_OF_VIEW = 120;
	
	public static int NUMBER_OF_TRAILING_DOTS_LOWER_LIMIT = 0;
	public static int NUMBER_OF_TRAILING_DOTS_UPPER_LIMIT = 15;
	public static int DEFAULT_NUMBER_OF_TRAILING_DOTS = 0;
	
	/**
	 * Range resolution bounds and fallback in metres, applied to IFX_RANGE_RESOLUTION_M when a
	 * JSON file is loaded.
	 */
	protected double MIN_IFX_RANGE_RESOLUTION_M = 0.025;
	protected double MAX_IFX_RANGE_RESOLUTION_M = 1.0;
	protected double DEFAULT_IFX_RANGE_RESOLUTION_M = 0.15;
	
	protected MaximumRangeSegmentation maximumRangeSegmentationGui = null;
	/**
	 * Passed to the maximum range widget as its limits, and used to clamp IFX_SEGMENT_MAX_RANGE_M
	 * on load.
	 */
	protected double maxRangeLowerLimit = 1.0;
	protected double maxRangeUpperLimit = 7.0;
	protected NumberOfSegmentsSegmentation numberOfSegmentsSegmentationGui = null;
	/**
	 * One width widget per segment, kept at its segment index by setFieldOfViewSegmentGui.
	 */
	protected ArrayList<FieldOfViewSegmentation> fieldOfViewSegmentationGuis = new ArrayList<FieldOfViewSegmentation>();
	protected SensitivitySegmentation segmentationSensitivityGui = null;
	protected SegmentHysteresisSegmentation segmentationSegmentHysteresisGui = null;
	protected StaticTargetRemovalSegmentation segmentationStaticTargetRemovalGui = null;
	protected ArrayList<SegmentationView> segmentationViewGuis = new ArrayList<SegmentationView>();
	
	protected double maximumRange = UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE;
	/**
	 * The choices offered by the segment count widget; process selects index numberOfSegments - 1,
	 * so a count of 2 selects index 1.
	 */
	protected int[] numberOfSegmentsValues = new int[]{1, 2, 3};
	protected int numberOfSegments = UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS;
	/**
	 * The width choices in ascending 5 degree steps, 15, 20, ... up to 120, which is 22 entries.
	 * limitFieldOfViewChoices relies on this order, and indexOf in process returns -1 for a width
	 * that is not on this grid.
	 */
	protected static final ArrayList<Double> fieldOfViewChoices = new ArrayList<Double>()
			{
		        private static final long serialVersionUID = 4705607263318870899L;

				{
			        for(double choice = MINIMUM_FIELD_OF_VIEW; choice <= MAXIMUM_FIELD_OF_VIEW; choice += 5)
			        {
			        	add(choice);
			        }
			    }
			};
	/**
	 * Pending width per segment; its length follows the segment count after setNumberOfSegments,
	 * revert or a load.
	 */
	protected double[] fieldOfViewValues = new double[]{UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW, UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW, UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW};
	/**
	 * Set per segment by processSdkResult from the algorithm's segment flags and passed to the
	 * views.
	 */
	protected boolean[] highlightedSegments = new boolean[UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS];
	/**
	 * Rebuilt by processSdkResult whenever the number of detected targets changes, otherwise
	 * updated in place.
	 */
	protected SegmentationTarget[] targets = new SegmentationTarget[0];
	protected int sensitivity = UserSettingsManager.DEFAULT_SEGMENTATION_SENSITIVITY;
	protected int staticTargetRemoval = UserSettingsManager.DEFAULT_STATIC_TARGET_REMOVAL;
	protected int segmentHysteresisEnabled = UserSettingsManager.DEFAULT_SEGMENT_HYSTERESIS_ENABLED;
	
	/**
	 * Applied copies of the pending settings; these drive the views and are what
	 * saveConfigurationString writes.
	 */
	protected double currentlyUsedMaximumRange = maximumRange;
	protected int currentlyUsedNumberOfSegments = numberOfSegments;
	protected double[] currentlyUsedFieldOfViewValues = new double[] {UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW, UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW, UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW};
	protected int currentlyUsedSensitivity = sensitivity;
	protected int currentlyUsedStaticTargetRemoval = staticTargetRemoval;
	protected int currentlyUsedSegmentHysteresisEnabled = segmentHysteresisEnabled;
	
	/**
	 * Targets and their history are shown by default unless the settings report a release build.
	 */
	protected boolean showTargetsAndHistory = !UserSettingsManager.getInstance().isSegmentationRelease();
	protected boolean highlightSegmentsWithTarget = true;
	protected int numberOfTrailingDots = DEFAULT_NUMBER_OF_TRAILING_DOTS;
	
	protected OptimalBgt60Configuration optimalBgt60Configuration = //the order of constructor parameters is "units", "rangeResolution", "maxRange", "maximumSpeed", "speedResolution", "frameRate", "rxMask", "txPower", "ifGainDb"
		new OptimalBgt60Configuration("m", "m/s", 0.15, 9.6, 2.45, 0.0765625, 10, 5, 31, 33);
	
	/**
	 * Stays empty until one of the title methods sets it, and from then on process reapplies it to
	 * every view.
	 */
	protected String titleText="";
	
	public SegmentationProcessor()
	{
		decimalFormat = new DecimalFormat("#.##");		
		bigFormat = new DecimalFormat("#.###########");		
	}
	
	/**
	 * Settings widgets are updated only when all five single widgets are registered, while views
	 * are updated whenever any are registered. Each changed flag compares a pending value with its
	 * applied copy. Any exception is logged with a fixed message and then dropped.
	 */
	public void process()
	{
		try
		{
			
			if(	(maximumRangeSegmentationGui != null) &&
					(numberOfSegmentsSegmentationGui != null) &&
					(segmentationSensitivityGui != null) &&
					(segmentationStaticTargetRemovalGui != null)&&	
					(segmentationSegmentHysteresisGui != null)
				)
			{
				// The last argument is true when the pending range differs from the applied range,
				// which marks the widget as changed.
				maximumRangeSegmentationGui.setValueInGui(
						maximumRange,
						maxRangeLowerLimit,
						maxRangeUpperLimit,
						UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE, 
						maximumRange != currentlyUsedMaximumRange);
				
				// The zero-based index picks the matching entry of numberOfSegmentsValues, so 3
				// segments gives index 2.
				numberOfSegmentsSegmentationGui.setValueInGui(
					numberOfSegmentsValues,
					numberOfSegments - 1,
					(currentlyUsedNumberOfSegments != numberOfSegments),
					true);

				// Needs at least numberOfSegments widgets and widths; any exception here is caught
				// and only logged. A segment beyond the applied ones compares with 0.0, so it shows
				// as changed.
				for(int i = 0; i < numberOfSegments; ++i)
				{
					// The offered widths leave room for the other segments. With widths {40, 40,
					// 40} and i = 0, the others sum to 80, so only 15 to 40 are offered.
					fieldOfViewSegmentationGuis.get(i).setValueInGui(
						limitFieldOfViewChoices(fieldOfViewChoices, fieldOfViewValues, i),
						fieldOfViewChoices.indexOf(fieldOfViewValues[i]),
						"[\u00B0]",
						fieldOfViewValues[i] != getCurrentlyUsedFieldOfViewValue(i),
						true);
				}

				segmentationSensitivityGui.setValueInGui(sensitivity);
				segmentationStaticTargetRemovalGui.setValueInGui(staticTargetRemoval);
				segmentationSegmentHysteresisGui.setValueInGui(segmentHysteresisEnabled);
			}
			
			// Views get the applied range and widths for the plot layout, and also the pending
			// widths.
			if(!segmentationViewGuis.isEmpty())
			{
				for(SegmentationView gui : segmentationViewGuis)
					gui.setValueInGui(currentlyUsedMaximumRange, currentlyUsedFieldOfViewValues, fieldOfViewValues, highlightedSegments, targets);
			}
			
			if(!segmentationViewGuis.isEmpty())
			{
				for(SegmentationView gui : segmentationViewGuis)
					gui.setPlotTitle(titleText);
			}
			
		}
		catch (Exception e)
		{
			ApplicationLogger.getInstance().severe("SegmentationProcessor process exception caught.");
		}
	}
	
	@Override
	public String getName()
	{
		return "Segmentation";
	}

	/**
	 * Refuses to start above 10 Hz by logging, showing a dialog and returning false. Exactly 10 Hz
	 * passes. On success apply makes the pending values current and refreshes widgets and views.
	 */
	@Override
	public boolean open(Device device) 
	{
		double ifx_frame_rate_hz = device.getBgt60trxxcEndpoint().getFrameRate();

		if(ifx_frame_rate_hz > 10.0) {
			ApplicationLogger.getInstance().severe("Application cannot run when the frame rate is higher than 10[Hz].");
			Utils.showErrorMessageDialog("Frame Rate too High.", "Application cannot run when the frame rate is higher than 10[Hz].");
			return false;
		}

		apply();
		return true;
	}

	/**
	 * Nothing is released on close.
	 */
	@Override
	public void close(Device device) 
	{
	}

	/**
	 * Resets pending and applied widths directly, makes every width widget visible and drops all
	 * targets. saveCurrentlyUsedValues then copies the remaining defaults to the applied fields.
	 * Neither widgets nor views are refreshed here.
	 */
	@Override
	public void loadDefaultConfigurationValues()
	{
		maximumRange = UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE;
		numberOfSegments = UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS;
		fieldOfViewValues = new double[] {
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW,
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW,
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW };
		currentlyUsedFieldOfViewValues = new double[] {
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW,
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW,
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW };
		highlightedSegments = new boolean[UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS];
		for(int i = 0; i < fieldOfViewSegmentationGuis.size(); ++i)
		{
			fieldOfViewSegmentationGuis.get(i).setVisible(true);
		}
		targets = new SegmentationTarget[0];
		sensitivity = UserSettingsManager.DEFAULT_SEGMENTATION_SENSITIVITY;
		staticTargetRemoval = UserSettingsManager.DEFAULT_STATIC_TARGET_REMOVAL;
		segmentHysteresisEnabled = UserSettingsManager.DEFAULT_SEGMENT_HYSTERESIS_ENABLED;
		showTargetsAndHistory = !UserSettingsManager.getInstance().isSegmentationRelease();
		highlightSegmentsWithTarget = true;
		numberOfTrailingDots = DEFAULT_NUMBER_OF_TRAILING_DOTS;
	
		saveCurrentlyUsedValues();
	}

	/**
	 * Copies the applied values back into the pending ones and refreshes through process. The
	 * width array is reallocated only when its length differs from the applied one.
	 */
	@Override
	public void revert()
	{
		maximumRange = currentlyUsedMaximumRange;

		numberOfSegments = currentlyUsedNumberOfSegments;
		
		boolean numberOfSegmentsChanged = false;
		
		if(fieldOfViewValues.length != currentlyUsedFieldOfViewValues.length)
		{
			fieldOfViewValues = new double[currentlyUsedFieldOfViewValues.length];
			numberOfSegmentsChanged = true;
		}
		
		for(int i = 0; i < currentlyUsedFieldOfViewValues.length; ++i)
		{
			fieldOfViewValues[i] = currentlyUsedFieldOfViewValues[i];
		}

		if(numberOfSegmentsChanged)
		{
			// The widths are already copied at this point. When the applied width count equals the
			// applied segment count, setNumberOfSegments finds matching lengths and keeps the
			// copied widths. It then only fixes widget visibility and lets backgrounds clear.
			setNumberOfSegments(numberOfSegments);
		}
		
		sensitivity = currentlyUsedSensitivity;
		staticTargetRemoval = currentlyUsedStaticTargetRemoval;
		segmentHysteresisEnabled = currentlyUsedSegmentHysteresisEnabled;
		
		process();
	}

	/**
	 * Two preconditions throw: the rx mask must select exactly two antennas, and the application
	 * range must not exceed the processor's max range. After that the method returns false on the
	 * first setting that differs from the optimal configuration or from the defaults, logging
	 * which one.
	 */
	@Override
	public boolean isDeviceConfigurationOptimal(Device device) throws Exception
	{
		if(areThereExactlyTwoAntennas(UserSettingsManager.getBgt60Processor().getRxMask()) == false)
			throw new Exception("Two Rx Antennas Needed.");
		
		if(maximumRange > UserSettingsManager.getBgt60Processor().getMaxRange())
			throw new Exception("Application Max Range cannot go above the Max Range on the device.");
			
		BasebandConfiguration bgt6configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
		// The base is 30 dB when high-pass gain 1 is set and 18 dB otherwise, plus 5 dB per VGA
		// step. So hp 0 with VGA 3 gives 18 + 15 = 33. Only the channel 1 gains are read.
		int ifGainDb = (bgt6configuration.hpGain1 != 0 ? 30 : 18) + 5 * bgt6configuration.vgaGain1;
		
		double range_unit_factor = UserSettingsManager.getBgt60Processor().getRangeUnitFactor();
		double speed_unit_factor = UserSettingsManager.getBgt60Processor().getSpeedUnitFactor();
		
		// Range and speed values are divided by the processor's unit factors before the exact
		// comparison with the optimal values.
		if((UserSettingsManager.getBgt60Processor().getRangeResolution() / range_unit_factor) != optimalBgt60Configuration.rangeResolution)
		{
			ApplicationLogger.getInstance().warning("RangeResolution (" + UserSettingsManager.getBgt60Processor().getRangeResolution() + ") is different from optimal (" + optimalBgt60Configuration.rangeResolution + ")");
			return false;
		}
		else if((UserSettingsManager.getBgt60Processor().getMaxRange() / range_unit_factor) != optimalBgt60Configuration.maxRange)
		{
			ApplicationLogger.getInstance().warning("MaxRange (" + UserSettingsManager.getBgt60Processor().getMaxRange() + ") is different from optimal (" + optimalBgt60Configuration.maxRange + ")");
			return false;
		}
		else if((UserSettingsManager.getBgt60Processor().getMaximumSpeed() / speed_unit_factor) != optimalBgt60Configuration.maximumSpeed)
		{
			ApplicationLogger.getInstance().warning("MaximumSpeed (" + UserSettingsManager.getBgt60Processor().getMaximumSpeed() + ") is different from optimal (" + optimalBgt60Configuration.maximumSpeed + ")");
			return false;
		}
		else if((UserSettingsManager.getBgt60Processor().getSpeedResolution() / speed_unit_factor) != optimalBgt60Configuration.speedResolution)
		{
			ApplicationLogger.getInstance().warning("SpeedResolution (" + UserSettingsManager.getBgt60Processor().getSpeedResolution() + ") is different from optimal (" + optimalBgt60Configuration.speedResolution + ")");
			return false;
		}
		else if(UserSettingsManager.getBgt60Processor().getFrameRate() != optimalBgt60Configuration.frameRate)
		{
			ApplicationLogger.getInstance().warning("FrameRate (" + UserSettingsManager.getBgt60Processor().getFrameRate() + ") is different from optimal (" + optimalBgt60Configuration.frameRate + ")");
			return false;
		}
		else if(UserSettingsManager.getBgt60Processor().getRxMask() != optimalBgt60Configuration.rxMask)
		{
			ApplicationLogger.getInstance().warning("RxMask (" + UserSettingsManager.getBgt60Processor().getRxMask() + ") is different from optimal (" + optimalBgt60Configuration.rxMask + ")");
			return false;
		}
		else if(UserSettingsManager.getBgt60Processor().getTxPower() != optimalBgt60Configuration.txPower)
		{
			ApplicationLogger.getInstance().warning("TxPower (" + UserSettingsManager.getBgt60Processor().getTxPower() + ") is different from optimal (" + optimalBgt60Configuration.txPower + ")");
			return false;
		}
		else if(ifGainDb != optimalBgt60Configuration.ifGainDb)
		{
			ApplicationLogger.getInstance().warning("IfGainDB (" + ifGainDb+ ") is different from optimal (" + optimalBgt60Configuration.ifGainDb + ")");
			return false;
		}
		else if (maximumRange != UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE)
		{
			ApplicationLogger.getInstance().warning("maximumRange (" + maximumRange+ ") is different from optimal (" + UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE + ")");
			return false;
		}
		else if (numberOfSegments != UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS)
		{
			ApplicationLogger.getInstance().warning("numberOfSegments (" + numberOfSegments+ ") is different from optimal (" + UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS + ")");
			return false;
		}
		else if (fieldOfViewValues[0] != UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW)
		{
			ApplicationLogger.getInstance().warning("fieldOfViewValues[0] (" + fieldOfViewValues[0]+ ") is different from optimal (" + UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW + ")");
			return false;
		}
		else if (fieldOfViewValues[1] != UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW)
		{
			ApplicationLogger.getInstance().warning("fieldOfViewValues[1] (" + fieldOfViewValues[1]+ ") is different from optimal (" + UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW + ")");
			return false;
		}
		else if (fieldOfViewValues[2] != UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW)
		{
			ApplicationLogger.getInstance().warning("fieldOfViewValues[2] (" + fieldOfViewValues[2]+ ") is different from optimal (" + UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW + ")");
			return false;
		}
		else if (sensitivity != UserSettingsManager.DEFAULT_SEGMENTATION_SENSITIVITY)
		{
			ApplicationLogger.getInstance().warning("sensitivity (" + sensitivity+ ") is different from optimal (" + UserSettingsManager.DEFAULT_SEGMENTATION_SENSITIVITY + ")");
			return false;
		}
		else if (staticTargetRemoval != UserSettingsManager.DEFAULT_STATIC_TARGET_REMOVAL)
		{
			ApplicationLogger.getInstance().warning("staticTargetRemoval (" + staticTargetRemoval+ ") is different from optimal (" + UserSettingsManager.DEFAULT_STATIC_TARGET_REMOVAL + ")");
			return false;
		}
		else if (segmentHysteresisEnabled != UserSettingsManager.DEFAULT_SEGMENT_HYSTERESIS_ENABLED)
		{
			ApplicationLogger.getInstance().warning("segmentHysteresisEnabled (" + segmentHysteresisEnabled+ ") is different from optimal (" + UserSettingsManager.DEFAULT_SEGMENT_HYSTERESIS_ENABLED + ")");
			return false;
		}
		return true;
	}

	/**
	 * Only the pending application values are reset, and the applied copies stay until apply runs.
	 * The optimal radar configuration is then handed to the Bgt60 processor together with the
	 * device.
	 */
	@Override
	public void loadOptimalConfiguration(Device device)
	{
		maximumRange = UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE;
		numberOfSegments = UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS;
		fieldOfViewValues = new double[] {
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW,
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW,
				UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW };
		sensitivity = UserSettingsManager.DEFAULT_SEGMENTATION_SENSITIVITY;
		staticTargetRemoval = UserSettingsManager.DEFAULT_STATIC_TARGET_REMOVAL;
		segmentHysteresisEnabled = UserSettingsManager.DEFAULT_SEGMENT_HYSTERESIS_ENABLED;
		
		UserSettingsManager.getBgt60Processor().setConfiguration(optimalBgt60Configuration, device);
	}

	@Override
	public OptimalBgt60Configuration getOptimalBgt60Configuration() {
		return optimalBgt60Configuration;
	}

	/**
	 * The title is stored in titleText as well, so later process calls keep showing it.
	 */
	@Override
	public void setNonOptimalSettingsUsed()
	{
		titleText=SubApplicationsStateMachine.NON_OPTIMAL_SETTINGS;
		for(SegmentationView gui : segmentationViewGuis)
			gui.setPlotTitle(titleText);
	}

	@Override
	public void resetNonOptimalSettingsUsed()
	{
		titleText=getDefaultPolarPlotTitleText();
		for(SegmentationView gui : segmentationViewGuis)
			gui.setPlotTitle(titleText);
	}

	/**
	 * True only for masks with exactly two of the three low bits set.
	 */
	protected boolean areThereExactlyTwoAntennas(int rxMask)
	{
		if((rxMask == 3) || (rxMask == 5) || (rxMask == 6))
			return true; //0b011 0b101 0b110
		else 
			return false;
	}

	/**
	 * The room left for one segment is 120 minus the sum of every other width. Choices are taken
	 * in ascending order until one exceeds that room. For {60, 30, 30} and index 1, the others sum
	 * to 90, so 15 to 30 are kept. If the others exceed 105 the list is empty.
	 */
	protected ArrayList<Double> limitFieldOfViewChoices(ArrayList<Double> choices, double[] segmentAngles, int index)
	{
		double remainingAngle = 0.0;
		for(double angle : segmentAngles)
			remainingAngle += angle;
		remainingAngle -= segmentAngles[index];
		remainingAngle = MAXIMUM_FIELD_OF_VIEW - remainingAngle;

		ArrayList<Double> limitedChoices = new ArrayList<Double>();
		for(double choiceValue : choices)
		{
			if(choiceValue > remainingAngle)
			{
				break;
			}
			else
			{
				limitedChoices.add(choiceValue);
			}
		}
		
		return limitedChoices;
	}
	
	//
	// Public M's.
	//
	
	public void apply()
	{
		saveCurrentlyUsedValues();
		
		updatePolarAngle();
		
		allowFieldOfViewBackgroundsToClear();

		process();
	}
	
	/**
	 * The live pending array is returned, so writes into it change the pending widths.
	 */
	public double[] getFieldOfViewValues()
	{
		return fieldOfViewValues;
	}
	
	/**
	 * The cast to int truncates the sum of applied widths. {40, 40, 40} gives 120.
	 */
	public void updatePolarAngle()
	{
		if(!segmentationViewGuis.isEmpty())
		{
			for(SegmentationView gui : segmentationViewGuis)
				gui.setVisiblePlotAngle((int)getCurrentlyUsedTotalSegmentsAngle());
		}
	}
	
	/**
	 * apply calls this, and setNumberOfSegments calls it when the count matches the applied count
	 * again.
	 */
	protected void allowFieldOfViewBackgroundsToClear()
	{
		for(FieldOfViewSegmentation gui : fieldOfViewSegmentationGuis)
		{
			gui.allowBackgroundClearing();
		}
	}

	/**
	 * setNumberOfSegments calls this after replacing the widths with an even split.
	 */
	protected void forbidFieldOfViewBackgroundsToClear()
	{
		for(FieldOfViewSegmentation gui : fieldOfViewSegmentationGuis)
		{
			gui.forbidBackgroundClearing();
		}
	}
	
	/**
	 * Truncates toward zero at the given precision through the long cast, so 1.239 with factor 100
	 * becomes 123 / 100 = 1.23.
	 */
	protected double floorToFormattedValue(double value, int precisionFactor)
	{
		return (double)((long)(value * precisionFactor)) / precisionFactor;
	}

	/**
	 * Adds one step only when truncation changed the value, so 1.231 with factor 100 gives 1.23 +
	 * 0.01 = 1.24, while 1.5 stays 1.5.
	 */
	protected double ceilToFormattedValue(double value, int precisionFactor)
	{
		double formatted = (double)((long)(value * precisionFactor)) / precisionFactor;
		return value == formatted ? formatted : formatted + 1.0 / precisionFactor;
	}

	//
	// Get/Set M's.
	//
	
	public void setMaximumRangeSegmentationGui(MaximumRangeSegmentation input)
	{
		maximumRangeSegmentationGui = input;
	}
	
	public void setNumberOfSegmentsSegmentationGui(NumberOfSegmentsSegmentation input)
	{
		numberOfSegmentsSegmentationGui = input;
	}
	
	/**
	 * An index equal to the list size appends and any lower index replaces, so widgets must first
	 * be registered in order from 0. A larger index makes ArrayList.set throw.
	 */
	public void setFieldOfViewSegmentGui(FieldOfViewSegmentation input, int segmentIndex)
	{
		if(fieldOfViewSegmentationGuis.size() == segmentIndex)
		{
			fieldOfViewSegmentationGuis.add(input);
		}
		else
		{
			fieldOfViewSegmentationGuis.set(segmentIndex, input);
		}
	}

	public void setSegmentationSensitivityGui(SensitivitySegmentation input)
	{
		segmentationSensitivityGui = input;
	}

	public void setSegmentationSegmentHysteresisGui(SegmentHysteresisSegmentation input)
	{
		segmentationSegmentHysteresisGui = input;
	}

	
	public void setStaticTargetRemovalGui(StaticTargetRemovalSegmentation input)
	{
		segmentationStaticTargetRemovalGui = input;
	}
	
	/**
	 * The global polar angle is set to the plot maximum first. updatePolarAngle then narrows each
	 * view to the applied total, and process fills in the data and title.
	 */
	public void addSegmentationViewGui(SegmentationView input) 
	{
		segmentationViewGuis.add(input);
		UserSettingsManager.getInstance().setPolarAngle(PolarPlot.MAX_POLAR_ANGLE);
		updatePolarAngle();
		process();
	}

	public void removeSegmentationViewGui(SegmentationView input)
	{
		if(segmentationViewGuis.contains(input))
			segmentationViewGuis.remove(input);
	}

	/**
	 * Lists the fields declared by the runtime class. Arrays print through String.valueOf as type
	 * and hash, not contents, and fields whose read fails are skipped.
	 */
	@Override
	public String toString()
	{
		String ret = getClass().getSimpleName() + ":";
		
		for (Field f : getClass().getDeclaredFields())
		{
			try
			{
				ret += "\n   " + f.getName() + ": " + String.valueOf(f.get(this));
			}
			catch (IllegalArgumentException | IllegalAccessException e){}
		}
		
		ret += "\n";
		
		return ret;
	}	
	
	public double getMaximumRange() 
	{
		return maximumRange;
	}

	public void setMaximumRange(double value) 
	{
		maximumRange =  value;
	}
	
	/**
	 * Copies the widths element by element into an array of its own, reallocated only when the
	 * lengths differ. Later edits to the pending array therefore do not reach the applied one.
	 */
	protected void saveCurrentlyUsedValues()
	{
		currentlyUsedMaximumRange = maximumRange;
		currentlyUsedNumberOfSegments = numberOfSegments;
		if(fieldOfViewValues.length != currentlyUsedFieldOfViewValues.length)
			currentlyUsedFieldOfViewValues = new double[fieldOfViewValues.length];
		for(int i = 0; i < fieldOfViewValues.length; ++i)
		{
			currentlyUsedFieldOfViewValues[i] = fieldOfViewValues[i];
		}

		currentlyUsedSensitivity = sensitivity;
		currentlyUsedStaticTargetRemoval = staticTargetRemoval;
		currentlyUsedSegmentHysteresisEnabled = segmentHysteresisEnabled;
	}
	
	public double getCurrentlyUsedMaximumRange()
	{
		return currentlyUsedMaximumRange;
	}

	public int getCurrentlyUsedNumberOfSegments()
	{
		return currentlyUsedNumberOfSegments;
	}
	
	public double[] getCurrentlyUsedFieldOfViewValues()
	{
		return currentlyUsedFieldOfViewValues;
	}

	/**
	 * An index past the applied widths yields 0.0, which process uses for segments added since the
	 * last apply.
	 */
	public double getCurrentlyUsedFieldOfViewValue(int segmentIndex)
	{
		if(segmentIndex < currentlyUsedFieldOfViewValues.length)
		{
			return currentlyUsedFieldOfViewValues[segmentIndex];
		}
		return 0.0;
	}

	public int getCurrentlyUsedSensitivity()
	{
		return currentlyUsedSensitivity;
	}

	public int getCurrentlyUsedStaticTargetRemoval()
	{
		return currentlyUsedStaticTargetRemoval;
	}
	public int getCurrentlyUsedSegmentHysteresisEnabled()
	{
		return currentlyUsedSegmentHysteresisEnabled;
	}
	
	public int getNumberOfSegments() 
	{
		return numberOfSegments;
	}
	
	/**
	 * A count below the minimum is ignored, with no upper check here. Widget i is shown when i <
	 * count, and widget 0 must exist for the layout update. A new count replaces the widths with
	 * 120 split evenly by integer division, so 3 segments gives 40 each, and forbids background
	 * clearing.
	 */
	public void setNumberOfSegments(int value)
	{

		if(value >= UserSettingsManager.MINIMUM_SEGMENTATION_NUMBER_OF_SEGMENTS)
		{
			numberOfSegments = value;
			
			for(int i = 0; i < fieldOfViewSegmentationGuis.size(); ++i)
			{
				fieldOfViewSegmentationGuis.get(i).setVisible(numberOfSegments > i);
			}
			if(fieldOfViewSegmentationGuis.get(0) != null)
				fieldOfViewSegmentationGuis.get(0).updateLayout();

			if(fieldOfViewValues.length != numberOfSegments)
			{
				fieldOfViewValues = new double[numberOfSegments];
				for(int i = 0; i < numberOfSegments; ++i)
					fieldOfViewValues[i] = MAXIMUM_FIELD_OF_VIEW / numberOfSegments;

				forbidFieldOfViewBackgroundsToClear();
			}
		}

		// This runs even when the value was rejected, so returning to the applied count always
		// lets backgrounds clear.
		if(numberOfSegments == currentlyUsedNumberOfSegments)
		{
			allowFieldOfViewBackgroundsToClear();
		}

	}
	
	/**
	 * Indexes past the pending array are ignored, and the value itself is not range checked.
	 */
	public void setFieldOfViewValue(int segmentIndex, double value)
	{
		if(segmentIndex < fieldOfViewValues.length)
		{
			fieldOfViewValues[segmentIndex] = value;
		}

	}

	public int getSensitivity() {
		return sensitivity;
	}

	public void setSensitivity(int value) 
	{
		sensitivity =  value;
	}
	
	public int getStaticTargetRemoval() {
		return staticTargetRemoval;
	}

	public void setStaticTargetRemoval(int value) 
	{
		staticTargetRemoval =  value;
	}
	
	public int getSegmentHysteresisEnabled() {
		return segmentHysteresisEnabled;
	}

	public void setSegmentHysteresisEnabled(int value) 
	{
		segmentHysteresisEnabled =  value;
	}

	public int getNumberOfTrailingDots() {
		return numberOfTrailingDots;
	}

	/**
	 * Changing the trail length first clears every existing target trail, so earlier history is
	 * dropped. Only then is the new length stored.
	 */
	public void setNumberOfTrailingDots(int value) 
	{
		numberOfTrailingDots = 0;
		clearTrailingDots();
		numberOfTrailingDots =  value;
	}

	protected void clearTrailingDots() 
	{
		for (SegmentationTarget t : targets) 
		{
			t.clearTrailingDots();
		}
	}

	public boolean areTargetsAndHistoryVisible() {
		return showTargetsAndHistory;
	}

	public void setTargetsAndHistoryVisible(boolean visible) {
		showTargetsAndHistory = visible;
	}
	
	public boolean isHighlightingSegmentsWithTargetOn() {
		return highlightSegmentsWithTarget;
	}

	public void setHighlightSegmentsWithTarget(boolean visible) {
		highlightSegmentsWithTarget = visible;
	}

	/**
	 * Sums every applied width, including any beyond the applied segment count.
	 */
	public double getCurrentlyUsedTotalSegmentsAngle()
	{
		double sum = 0.0;
		for(double angle : currentlyUsedFieldOfViewValues)
			sum = sum + angle;
		return sum;
	}
	
	/**
	 * Reads the whole file as one JSON object. Each radar value is written to the device endpoint
	 * and then read back into the Bgt60 processor, so the processor holds the value the endpoint
	 * kept. A wrong application name only warns and loading continues. Any missing key raises
	 * JSONException, and values set before it stay. The final calls refresh the processor, the
	 * algorithm, this processor and the global settings in that order.
	 */
	public void loadConfigurationString(Device device, String filename)
	{
		String content;
		try
		{
			content = new String(Files.readAllBytes(Paths.get(filename)));
			JSONObject segConfig = new JSONObject(content);

			// Check application name.
			String appName = segConfig.getString("IFX_APPLICATION_NAME");
			if(!appName.equals("Segmentation")) {
				ApplicationLogger.getInstance().error("IFX_APPLICATION_NAME says: " + appName + ", but we expect it to say: Segmentation");
				Utils.showErrorMessageDialog("Wrong configuration file selected!", "Application JSON configuration field 'IFX_APPLICATION_NAME' does not match Segmentation application.");
			}
			
			// Get application configuration and set BGT radar parameters
			double rangeResolution = segConfig.getDouble("IFX_RANGE_RESOLUTION_M");
			// Out-of-range values fall back to 0.15 m after a dialog. For example, 2.0 exceeds 1.0
			// and is replaced.
			rangeResolution = checkLimits(rangeResolution, MIN_IFX_RANGE_RESOLUTION_M, MAX_IFX_RANGE_RESOLUTION_M, DEFAULT_IFX_RANGE_RESOLUTION_M, "IFX_RANGE_RESOLUTION_M");
			device.getBgt60trxxcEndpoint().setRangeResolution(rangeResolution);
			UserSettingsManager.getBgt60Processor().setRangeResolution(device.getBgt60trxxcEndpoint().getRangeResolution());
			
			// The maximum, speed and frame rate values are passed to the endpoint without any
			// limit check here.
			device.getBgt60trxxcEndpoint().setMaxRange(segConfig.getDouble("IFX_MAX_RANGE_M"));
			UserSettingsManager.getBgt60Processor().setMaxRangeAndSelectedIndex(device.getBgt60trxxcEndpoint().getRangeResolution(), device.getBgt60trxxcEndpoint().getMaxRange());
			
			device.getBgt60trxxcEndpoint().setMaxSpeed(segConfig.getDouble("IFX_MAX_SPEED_M_S"));
			UserSettingsManager.getBgt60Processor().setMaximumSpeed(device.getBgt60trxxcEndpoint().getMaxSpeed());
			
			device.getBgt60trxxcEndpoint().setSpeedResolution(segConfig.getDouble("IFX_SPEED_RESOLUTION_M_S"));
			UserSettingsManager.getBgt60Processor().setSpeedResolutionAndSelectedIndex(device.getBgt60trxxcEndpoint().getMaxSpeed(),  device.getBgt60trxxcEndpoint().getSpeedResolution());
			
			device.getBgt60trxxcEndpoint().setFrameRate(segConfig.getDouble("IFX_FRAME_RATE_HZ"));
			UserSettingsManager.getBgt60Processor().setFrameRate(device.getBgt60trxxcEndpoint().getFrameRate());
			
			device.getFmcwEndpoint().getFmcwConfigurations()[0].txPower = segConfig.getInt("IFX_BGT_TX_POWER");
			UserSettingsManager.getBgt60Processor().setTxPower(segConfig.getInt("IFX_BGT_TX_POWER"));

			// The new mask is written only when the number differs from the device's current first
			// antenna. 3 maps to 0x04, 2 to 0x02, and any other number to 0x01.
			int antennaNum = segConfig.getInt("IFX_RX_ANTENNA_NUMBER");
			if( antennaNum != getFirstSelectedAntenna(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask) )
			{
				if( antennaNum == 3 )
					device.getBaseEndpoint().getFrameFormats()[0].rxMask = 0x04;
				else if( antennaNum == 2 )
					device.getBaseEndpoint().getFrameFormats()[0].rxMask = 0x02;
				else
					device.getBaseEndpoint().getFrameFormats()[0].rxMask = 0x01;
			}
			
			// Get baseband gains configuration.
			BasebandConfiguration bgt6configuration = device.getBgt6xEndpoint().getBasebandConfiguration();
			// The gain is clamped to 18 to 60 dB, with the settings' default IF gain as the
			// fallback.
			int ifx_if_gain_db = checkLimits(segConfig.getInt("IFX_IF_GAIN_DB"), 18, 60, UserSettingsManager.getInstance().getDefaultIfGain(), "IFX_IF_GAIN_DB");
			// Multiples of 5 from 30 on are reached from the 30 dB base and other values from the
			// 18 dB base. For example, 33 gives hp 0 and VGA (33-18)/5 = 3, and 40 gives hp 1 and
			// VGA 2.
			if( ifx_if_gain_db%5 == 0 && ifx_if_gain_db >= 30 ){
				bgt6configuration.hpGain1 = bgt6configuration.hpGain2 = bgt6configuration.hpGain3 = bgt6configuration.hpGain4 = 1;
				bgt6configuration.vgaGain1 = bgt6configuration.vgaGain2 = bgt6configuration.vgaGain3 = bgt6configuration.vgaGain4 = (ifx_if_gain_db - 30) / 5;
			}
			else{
				bgt6configuration.hpGain1 = bgt6configuration.hpGain2 = bgt6configuration.hpGain3 = bgt6configuration.hpGain4 = 0;
				bgt6configuration.vgaGain1 = bgt6configuration.vgaGain2 = bgt6configuration.vgaGain3 = bgt6configuration.vgaGain4 = (ifx_if_gain_db - 18) / 5;
			}
			// Recomputes the gain from the chosen steps, so the stored value is one the hardware
			// can reach. For example, 34 gives hp 0 and VGA (34 - 18) / 5 = 3, which is stored as
			// 33.
			ifx_if_gain_db = 18 * (1 - bgt6configuration.hpGain1) + 30 * bgt6configuration.hpGain1 + 5 * bgt6configuration.vgaGain1;
			UserSettingsManager.getInstance().setIfGain(ifx_if_gain_db);

			// Get segmentation application parameters
			double maxDetectionRange = segConfig.getDouble("IFX_SEGMENT_MAX_RANGE_M");
			maxDetectionRange = checkLimits(maxDetectionRange, maxRangeLowerLimit, maxRangeUpperLimit, UserSettingsManager.DEFAULT_SEGMENTATION_MAXIMUM_RANGE, "IFX_SEGMENT_MAX_RANGE_M");
			setMaximumRange(maxDetectionRange);
			
			// A mismatch is only reported. The file's value is not used, and MAXIMUM_FIELD_OF_VIEW
			// stays in force.
			double maxFOV = segConfig.getDouble("IFX_MAX_FOV_DEGREES");
			checkExactValue(maxFOV, MAXIMUM_FIELD_OF_VIEW, "IFX_MAX_FOV_DEGREES");
			
			int numSegments = segConfig.getInt("IFX_NUM_SEGMENTS");
			numSegments = checkLimits(numSegments, UserSettingsManager.MINIMUM_SEGMENTATION_NUMBER_OF_SEGMENTS, UserSettingsManager.MAXIMUM_SEGMENTATION_NUMBER_OF_SEGMENTS, UserSettingsManager.DEFAULT_SEGMENTATION_NUMBER_OF_SEGMENTS, "IFX_NUM_SEGMENTS");
			// setNumberOfSegments updates widget visibility, and the even split it may create is
			// replaced just below by the widths from the file.
			setNumberOfSegments(numSegments);
			
			fieldOfViewValues = new double[numberOfSegments];
			String widthValues = "";
			widthValues = segConfig.getString("IFX_SEGMENT_WIDTH_DEGREES");
			// Drops the first and last characters, the brackets, then splits on commas.
			// "[40.0,40.0,40.0]" yields three entries, and the string must hold at least
			// numberOfSegments of them.
			widthValues = widthValues.substring(1, widthValues.length() - 1);
			String[] fieldOfViewStringValues = widthValues.split(",");
			for(int i = 0; i < numberOfSegments; ++i)
			{
				double fovValue = Double.parseDouble(fieldOfViewStringValues[i]);
				// Each width is clamped to 15 to 120 degrees, and checkFieldOfViewValuesLimits
				// then checks their total.
				fovValue = checkLimits(fovValue, 15.0, MAXIMUM_FIELD_OF_VIEW, UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW, "IFX_SEGMENT_WIDTH_DEGREES");
				fieldOfViewValues[i] = fovValue;
			}
			checkFieldOfViewValuesLimits(fieldOfViewValues);
			
			// This local shadows the field, and setSensitivity stores the clamped value into the
			// field.
			int sensitivity = segConfig.getInt("IFX_DETECTION_SENSITIVITY");
			sensitivity = checkLimits(sensitivity, 1, 3, UserSettingsManager.DEFAULT_SEGMENTATION_SENSITIVITY, "IFX_DETECTION_SENSITIVITY");
			setSensitivity(sensitivity);

			int removal = segConfig.getInt("IFX_STATIC_TARGET_REMOVAL");
			removal = checkLimits(removal, 1, 3, UserSettingsManager.DEFAULT_STATIC_TARGET_REMOVAL, "IFX_STATIC_TARGET_REMOVAL");
			setStaticTargetRemoval(removal);
			
			int hysteresis = segConfig.getInt("IFX_HYSTERESIS");
			hysteresis = checkLimits(hysteresis, 0, 1, UserSettingsManager.DEFAULT_SEGMENT_HYSTERESIS_ENABLED, "IFX_HYSTERESIS");
			setSegmentHysteresisEnabled(hysteresis);
			
			UserSettingsManager.getBgt60Processor().process();
			UserSettingsManager.getInstance().notifyFrameIntervalForBgtStandardMode(); // informs algo about frame rate change (if applicable)
			process();
			
			UserSettingsManager.getInstance().apply();
			
		}
		catch (IOException e) 
		{
			e.printStackTrace();
			ApplicationLogger.getInstance().error("Configuration file could not be read: " + e.getMessage());
			Utils.showErrorMessageDialog("Configuration not loaded", "Configuration file could not be read: " + filename);
		}
		catch (JSONException e) 
		{
			ApplicationLogger.getInstance().error("IFX_APPLICATION_NAME is missing. If this is old JSON configuration file, backward compatibility is not supported.");
			Utils.showErrorMessageDialog("Wrong configuration file selected!", "Application JSON configuration file must contain field 'IFX_APPLICATION_NAME' and the value of this field must match active application. If you are trying to load old JSON file, unfortunately backward compatibility is not supported.");
		}
	}
	
	/**
	 * Radar values are read from the device endpoints, while application values come from the
	 * applied copies, not the pending ones. The JSON is built by concatenation, with the widths
	 * written as a quoted bracketed list that loadConfigurationString can split again.
	 */
	public void saveConfigurationString(Device device, String filename)
	{
		// Build the JSON text for the current configuration.
		String saveString = "";
		try {
			
			int ifx_bgt_tx_power = device.getFmcwEndpoint().getDeviceFmcwConfigurations()[0].txPower;
			int ifx_rx_antenna_number = getFirstSelectedAntenna(device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask);
			BasebandConfiguration bgt6configuration = device.getBgt6xEndpoint().getDeviceBasebandConfiguration();
			// Same gain formula as isDeviceConfigurationOptimal, but it reads the device baseband
			// configuration.
			int ifx_if_gain_db = (bgt6configuration.hpGain1 != 0 ? 30 : 18) + 5 * bgt6configuration.vgaGain1;
			String width = "[";
			for(int i = 0; i < getCurrentlyUsedFieldOfViewValues().length; ++i)
			{
				width += getCurrentlyUsedFieldOfViewValues()[i];
				if(i < (getCurrentlyUsedFieldOfViewValues().length - 1))
				{
					width += ",";
				}
			}
			width += "]";
			
			saveString += "{\n";
			saveString += "\t\"IFX_APPLICATION_NAME\": \"Segmentation\",\n";
			saveString += "\n";
			saveString += "\t\"IFX_RANGE_RESOLUTION_M\": " + device.getBgt60trxxcEndpoint().getRangeResolution() + ",\n";
			saveString += "\t\"IFX_MAX_RANGE_M\": " + device.getBgt60trxxcEndpoint().getMaxRange()+ ",\n";
			saveString += "\t\"IFX_SPEED_RESOLUTION_M_S\": " + device.getBgt60trxxcEndpoint().getSpeedResolution()+ ",\n";
			saveString += "\t\"IFX_MAX_SPEED_M_S\": " + device.getBgt60trxxcEndpoint().getMaxSpeed() + ",\n";
			saveString += "\t\"IFX_FRAME_RATE_HZ\": " + device.getBgt60trxxcEndpoint().getFrameRate() + ",\n";
			saveString += "\t\"IFX_BGT_TX_POWER\": " + ifx_bgt_tx_power + ",\n";
			saveString += "\t\"IFX_RX_ANTENNA_NUMBER\": " + ifx_rx_antenna_number+ ",\n";
			saveString += "\t\"IFX_IF_GAIN_DB\": " + ifx_if_gain_db + ",\n";
			saveString += "\n";
			saveString += "\t\"IFX_SEGMENT_MAX_RANGE_M\": " + getCurrentlyUsedMaximumRange() + ",\n";
			saveString += "\t\"IFX_MAX_FOV_DEGREES\": " + MAXIMUM_FIELD_OF_VIEW + ",\n";
			saveString += "\t\"IFX_NUM_SEGMENTS\": " + getCurrentlyUsedNumberOfSegments() + ",\n";
			saveString += "\t\"IFX_SEGMENT_WIDTH_DEGREES\": \"" + width + "\",\n";
			saveString += "\t\"IFX_DETECTION_SENSITIVITY\": " + getCurrentlyUsedSensitivity() + ",\n";
			saveString += "\t\"IFX_STATIC_TARGET_REMOVAL\": " + getCurrentlyUsedStaticTargetRemoval() + ",\n";
			saveString += "\t\"IFX_HYSTERESIS\": " + getCurrentlyUsedSegmentHysteresisEnabled() + ",\n";
			
			saveString += "}";
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		// Save to file.
		try {
			Files.write(Paths.get(filename), saveString.getBytes());
		} catch (IOException | JSONException e) {
			e.printStackTrace();
			ApplicationLogger.getInstance().error("Configuration file could not be written: " + e.getMessage());
			Utils.showErrorMessageDialog("Configuration not saved", "Configuration file could not be written: " + filename);
		}
	}
	
	/**
	 * Maps a mask to an antenna number by thresholds: above 3 gives 3, 2 or 3 gives 2, and
	 * anything else gives 1. So mask 6 gives 3 and mask 3 gives 2.
	 */
	protected int getFirstSelectedAntenna( int rxMask )
	{
		if( rxMask > 3)
			return 3;
		else if( rxMask > 1 )
			return 2;
		else
			return 1;
	}
	
	/**
	 * Both bounds are inclusive. A value outside them is logged, reported in a dialog and replaced
	 * by the default.
	 */
	protected double checkLimits(double value, double min, double max, double def, String param)
	{
		if((value > max) || (value < min)) {
			ApplicationLogger.getInstance().warning(param + " out of bounds! Setting to default.");
			Utils.showErrorMessageDialog("Broken Limits", "Parameter "+param+" from JSON file has value: " + value + ", which is out of bounds [" + min + ", " + max + "]. \nSetting to default value: " + def + ".");
			value = def;
		}
		return value;
	}
	
	/**
	 * Integer version with the same inclusive bounds and fallback.
	 */
	protected int checkLimits(int value, int min, int max, int def, String param)
	{
		if((value > max) || (value < min)) {
			ApplicationLogger.getInstance().warning(param + " out of bounds! Setting to default.");
			Utils.showErrorMessageDialog("Broken Limits", "Parameter "+param+" from JSON file has value: " + value + ", which is out of bounds [" + min + ", " + max + "]. \nSetting to default value: " + def + ".");
			value = def;
		}
		return value;
	}
	
	/**
	 * Only logs and shows a dialog. Nothing is returned, so the caller's value is unchanged.
	 */
	protected void checkExactValue(double value, double expectedValue, String param)
	{
		if(value != expectedValue) {
			ApplicationLogger.getInstance().warning(param + " is different from the expected value! Setting to the expected value.");
			Utils.showErrorMessageDialog("Broken Limits", "Parameter "+param+" from JSON file has value: " + value + ", which is different than the expected value [" + expectedValue + "]. \nSetting it to the expected value: " + expectedValue + ".");
		}
	}
	
	/**
	 * Changes the given array in place. A total of exactly 120 passes, and anything above resets
	 * every entry to the default width.
	 */
	protected void checkFieldOfViewValuesLimits(double[] fieldOfViewValues)
	{
		double sum = 0.0;
		for(double value : fieldOfViewValues)
		{
			sum += value;
		}
		if(sum > MAXIMUM_FIELD_OF_VIEW)
		{
			ApplicationLogger.getInstance().warning("Total sum af all IFX_SEGMENT_WIDTH_DEGREES is out of bounds! Setting to default.");
			Utils.showErrorMessageDialog("Broken Limits", "Total sum af all IFX_SEGMENT_WIDTH_DEGREES from JSON file is: " + sum + ", which is bigger than " + MAXIMUM_FIELD_OF_VIEW + ". \nSetting all to default value: " + UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW + ".");
			for(int i = 0; i < fieldOfViewValues.length; ++i)
			{
				fieldOfViewValues[i] = UserSettingsManager.DEFAULT_SEGMENTATION_FIELD_OF_VIEW;
			}
		}
	}
	
	//
	// Process SDK result (received from the algorithm).
	//

	@Override
	public void processSdkResult(SdkResult sdkResult) 
	{
		long profilingStartTime = System.currentTimeMillis();
		
		if( (sdkResult.segmentationSegmentsData == null) || (sdkResult.segmentationTracksData == null)) 
		{
			ApplicationLogger.getInstance().severe("SegmentationProcessor processSdkResult sdkResult.segmentationSegmentsData or sdkResult.segmentationTracksData is null");
			return;
		}
		
		synchronized(ifxRadarSDK.class) {

			float[] segs = sdkResult.segmentationSegmentsData;
			// Only the shorter of the two lengths is written, and any remaining flags keep their
			// old values.
			for(int i = 0; (i < highlightedSegments.length) && (i < segs.length); ++i)
				{
					highlightedSegments[i] = (segs[i] != 0.0) ? true : false;
					ApplicationLogger.getInstance().finer("Segment " + i + ": " + segs[i]);
				}

			float[] tracks = sdkResult.segmentationTracksData;
			ArrayList<Float> filteredTracks = new ArrayList<Float>();
			for(int i = 0; i < tracks.length; ++i) //remove elements where label 0 to keep only detected targets. 
			{
				// Groups start at indexes divisible by 4, and a group is kept only when its id is
				// nonzero. The reads at i + 1 to i + 3 need the array length to be a multiple of
				// 4.
				if(i % 4 == 0 && tracks[i] != 0.0 )
				{
					filteredTracks.add(tracks[i]);
					filteredTracks.add(tracks[i+1]);
					filteredTracks.add(tracks[i+2]);
					filteredTracks.add(tracks[i+3]);
				}
			}
		
			// Targets are rebuilt only when the count changes. Otherwise the existing objects are
			// updated, so their trailing dots carry over.
			if(targets.length != (filteredTracks.size() / 4)) //number of tagrets changed
			{
				targets = new SegmentationTarget[filteredTracks.size() / 4];
				for(int i = 0; i < targets.length; ++i)
				{
					// Each new target gets its label from the rounded id, with range and angle as
					// received and 0.0 as its last argument.
					targets[i] = new SegmentationTarget("" + Math.round(filteredTracks.get(4*i)), filteredTracks.get(4*i+1), filteredTracks.get(4*i+2), 0.0);
				}
			}
			else //number of tagrets stayed same
			{
				int dots = getNumberOfTrailingDots();
				for(int i = 0; i < targets.length; ++i)
				{
					float id = filteredTracks.get(4*i);
					targets[i].setLabel("" + Math.round(id));
					// Range becomes a percentage of the applied maximum range, so 2.5 m with a 5.0
					// m maximum gives 50.0.
					targets[i].setRange(filteredTracks.get(4*i+1) * 100.0f / currentlyUsedMaximumRange, dots);
					targets[i].setAngle(filteredTracks.get(4*i+2), dots);
					// The color cycles by id through the palette, so id 7 with a five-entry
					// palette picks entry 2.
					targets[i].setColor(SegmentationTarget.targetColors[Math.round(id % SegmentationTarget.targetColors.length)]);
					ApplicationLogger.getInstance().fine("Tagret id: " + filteredTracks.get(4*i) + ", range: " + filteredTracks.get(4*i+1) + ", angle: " + filteredTracks.get(4*i+2) + ", speed: " + filteredTracks.get(4*i+3));
				}
			}
			
			if(targets.length == 0)
				ApplicationLogger.getInstance().finer("No Tagrets were detected");
		
		}//end of synchronized ifxRadarSDK.class

		
		// The measured time includes any wait for the SDK lock.
		long diff = System.currentTimeMillis() - profilingStartTime;
		UserSettingsManager.getInstance().getTimeProfilingInstance().updateSegmentationProcessDataTime(diff);
	}
	
	@Override
	public String getGuiId()
	{
		return "com.zalrilio.tb.tool.radargui.rcp.part.segmentationview";
	}
	
	public String getDefaultPolarPlotTitleText()
	{
		return "Segmentation";
	}	
	
	/**
	 * Sends the same view data as process, without touching the settings widgets or the title.
	 */
	@Override
	public void draw()
	{
		if(!segmentationViewGuis.isEmpty())
		{
			for(SegmentationView gui : segmentationViewGuis)
				gui.setValueInGui(currentlyUsedMaximumRange, currentlyUsedFieldOfViewValues, fieldOfViewValues, highlightedSegments, targets);
		}		
	}
}
