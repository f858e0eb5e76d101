/*
 * Base class for modal SWT firmware dialogs. open() builds a fresh application-modal shell and
 * calls the subclass's createContext to fill it. It then sizes the shell to at least WIDTH_HINT
 * pixels wide, centres it over the parent and runs the event loop until the shell is disposed, so
 * open() blocks its caller. Until open() runs, shell refers to the parent shell passed to the
 * constructor.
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

import protocol.logger.ApplicationLogger;

public abstract class FirmwareDialog2  extends Dialog {

	protected Button btnOk;
	protected Button btnApply;
	protected Button btnClose;
	protected StateMachine radarStateMachine;
	protected Shell shell;
	protected String dialogTitle = "Dialog";
	protected static int WIDTH_HINT = 800;

	/**
	 * Filled by subclasses in createContext; the shown code here never reads it.
	 */
	protected ArrayList<IComponent> children = new ArrayList<IComponent>();

	public FirmwareDialog2(Shell parent, StateMachine radarStateMachine) {
		super(parent);

		this.radarStateMachine = radarStateMachine;
		shell = parent;
	}

	public void onClose() {
		shell.close();
	}

	public void open() {
		// Replaces the parent reference held since construction, so onClose() closes this dialog
		// from here on.
		shell = new Shell(getParent(), SWT.BORDER | SWT.TITLE | SWT.CLOSE | SWT.APPLICATION_MODAL);
		shell.setLayout(new GridLayout(1, false));
		shell.setText(dialogTitle);

		createContext();

		shell.pack();
		Point newSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
		// Only the width is clamped. A computed width of 620 becomes 800, while 950 stays 950; the
		// height is kept as computed.
		newSize.x = newSize.x < WIDTH_HINT ? WIDTH_HINT :newSize.x; // set minimum width
		shell.setSize(newSize);

		Rectangle bounds = getParent().getBounds();
		Rectangle rect = shell.getBounds ();
		// Centres over the parent: parent x=100 and width=1000 with a dialog width of 800 gives x
		// = 100 + (1000-800)/2 = 200. A dialog wider than its parent gets an x left of the
		// parent's edge.
		int x = bounds.x + (bounds.width - rect.width) / 2;
		int y = bounds.y + (bounds.height - rect.height) / 2;
		shell.setLocation (x, y);
		shell.open();


		Display display = getParent().getDisplay();

		try {
			// Blocks until the shell is disposed, for example through onClose(). readAndDispatch
			// returning false means no events are pending, so the thread sleeps.
			while (!shell.isDisposed()) {
				if (!display.readAndDispatch())
					display.sleep();
			}
		}
		catch (IllegalThreadStateException exc) {
			exc.printStackTrace();
			ApplicationLogger.getInstance().severe("Display exception : " + exc.getMessage());
		}
	}

	protected abstract void createContext();

	protected Group makeGroup(Composite parent, String title, int style) {
		GridLayout layout = new GridLayout();
		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		return Utils.makeGroup(parent, layout, gridData, title, style);
	}
	
	/**
	 * Enter moves focus to btnOk. This relies on a subclass having created btnOk before any key
	 * event arrives.
	 */
	KeyAdapter enterAdapter = new KeyAdapter() {
		public void keyPressed(KeyEvent e) {
			if (e.keyCode == SWT.CR) {
				btnOk.setFocus();
			}
		}
	};
	
	protected Device getDevice() {
		return radarStateMachine.getCurrentDevice();
	}
}
