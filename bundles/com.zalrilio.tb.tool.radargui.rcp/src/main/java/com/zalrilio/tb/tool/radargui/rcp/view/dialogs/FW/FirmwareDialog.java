/*
 * An abstract base for modal firmware dialogs on SWT. The constructor stores the state machine and
 * the auto-flash flag. Until open() builds the real modal window, shell holds the parent window.
 * open() calls the subclass's createContext() to fill the window, then sizes it, centers it and
 * blocks in an event loop until the window is disposed. Subclasses reach the active device through
 * getDevice() and build framed sections with makeGroup().
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * This class is responsible for creating a dialog
 */
public abstract class FirmwareDialog extends Dialog
{
    protected Button btnOk;
    protected Button btnApply;
    protected Button btnClose;
    protected StateMachine radarStateMachine;
    protected Shell shell;
    protected String dialogTitle = "Dialog";
    protected boolean isAutoFlash = false;

    protected static int WIDTH_HINT = 800;

    protected ArrayList<IComponent> children = new ArrayList<>();

    /**
     * Pressing Enter moves focus to btnOk rather than pressing it. btnOk is never assigned here,
     * so a subclass must create it before this listener can fire.
     */
    KeyAdapter enterAdapter = new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
            if (e.keyCode == SWT.CR)
            {
                btnOk.setFocus();
            }
        }
    };

    /**
     * Create the dialog
     * 
     * @param parent
     */
    public FirmwareDialog(Shell parent, StateMachine radarStateMachine, boolean isAutoFlash)
    {
        super(parent);
        this.radarStateMachine = radarStateMachine;
        this.isAutoFlash = isAutoFlash;
        shell = parent;
    }

    public void onClose()
    {
        shell.close();
    }

    /**
     * Opens the dialog window
     */
    public void open()
    {
        // The new modal shell replaces the parent reference set in the constructor, so later uses
        // of shell, including onClose, act on this dialog window.
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setLayout(new GridLayout(1, false));
        shell.setText(dialogTitle);

        // Subclasses add their widgets here, after the shell and its one-column layout exist and
        // before packing, so the computed size includes them.
        createContext();

        shell.pack();

        // set all shell size
        Point newSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        // The width is raised to at least WIDTH_HINT and the height is left alone, so a packed
        // width of 500 becomes 800 while 950 stays 950.
        newSize.x = (newSize.x < WIDTH_HINT) ? WIDTH_HINT : newSize.x;
        shell.setSize(newSize);
        // centering the shell to the center of the application main window
        Rectangle bounds = getParent().getBounds();
        Rectangle rect = shell.getBounds();
        // This centers the dialog on the parent's bounds. For a parent at x=100 with width 1200
        // and a dialog 800 wide, x = 100 + (1200 - 800) / 2 = 300.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shell.setLocation(x, y);

        shell.open();

        Display display = getParent().getDisplay();
        // The loop blocks the caller until the shell is disposed, so any code after open() runs
        // only once the dialog has closed.
        while (!shell.isDisposed())
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
    }

    protected abstract void createContext();

    protected Group makeGroup(Composite parent, String title, int style)
    {
        // The group fills the row horizontally and takes extra horizontal space, while it stays
        // vertically centered and does not grow in height.
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        return Utils.makeGroup(parent, new GridLayout(), gridData, title, style);
    }

    protected Device getDevice()
    {
        return radarStateMachine.getCurrentDevice();
    }
}
