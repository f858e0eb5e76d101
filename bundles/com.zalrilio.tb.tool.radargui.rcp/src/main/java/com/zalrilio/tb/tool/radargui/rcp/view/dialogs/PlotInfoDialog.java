/*
 * Shows a text in a small modal info window whose top right corner sits at the mouse pointer, and
 * blocks in its own event loop until that window is disposed.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import java.util.logging.Logger;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

import protocol.logger.ApplicationLogger;

public class PlotInfoDialog extends Dialog
{

    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    protected Shell shell;

    /**
     * shell holds the parent until open replaces it with the dialog's own shell.
     */
    public PlotInfoDialog(Shell parent)
    {
        super(parent);
        shell = parent;
    }

    public void open(String text)
    {
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setLayout(new GridLayout(1, false));
        shell.setText("Info");
        createContext(text);
        shell.pack();
        
        Point newSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        shell.setSize(newSize);

        Rectangle rect = shell.getBounds();

        // Subtracting the width puts the dialog to the left of the cursor; for example, cursor x
        // 900 and width 200 give x 700. Display.getCurrent() is null off the UI thread, so open
        // must run on it.
        int x = Display.getCurrent().getCursorLocation().x - rect.width;
        int y = Display.getCurrent().getCursorLocation().y;

        shell.setLocation(x, y);
                
        shell.open();
        Display display = getParent().getDisplay();

        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
    }

    /**
     * Replaces the GridLayout set in open with a FillLayout with 5 pixel margins, and opens the
     * shell before open positions it.
     */
    protected void createContext(String text)
    {
        FillLayout layout = new FillLayout();
        layout.marginWidth = 5;
        layout.marginHeight = 5;
        shell.setLayout(layout);

        new Label(shell, SWT.NONE).setText(text);

        shell.pack();
        shell.open();
    }

}
