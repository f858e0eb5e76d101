/*
 * Opens the customization dialog from a menu command, handing it the invoking shell and the
 * injected radar state machine, and keeps the command available at all times.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.CustomizationDialog;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

/**
 * Class which handles showing the customization dialog.
 */
public class CustomizationSettingsHandler
{
    private CustomizationDialog dialog;
    
    @Inject
    private StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute()
    {
        // Availability does not depend on the state machine, so the dialog can be opened whether
        // or not the radar is connected.
        return true;
    }
    
    @Execute
    public void execute(Shell shell)
    {
        dialog = new CustomizationDialog(shell, radarStateMachine);
        dialog.open();
    }
}
