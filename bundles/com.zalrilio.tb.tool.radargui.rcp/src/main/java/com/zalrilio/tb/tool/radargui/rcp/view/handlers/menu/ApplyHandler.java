/*
 * Menu handler that applies the pending user settings through UserSettingsManager; it is available
 * only while a device is selected and neither recording nor playback is running.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;

/**
 * Apply button handler
 */
public class ApplyHandler {

    @Inject
    private StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute(final MHandledItem handledItem) {
        // Any one of the three conditions disables the command, so apply is unavailable during
        // recording or playback.
        return !(radarStateMachine.getCurrentDevice() == null
                || radarStateMachine.isRecording()
                || radarStateMachine.isPlayback());
    }

    @Execute
    public void execute(final MHandledItem handledItem) {
        //Apply
        UserSettingsManager.getInstance().apply();
    }
}
