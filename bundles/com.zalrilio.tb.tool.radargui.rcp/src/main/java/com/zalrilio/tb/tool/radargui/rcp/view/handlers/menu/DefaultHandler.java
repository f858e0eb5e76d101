/*
 * Menu handler that loads default values into every settings section through UserSettingsManager;
 * it is enabled only with a selected device and no recording or playback.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;

/**
 * Default button handler class
 */
public class DefaultHandler {

    @Inject
    private StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute(final MHandledItem handledItem) {
        // Any one of the three conditions disables the command, so defaults cannot be loaded
        // during recording or playback.
        return !(radarStateMachine.getCurrentDevice() == null
                || radarStateMachine.isRecording()
                || radarStateMachine.isPlayback());
    }

    @Execute
    public void execute(final MHandledItem handledItem) {
        UserSettingsManager.getInstance().loadDefaultsToAllSections();
    }

}
