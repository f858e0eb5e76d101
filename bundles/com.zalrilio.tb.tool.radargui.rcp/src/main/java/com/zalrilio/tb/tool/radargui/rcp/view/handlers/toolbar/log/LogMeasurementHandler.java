/*
 * Writes one snapshot of the current device's detected targets to the log file through the shared
 * LogFileHandler when its toolbar item is pressed. It is enabled under the same condition as the
 * log file chooser: a current device with a target detection endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.log;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.LogFileHandler;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;

import protocol.base.TargetInfo;

/**
 * Toolbar log measurement handler
 *
 */
public class LogMeasurementHandler {

    @Inject
    IEventBroker eventBroker;

    @Inject
    StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute() {

        if (radarStateMachine.getCurrentDevice() != null
                && radarStateMachine.getCurrentDevice().getTargetDetectionEndpoint() != null) {
            return true;
        }
        return false;
    }

    @Execute
    public void execute() {
        // Only the device is rechecked here; the endpoint is not, so this relies on canExecute
        // having passed.
        if (radarStateMachine.getCurrentDevice() != null) {
            // The target list is taken as getTargets() returns it at this moment.
            TargetInfo[] targets = radarStateMachine.getCurrentDevice().getTargetDetectionEndpoint().getTargets().targetList;
            LogFileHandler logFileHandler = LogFileHandler.getInstance();
            logFileHandler.writeTargetsToFile(targets);
        } else {
            Utils.showErrorMessageDialog("No device is connected.\n");
        }
    }
}
