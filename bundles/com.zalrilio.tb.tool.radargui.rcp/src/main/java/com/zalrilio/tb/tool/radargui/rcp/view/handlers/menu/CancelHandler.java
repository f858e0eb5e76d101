/*
 * Menu handler that reverts the pending user settings through UserSettingsManager; it has the same
 * availability rule as apply: a selected device, and no recording or playback.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;

/**
 * Cancel button handler class
 */
public class CancelHandler {

    @Inject
    private StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute(final MHandledItem handledItem) {
        // Any one of the three conditions disables the command, so revert cannot run while
        // recording or playing back.
        return !(radarStateMachine.getCurrentDevice() == null
                || radarStateMachine.isRecording()
                || radarStateMachine.isPlayback());
    }

    @Execute
    public void execute(final MHandledItem handledItem) {
        //Revert
        UserSettingsManager.getInstance().revert();
    }
}
