/*
 * Checks whether the active SWT shell's title equals a given dialog title, so callers can skip
 * opening a dialog already showing.
 */
package com.zalrilio.tb.tool.radargui.rcp;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Shell;

public class DialogManager {

    public static boolean isDialogNotShown(String dialogTitle) {
        
        Shell shell = null;
        
        try
        {
            shell = Display.getDefault().getActiveShell();
        }
        catch(Exception e)
        {
            ; // failing to obtain the active shell is treated as no shell
        }
        
        if(shell == null)
        {
            return true;
        }
        else
        {
           // Exact, case-sensitive match; any other active window counts as not shown.
           return !shell.getText().equals(dialogTitle);
        }
    }

    public static void resetAllDialogs()
    {
    }
    
    

   
}
