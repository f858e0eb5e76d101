/*
 * Dialog for the minimum refresh interval and, when the current device reports isTjsf(), a
 * checkbox for the DistanceToGoL processor's limit system settings. createContext builds these
 * fields only when a device is attached. apply stores the interval through UserSettingsManager and
 * then passes the checkbox state to the processor for the current device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.LimitSystemSettings;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.MinimumRefreshIntervalComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;

public class AdvancedOptionsDialog extends SettingsDialog
{
	protected MinimumRefreshIntervalComponent minRefreshIntervalText = null;
	/**
	 * Stays null unless the device reported isTjsf() when addSettings ran; apply and
	 * loadDefaultValues test for this.
	 */
	protected LimitSystemSettings limitSystemSettingsCheckbox = null;
	
	protected Button btnLoadDefaults;
	protected SelectionAdapter loadDefaultsBtnSelectionAdapter;

	/**
	 * Create the dialog.
	 * 
	 * @param parent
	 * @param stateMachine
	 */
	public AdvancedOptionsDialog(Shell parent, StateMachine stateMachine)
	{
		super(parent, stateMachine);
		dialogTitle = "(Advanced) Refresh Rate Settings";

		// The shell closes on success. On failure the user is informed and the dialog stays open.
		okBtnSelectionAdapter = new SelectionAdapter()
		{
			@Override
			public void widgetSelected(SelectionEvent e)
			{
				try
				{
					// A NullPointerException or IllegalArgumentException from apply opens an error
					// box and returns before close, so the user can correct the interval.
					apply();
				}
				catch (NullPointerException | IllegalArgumentException ex)
				{
					ex.printStackTrace();
					MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
					messageBox.setText(dialogTitle);
					messageBox.setMessage("The setting could not be stored. Please check the Minimum Refresh Interval.");
					messageBox.open();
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
	 * The interval is stored before the checkbox is applied, so if the second call throws, the new
	 * interval has already been saved.
	 */
	protected void apply()
	{
		UserSettingsManager.getInstance().storeAdvancedOptions(minRefreshIntervalText.getIntValue());
		// the checkbox only exists for Stepped FMCW devices
		if (limitSystemSettingsCheckbox != null)
			UserSettingsManager.getDistanceToGoLProcessor().setLimitSystemSettings(limitSystemSettingsCheckbox.getSelectionForSingleCheckbox(), radarStateMachine.getCurrentDevice());
	}

	@Override
	public void createContext()
	{
		// Without a device, addSettings would fail on the isTjsf() call, so only a label is shown
		// and no fields or buttons are created.
		if (radarStateMachine.getCurrentDevice() != null)
		{
			addSettings();
			addLoadDefaultsButton();
			addOkCloseButtons();
		}
		else
		{
			Label label = new Label(shell, SWT.NONE);
			label.setText("\nDevice is not attached.");
		}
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
		Group group = makeGroup(shell, "Refresh Rate Settings", SWT.NONE);

		minRefreshIntervalText = new MinimumRefreshIntervalComponent(group, "Minimum Refresh Interval", "[ms]", "Can be set to a bigger value than the device's Frame Interval to improve the graphics performance on slower PCs.");
		// Starts from the currently stored refresh interval.
		minRefreshIntervalText.setValue(UserSettingsManager.getInstance().getRefreshRate());
		
		if (radarStateMachine.getCurrentDevice().isTjsf())
		{
			// The variable is reused for a second group that holds the stepped-FMCW option.
			group = makeGroup(shell, "Stepped FMCW Settings", SWT.NONE);

			limitSystemSettingsCheckbox = new LimitSystemSettings(group);
			limitSystemSettingsCheckbox.setSelectionForSingleCheckbox(UserSettingsManager.getDistanceToGoLProcessor().isLimitSystemSettingsOn());
		}
	}
	
	@Override
	protected void loadDefaultValues()
	{
		// Resets the interval to 60 and selects the checkbox if it exists; nothing is stored until
		// apply runs.
		minRefreshIntervalText.setValue(60);
		
		if (limitSystemSettingsCheckbox != null)
			limitSystemSettingsCheckbox.setSelectionForSingleCheckbox(true);
	}	

	@Override
	public void onOk()
	{
		// Closes even if apply failed, since onApply only prints the exception.
		onApply();
		shell.close();
	}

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

	@Override
	public void onClose()
	{
		shell.close();
	}
}
