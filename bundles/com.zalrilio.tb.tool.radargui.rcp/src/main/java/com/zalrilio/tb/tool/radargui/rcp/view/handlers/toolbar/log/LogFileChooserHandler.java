/*
 * Toggles measurement logging from a toolbar item. If no log file is specified, it asks the user
 * to pick one through the shared LogFileHandler singleton; otherwise it closes the current file.
 * Either way, it then reads back whether a file is specified and swaps the tool item's icon and
 * tooltip to match, so the button offers "stop" while a file is open. The command is enabled only
 * while the state machine's current device has a target detection endpoint.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.log;

import com.zalrilio.tb.tool.radargui.rcp.logic.playback.LogFileHandler;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.swt.widgets.Shell;

/**
 * Toolbar log file chooser handler
 *
 */
public class LogFileChooserHandler {

    @Inject
    IEventBroker eventBroker;
    @Inject
    EModelService modelService;
    @Inject
    MApplication mapp;
    @Inject
    StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute() {

        // The device is null-checked first, so getTargetDetectionEndpoint is never called on a
        // missing device.
        if (radarStateMachine.getCurrentDevice() != null
                && radarStateMachine.getCurrentDevice().getTargetDetectionEndpoint() != null) {
            return true;
        }
        return false;
    }

    @Execute
    public void execute(Shell shell) {
        LogFileHandler logFileHandler = LogFileHandler.getInstance();

        if (!logFileHandler.isLogFileSpecified()) {
            logFileHandler.selectLogFile(shell);
        } else {
            logFileHandler.closeLogFile();
        }

        // The state is read back after the call rather than assumed from the branch taken, so the
        // icon reflects whatever selectLogFile or closeLogFile actually left.
        updateHandleToolItem(logFileHandler.isLogFileSpecified());
    }

    private void updateHandleToolItem(boolean isLogFileSelected) {
        // The tool item is looked up by its model id in the application model; if it is not found,
        // the icon and tooltip are left unchanged.
        MHandledToolItem hti = (MHandledToolItem) modelService.find(
                "com.zalrilio.tb.tool.radargui.rcp.handledtoolitem.logfilechooser", mapp);

        if (hti != null) {
            if (isLogFileSelected) {
                hti.setIconURI("platform:/plugin/com.zalrilio.tb.tool.radargui.rcp/resources/images/icons/maintoolbar/stopColor.png"); //$NON-NLS-1$
                hti.setTooltip("Stop logging");
            } else {
                hti.setIconURI("platform:/plugin/com.zalrilio.tb.tool.radargui.rcp/resources/images/icons/maintoolbar/logFile.png"); //$NON-NLS-1$
                hti.setTooltip("Open log file for measurement");
            }
        }
    }
}
