/*
 * An e4 command handler opens the RecordingSettings dialog and is enabled only while the state
 * machine is not recording. The dialog receives this handler and can call loadConfig. loadConfig
 * clones a plot part snippet into the active perspective of a window found by id, detaches it as a
 * centred 690x460 window, activates it and then closes the dialog with onClose. loadConfig uses
 * the dialog field, so execute must have run first.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.RecordingSettings;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.advanced.MPerspective;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.basic.MWindow;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Shell;

public class RecordingSettingsHandler {

	@Inject
	EModelService modelService;

	@Inject
	MApplication mapp;

	@Inject
	EPartService partService;

	/**
	 * Set by each execute call and used by loadConfig to close the dialog that triggered it.
	 */
	public RecordingSettings dialog;

	@Inject
	private StateMachine radarStateMachine;

	@CanExecute
	public boolean canExecute() {
		return !radarStateMachine.isRecording();
	}

	@Execute
	public void execute(Shell shell) {
		dialog = new RecordingSettings(shell, radarStateMachine, this);
		dialog.open();
	}

	public void loadConfig(){
		final int DETACHED_WINDOW_DEFAULT_WIDTH = 690;
		final int DETACHED_WINDOW_DEFAULT_HEIGHT = 460;
		MWindow mwin = (MWindow) modelService.find("com.zalrilio.tb.tool.radargui.rcp.partdescriptor.radarguiPart", mapp);

		MPart newPlot = (MPart) modelService.cloneSnippet(mapp, "com.zalrilio.tb.tool.radargui.rcp.part.presensenewplot", null);
		MPerspective mper = modelService.getActivePerspective(mwin);
		mper.getChildren().add(newPlot);

		// This centres the detached window on the found window. For example, with x=0 and width
		// 1200, x is 0 + 600 - 345 = 255.
		int x = mwin.getX() + (mwin.getWidth() / 2) - (DETACHED_WINDOW_DEFAULT_WIDTH / 2);
		int y = mwin.getY() + (mwin.getHeight() / 2) - (DETACHED_WINDOW_DEFAULT_HEIGHT / 2);

		modelService.detach(newPlot, x, y, DETACHED_WINDOW_DEFAULT_WIDTH, DETACHED_WINDOW_DEFAULT_HEIGHT);

		partService.showPart(newPlot, EPartService.PartState.ACTIVATE);
		dialog.onClose();

	}
}
