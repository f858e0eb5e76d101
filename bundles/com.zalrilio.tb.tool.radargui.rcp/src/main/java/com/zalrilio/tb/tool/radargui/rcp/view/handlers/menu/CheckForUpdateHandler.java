/*
 * Menu handler that, for a connected radar, asks FWVersionManager whether newer firmware exists,
 * then either starts the automatic flash through FlashingFwManager or shows an information dialog
 * that none is available.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.FWVersionManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW.FlashFirmwareDialog;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW.FlashingFwManager;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.swt.widgets.Shell;

public class CheckForUpdateHandler {

	FlashFirmwareDialog flashFirmwareDialog;

	@Inject
	private StateMachine radarStateMachine;

	@PostConstruct
	public void postConstruct() {

	}

	@CanExecute
	public boolean canExecute(final MHandledItem handledItem, final Shell shell) {

		// Enablement follows the connection state alone.
		if (radarStateMachine.isConnected()) {
			return true;
		} else {
			return false;
		}

	}

	@Execute
	public void execute(final Shell shell) {

		// The connection is checked again at run time, and if it has dropped, the command does
		// nothing.
		if (radarStateMachine.isConnected()) {
			if (FWVersionManager.getInstance().checkForNewFWVersion(radarStateMachine)) {
				FlashingFwManager fm = new FlashingFwManager();
				fm.runFlasherForConnectedDeviceAutoFlash(radarStateMachine, true);
			} else {
				Utils.showInfoMessageDialog("No Update Available", "Your device has the latest firmware.");
			}
		}
	}

}
