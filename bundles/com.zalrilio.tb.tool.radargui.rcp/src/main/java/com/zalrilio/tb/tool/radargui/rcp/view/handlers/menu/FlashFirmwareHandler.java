/*
 * Menu handler, always enabled, that opens the firmware flasher through FlashingFwManager and
 * picks between the disconnected-device path and the manual connected-device path from the state
 * machine.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW.FlashFirmwareDialog;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW.FlashingFwManager;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.swt.widgets.Shell;

public class FlashFirmwareHandler {

	FlashFirmwareDialog flashFirmwareDialog;

	@Inject
	private StateMachine radarStateMachine;

	@PostConstruct
	public void postConstruct() {

	}

	@CanExecute
	public boolean canExecute(MHandledItem handledItem, Shell shell) {
		return true;
	}

	@Execute
	public void execute(final Shell shell) {

		FlashingFwManager fm = new FlashingFwManager();

		// The disconnected-device flasher runs when the radar is connected or when no device is
		// selected, and only a selected but unconnected device takes the manual path.
		if (radarStateMachine.isConnected() || radarStateMachine.getCurrentDevice() == null) {
			// The flag is set around the flasher run and is cleared only after the call returns
			// normally.
			radarStateMachine.setFirmwareFlasherOpened(true);
			fm.runFlasherForDisconnectedDevice(shell, radarStateMachine);
			radarStateMachine.setFirmwareFlasherOpened(false);
		} else {
			fm.runFlasherForConnectedDeviceManualFlash(shell, radarStateMachine);
		}

	}

}
