/*
 * Opens the forum web page through SWT's Program.launch when the toolbar item is used.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.other;

import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.swt.program.Program;

/**
 * Toolbar open forum handler
 *
 */
public class OpenForumHandler {

    @Execute
    public void execute() {

        Program.launch("https://forums.vendor.example/");
    }

}
