/*
 * Opens the advanced options dialog for its menu command, giving it the invoking shell and the
 * injected radar state machine.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.AdvancedOptionsDialog;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

/**
 * Class which opens the Advanced Options dialog.
 */
public class AdvancedOptionsHandler
{
    private AdvancedOptionsDialog dialog;

    @Inject
    private StateMachine radarStateMachine;

    @Execute
    public void execute(Shell shell)
    {
        // A new dialog is built on every execution, so the field keeps only the latest one.
        dialog = new AdvancedOptionsDialog(shell, radarStateMachine);
        dialog.open();
    }
}
