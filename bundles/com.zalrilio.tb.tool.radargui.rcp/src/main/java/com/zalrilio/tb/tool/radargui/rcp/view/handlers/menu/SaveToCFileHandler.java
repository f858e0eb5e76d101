/*
 * Menu handler that shows its item only when the current device reports isBgt6x, and when run
 * calls saveCfile on that device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class SaveToCFileHandler {

	@Inject
	IEventBroker eventBroker;
	@Inject
	EModelService modelService;
	@Inject
	MApplication mapp;

	@Inject
	private StateMachine radarStateMachine;

	@PostConstruct
	public void postConstruct() {
	}

	@CanExecute
	public boolean canExecute(final MHandledItem handledItem) {

		Device device = radarStateMachine.getCurrentDevice();
		// Hidden is the default, so the item disappears when no device is selected.
		boolean visible = false;

		if (device != null) {
			visible = device.isBgt6x();
		}

		handledItem.setVisible(visible);

		// True is returned whether or not the item is visible, so the command is hidden but never
		// disabled.
		return true;

	}

	@Execute
	public void execute() {

		Device device = radarStateMachine.getCurrentDevice();
		device.saveCfile();

	}

}
