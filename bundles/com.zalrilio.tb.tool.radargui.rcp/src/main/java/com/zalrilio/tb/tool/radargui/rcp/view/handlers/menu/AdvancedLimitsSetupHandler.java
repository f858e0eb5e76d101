/*
 * Opens the advanced limits setup dialog when its menu command runs, passing the dialog the
 * invoking shell and the injected radar state machine.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.AdvancedLimitsSetupDialog;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.widgets.Shell;

/**
 * Class which handles dialog in which advanced limits are set.
 */
public class AdvancedLimitsSetupHandler
{
    private AdvancedLimitsSetupDialog dialog;

    @Inject
    private StateMachine radarStateMachine;


    @Execute
    public void execute(Shell shell)
    {
        // Each execution builds a fresh dialog and replaces the earlier reference held in the
        // field.
        dialog = new AdvancedLimitsSetupDialog(shell, radarStateMachine);
        dialog.open();
    }
}
