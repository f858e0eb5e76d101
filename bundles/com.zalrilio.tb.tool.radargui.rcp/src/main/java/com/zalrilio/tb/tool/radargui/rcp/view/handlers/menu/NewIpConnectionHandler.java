/*
 * Menu handler, always enabled, that opens an IpSettingsDialog under the active shell and bound to
 * the shared radar state machine.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW.FlashFirmwareDialog;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.IpSettingsDialog;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.swt.widgets.Shell;

public class NewIpConnectionHandler {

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
		IpSettingsDialog ip = new IpSettingsDialog(shell, radarStateMachine);
		// The dialog's result is not read, and the handler does nothing after it closes.
		ip.open();

	}

}
