/*
 * Lets the user choose the recording folder through a directory dialog, and enables that menu
 * command only while the injected state machine reports that recording is stopped.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.RecordingState;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.ChoosePathDialogUtils;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;

/**
 * Show Directory Browser Dialog to select path Record Folder.
 */
public class ConfigureRecordPathHandler
{
    @Inject
    StateMachine radarStateMachine;
    
    @CanExecute
    public boolean canExecute()
    {
        // Any other recording state disables the command, so the record folder can only be changed
        // while recording is stopped.
        if(radarStateMachine.getRecordingState() == RecordingState.STOPPED)
            return true;
        
        return false;
    }
    
    @Execute
    public void execute()
    {
        ChoosePathDialogUtils.setDirectoryPath();
    }
}
