/*
 * A modal Yes/No prompt about available firmware, which subclasses fill through createContext()
 * and answer in onYes(). open() builds an application-modal shell, lets the subclass add content,
 * forces a minimum width of 380, centers the window on the parent and blocks until it is disposed.
 * addYesNoButtons() creates the two buttons and connects them, through the two selection adapters,
 * to onYes() and onNo(). The device comes from the shared state machine.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.FW;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.KeyAdapter;
import org.eclipse.swt.events.KeyEvent;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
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
public abstract class FirmwareSettingsDialog extends Dialog
{
    protected Button btnYes;
    protected Button btnNo;
    protected StateMachine radarStateMachine;
    protected Shell shell;
    protected String dialogTitle = "New Firmware is Available";
	
    private static int WIDTH_HINT = 380;

    protected ArrayList<IComponent> children = new ArrayList<>();

    /**
     * Selecting Yes calls the abstract onYes(). This class does not close the window, so the
     * subclass decides whether the dialog ends.
     */
    protected SelectionAdapter yesbtnSelectionAdapter = new SelectionAdapter()
    {
	@Override
	public void widgetSelected(SelectionEvent event)
	{
	    onYes();
	}
    };

    /**
     * Selecting No calls onNo(). Its default body is empty, so unless a subclass overrides it,
     * pressing No leaves the dialog open.
     */
    protected SelectionAdapter noBtnSelectionAdapter = new SelectionAdapter()
    {
	@Override
	public void widgetSelected(SelectionEvent event)
	{
	    onNo();
	}
    };

    /**
     * Pressing Enter only focuses btnYes. btnYes is null until addYesNoButtons() has run.
     */
    KeyAdapter enterAdapter = new KeyAdapter()
    {
        public void keyPressed(KeyEvent e)
        {
            if (e.keyCode == SWT.CR)
            {
                btnYes.setFocus();
            }
        }
    };
    
    /**
     * Creates the dialog
     * 
     * @param parent
     */
    public FirmwareSettingsDialog(Shell parent, StateMachine radarStateMachine)
    {
	super(parent);
	this.radarStateMachine = radarStateMachine;
	// Until open() creates the dialog's own shell, shell points at the parent window.
	shell = parent;
    }

    public abstract void onYes();

    /**
     * The default does nothing, so a subclass overrides it to act on, or close after, a No answer.
     */
    public void onNo()
    {
    }

    protected abstract void createContext();

    /**
     * Adds the Yes and No buttons
     */
    protected void addYesNoButtons()
    {
	// The buttons are parented to the current shell, so this must run after open() has created the
	// dialog shell, normally from within createContext(). If it ran earlier, the buttons would
	// land in the parent window.
	Composite controlButtonComposite = new Composite(shell, SWT.NONE);
	// The two columns put Yes and No side by side in a single row.
	controlButtonComposite.setLayout(new GridLayout(2, false));
	GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
	controlButtonComposite.setLayoutData(gridData);
	btnYes = DialogUtils.addButton(controlButtonComposite, "Yes", SWT.NONE, gridData);
	btnYes.setToolTipText("Press to Flash a new Firmware");
	btnYes.addSelectionListener(yesbtnSelectionAdapter);
	btnNo = DialogUtils.addButton(controlButtonComposite, "No", SWT.NONE, gridData);
	btnNo.addSelectionListener(noBtnSelectionAdapter);
	btnNo.setToolTipText("Exit Without Flashing");
    }

    /**
     * Opens the dialog window
     */
    public void open()
    {
	
	shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
	shell.setLayout(new GridLayout(1, false));
	shell.setText(dialogTitle);

	createContext();

	shell.pack();

	// set all shell size
	Point newSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
	// Only the width is clamped: a packed width of 300 becomes 380, while 450 is kept.
	newSize.x = (newSize.x < WIDTH_HINT) ? WIDTH_HINT : newSize.x;
	shell.setSize(newSize);
	// centering the shell to the center of the application main window
	Rectangle bounds = getParent().getBounds();
	Rectangle rect = shell.getBounds();
	// The dialog is centered on the parent. A parent at x=0 with width 1000 and a dialog 380 wide
	// gives x = (1000 - 380) / 2 = 310.
	int x = bounds.x + (bounds.width - rect.width) / 2;
	int y = bounds.y + (bounds.height - rect.height) / 2;
	shell.setLocation(x, y);

	shell.open();

	Display display = getParent().getDisplay();
	// The calling thread stays in this dispatch loop until the shell is disposed, so open()
	// returns only after the dialog closes.
	while (!shell.isDisposed())
	{
	    if (!display.readAndDispatch())
	    {
		display.sleep();
	    }
	}
	
    }

    protected Group makeGroup(Composite parent, String title, int style)
    {
	GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
	return Utils.makeGroup(parent, new GridLayout(), gridData, title, style);
    }

    protected Device getDevice()
    {
	return radarStateMachine.getCurrentDevice();
    }
}
