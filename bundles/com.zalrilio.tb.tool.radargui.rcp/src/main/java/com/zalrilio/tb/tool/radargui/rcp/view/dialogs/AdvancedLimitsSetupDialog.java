/*
 * Dialog for editing six radar limits (range resolution upper limit, max range upper limit, max
 * speed lower limit, speed resolution lower limit, center frequency and bandwidth) and passing
 * them to UserSettingsManager. addSettings builds the input components, reads the current values
 * from the Bgt60 processor into the double fields and copies them into the components with
 * populateValues. loadDefaultValues refills the same fields from the defaults. The four range and
 * speed values are shown scaled by the processor's unit factors and are divided back by the same
 * factors in apply, while both frequency values stay in GHz throughout.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.Bandwidth;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.CenterFrequency;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.MaxRangeUpperLimitComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.MaximumSpeedLowerLimitComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.RangeResolutionUpperLimitComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpeedResolutionLowerLimitComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class AdvancedLimitsSetupDialog extends SettingsDialog
{
	private static final String DIALOG_TITLE = "Advanced Limits Settings";
	private static final String ADVANCED_LIMITS_TITLE = "Limits Settings";

	/**
	 * Input components created in addSettings; they stay null until then, so apply and
	 * populateValues depend on createContext having run first.
	 */
	protected RangeResolutionUpperLimitComponent rangeResolutionUpperLimitText = null;
	protected MaxRangeUpperLimitComponent maxRangeUpperLimitText = null;
	protected MaximumSpeedLowerLimitComponent maximumSpeedLowerLimitText = null;
	protected SpeedResolutionLowerLimitComponent speedResolutionLowerLimitText = null;
	protected CenterFrequency centerFrequencyText = null;
	protected Bandwidth bandwidthText = null;

	/**
	 * Working copies of the values shown in the components. The initializers hold the unscaled
	 * defaults; addSettings and loadDefaultValues replace them before populateValues copies them
	 * into the fields.
	 */
	protected double rangeResolutionUpperLimit = UserSettingsManager.DEFAULT_RANGE_RESOLUTION_UPPER_LIMIT;
	protected double maxRangeUpperLimit = UserSettingsManager.DEFAULT_MAX_RANGE_UPPER_LIMIT;
	protected double maximumSpeedLowerLimit = UserSettingsManager.DEFAULT_MAX_SPEED_LOWER_LIMIT;
	protected double speedResolutionLowerLimit = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_LOWER_LIMIT;
	protected double centerFreqeuncy = UserSettingsManager.CENTER_RF_FREQUENCY_GHZ;
	protected double bandwidth = UserSettingsManager.MAXIMUM_BANDWIDTH_GHZ;

	protected Button btnLoadDefaults;
	protected SelectionAdapter loadDefaultsBtnSelectionAdapter;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param stateMachine
	 */
	public AdvancedLimitsSetupDialog(Shell parent, StateMachine stateMachine)
	{
		super(parent, stateMachine);
		dialogTitle = DIALOG_TITLE;

		
		// The shell closes only when apply succeeds. On failure a warning is shown and the dialog
		// stays open.
		okBtnSelectionAdapter = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				// isBandwidthValid only shows a warning and throws nothing itself, so apply still
				// runs after a frequency warning; only a NullPointerException or
				// IllegalArgumentException keeps the dialog open.
				try
				{
					isBandwidthValid();
					apply();
				}
				catch (NullPointerException | IllegalArgumentException ex)
				{
					ex.printStackTrace();
					Utils.showWarningMessageDialogSync("One or more limit values are invalid. The settings were not applied.");
					return;
				}

				shell.close();
			}
		};

		loadDefaultsBtnSelectionAdapter = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent selectionevent)
			{
				loadDefaultValues();
			}
		};
	}

	/**
	 * Checks that the band centerFrequency ± bandwidth/2 stays within 58 to 63.2 and shows at most
	 * one warning, the upper bound taking precedence. Example: center 60.5 and bandwidth 5 give
	 * 58.0 to 63.0 and no warning, because both tests are strict; bandwidth 6 gives 57.5 to 63.5,
	 * which is out on both ends, yet only the "above" warning appears. It returns nothing, so
	 * callers cannot act on the outcome.
	 */
	protected void isBandwidthValid()
	{
		double centerFrequency = centerFrequencyText.getDoubleValue();
		double halfBandwidth = (bandwidthText.getDoubleValue()) / 2;

		if (centerFrequency + halfBandwidth > 63.2)
		{
			Utils.showWarningMessageDialogSync("This combination of center frequency and bandwidth is above max frequency");
		}
		else if (centerFrequency - halfBandwidth < 58)
		{
			Utils.showWarningMessageDialogSync("This combination of center frequency and bandwidth is below min frequency");
		}
	}

	/**
	 * Range and speed values are divided by their unit factors to undo the display scaling. For
	 * example, with a range unit factor of 100 an entry of 5 is passed as 0.05. Center frequency
	 * and bandwidth are passed unchanged. Exceptions from the components or the manager propagate
	 * to the caller.
	 */
	protected void apply()
	{
		UserSettingsManager.getInstance().loadAdvancedLimits(radarStateMachine.getCurrentDevice(), rangeResolutionUpperLimitText.getDoubleValue() / UserSettingsManager.getBgt60Processor().getRangeUnitFactor(), maxRangeUpperLimitText.getDoubleValue() / UserSettingsManager.getBgt60Processor().getRangeUnitFactor(),
			maximumSpeedLowerLimitText.getDoubleValue() / UserSettingsManager.getBgt60Processor().getSpeedUnitFactor(), speedResolutionLowerLimitText.getDoubleValue() / UserSettingsManager.getBgt60Processor().getSpeedUnitFactor(),
			centerFrequencyText.getDoubleValue(), bandwidthText.getDoubleValue());
	}

	@Override
	public void createContext()
	{
		// SWT keeps children in creation order, so the limits group appears first, then the Load
		// Defaults row, then the OK and Close buttons.
		addSettings();
		addLoadDefaultsButton();
		addOkCloseButtons();
	}

	protected void addLoadDefaultsButton()
	{
		Composite controlButtonComposite = new Composite(shell, SWT.NONE);
		controlButtonComposite.setLayout(new GridLayout(1, true));
		GridData gridData = new GridData(GridData.END, GridData.CENTER, true, false);
		controlButtonComposite.setLayoutData(gridData);

		btnLoadDefaults = DialogUtils.addButton(controlButtonComposite, "Load Defaults", SWT.NONE, gridData);
		btnLoadDefaults.addSelectionListener(loadDefaultsBtnSelectionAdapter);
		btnLoadDefaults.setToolTipText("Load default values to the fields without applying them");
	}

	protected void addSettings()
	{
		Group group = makeGroup(shell, ADVANCED_LIMITS_TITLE, SWT.NONE);

		rangeResolutionUpperLimitText = new RangeResolutionUpperLimitComponent(group, "Range Res. Upper Limit", "[" + UserSettingsManager.getBgt60Processor().getRangeUnit() + "]", UserSettingsManager.getBgt60Processor().getRangeUnitFactor());
		maxRangeUpperLimitText = new MaxRangeUpperLimitComponent(group, "Max Range Upper Limit", "[" + UserSettingsManager.getBgt60Processor().getRangeUnit() + "]", UserSettingsManager.getBgt60Processor().getRangeUnitFactor());
		maximumSpeedLowerLimitText = new MaximumSpeedLowerLimitComponent(group, "Max Speed Lower Limit", "[" + UserSettingsManager.getBgt60Processor().getSpeedUnit() + "]", UserSettingsManager.getBgt60Processor().getSpeedUnitFactor());
		speedResolutionLowerLimitText = new SpeedResolutionLowerLimitComponent(group, "Speed Res. Lower Limit", "[" + UserSettingsManager.getBgt60Processor().getSpeedUnit() + "]", UserSettingsManager.getBgt60Processor().getSpeedUnitFactor());
		centerFrequencyText = new CenterFrequency(group, "Center Frequency", "[GHz]");
		bandwidthText = new Bandwidth(group, "Bandwidth", "[GHz]");

		// These getters are used without scaling, whereas loadDefaultValues multiplies its
		// defaults by the unit factors.
		rangeResolutionUpperLimit = UserSettingsManager.getBgt60Processor().getRangeResolutionUpperLimitInCurrentUnit();
		maxRangeUpperLimit = UserSettingsManager.getBgt60Processor().getMaxRangeUpperLimitInCurrentUnit();
		maximumSpeedLowerLimit = UserSettingsManager.getBgt60Processor().getMaximumSpeedLowerLimitInCurrentUnit();
		speedResolutionLowerLimit = UserSettingsManager.getBgt60Processor().getSpeedResolutionLowerLimitInCurrentUnit();
		centerFreqeuncy = UserSettingsManager.getBgt60Processor().getCenterFrequencyAdvancedLimits();
		bandwidth = UserSettingsManager.getBgt60Processor().getBandwidthAdvancedLimits();

		populateValues();
	}

	/**
	 * Overwrites whatever the user has typed in the six fields.
	 */
	protected void populateValues()
	{
		rangeResolutionUpperLimitText.setValue(rangeResolutionUpperLimit);
		maxRangeUpperLimitText.setValue(maxRangeUpperLimit);
		maximumSpeedLowerLimitText.setValue(maximumSpeedLowerLimit);
		speedResolutionLowerLimitText.setValue(speedResolutionLowerLimit);
		centerFrequencyText.setValue(centerFreqeuncy);
		bandwidthText.setValue(bandwidth);
	}

	@Override
	protected void loadDefaultValues()
	{
		// The defaults are multiplied by the unit factors so they appear in the same units as the
		// components, the inverse of the division in apply. For example, a default of 0.05 with
		// factor 100 shows as 5. Nothing is stored until apply runs.
		rangeResolutionUpperLimit = UserSettingsManager.DEFAULT_RANGE_RESOLUTION_UPPER_LIMIT * UserSettingsManager.getBgt60Processor().getRangeUnitFactor();
		maxRangeUpperLimit = UserSettingsManager.DEFAULT_MAX_RANGE_UPPER_LIMIT * UserSettingsManager.getBgt60Processor().getRangeUnitFactor();
		maximumSpeedLowerLimit = UserSettingsManager.DEFAULT_MAX_SPEED_LOWER_LIMIT * UserSettingsManager.getBgt60Processor().getSpeedUnitFactor();
		speedResolutionLowerLimit = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_LOWER_LIMIT * UserSettingsManager.getBgt60Processor().getSpeedUnitFactor();
		centerFreqeuncy = UserSettingsManager.CENTER_RF_FREQUENCY_GHZ;
		bandwidth = UserSettingsManager.MAXIMUM_BANDWIDTH_GHZ;

		populateValues();
	}

	/**
	 * Unlike the OK adapter built in the constructor, this skips the frequency check and closes
	 * even when apply fails, because onApply swallows the exception.
	 */
	@Override
	public void onOk()
	{
		onApply();
		shell.close();
	}

	/**
	 * Exceptions from apply are only printed, so a failed apply gives the user no feedback here.
	 */
	@Override
	public void onApply()
	{
		try
		{
			apply();
		}
		catch (NullPointerException | IllegalArgumentException ex)
		{
			ex.printStackTrace();
		}
	}

	/**
	 * Closes without applying, so unsaved edits in the fields are lost.
	 */
	@Override
	public void onClose()
	{
		shell.close();
	}
}
