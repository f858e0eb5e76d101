/*
 * Settings dialog for the zone polar plot. createContext builds four setting components into
 * children, wires the show-targets checkbox to enable or disable the trail-length input, and adds
 * the control buttons. OK and Apply both run every component's validate(). OK closes the dialog on
 * success, and Apply reloads the values on success. A NumberFormatException keeps the dialog open
 * with the input left as typed.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.HighlightZoneWithTarget;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.ZonePlotShowTargets;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.ZonePlotHistoryTrailLength;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.ZonePolarFoVComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Shell;

public class ZonePolarPlotSettingsDialog extends SettingsDialog {

	public static final String DIALOG_TITLE = "Polar Plot Settings";
	protected ZonePlotShowTargets showHistoryTracks;
	protected HighlightZoneWithTarget highlightZoneWithTarget;

	protected ZonePlotHistoryTrailLength historyTrailLength;
	protected ZonePolarFoVComponent polarFoVComponent;

	public ZonePolarPlotSettingsDialog(Shell parent) {
		super(parent, null);
		dialogTitle = DIALOG_TITLE;
	}

	/**
	 * Returns false only for a NumberFormatException from a validate() call; any other exception
	 * reaches onOk or onApply.
	 */
	private boolean applyAllSettings() {
		try {
			applyPlotSettings();
			return true;
		}
		catch (NumberFormatException ex) {
		}

		return false;
	}

	@Override
	protected void createContext() {

		// Cleared first so building the content again does not leave stale components in the list.
		children.clear();

		highlightZoneWithTarget = new HighlightZoneWithTarget(shell, "Highlight Zone");
		children.add(highlightZoneWithTarget);

		showHistoryTracks = new ZonePlotShowTargets(shell, showHistoryTracksAdapter);
		children.add(showHistoryTracks);
		
		historyTrailLength = new ZonePlotHistoryTrailLength(shell);
		children.add(historyTrailLength);

		// The initial enable state comes from the stored user setting, not from the checkbox.
		historyTrailLength.setEnable(UserSettingsManager.getDistanceToGoLProcessor().areTargetsAndHistoryVisible());

		polarFoVComponent = new ZonePolarFoVComponent(shell);
		children.add(polarFoVComponent);

		addControlButtons();
	}

	/**
	 * Created during construction, but it reads historyTrailLength only when clicked, after
	 * createContext has assigned it.
	 */
	protected SelectionAdapter showHistoryTracksAdapter = new SelectionAdapter() {
		public void widgetSelected(SelectionEvent e) {
			historyTrailLength.setEnable(showHistoryTracks.getSelectionForSingleCheckbox());
		}
	};

	private void applyPlotSettings() throws NumberFormatException {
		applyConfiguration();
	}

	/**
	 * Runs in order and stops at the first NumberFormatException, so later components are not
	 * validated.
	 */
	private void applyConfiguration() throws NumberFormatException {
		highlightZoneWithTarget.validate();
		showHistoryTracks.validate();
		historyTrailLength.validate();
		polarFoVComponent.validate();
	}

	@Override
	public void onOk() {
		try {
			if (applyAllSettings()) {
				shell.close();
			}
		}
		catch (NullPointerException | IllegalArgumentException ex) {
			ex.printStackTrace();
			shell.close();
		}
	}

	@Override
	public void onApply() {
		try {
			// Values are reloaded only when validation succeeded, so invalid input stays
			// in the fields for correction.
			if (applyAllSettings()) {
				loadValues();
			}
		}
		catch (NullPointerException | IllegalArgumentException ex) {
			ex.printStackTrace();
		}
	}
}
