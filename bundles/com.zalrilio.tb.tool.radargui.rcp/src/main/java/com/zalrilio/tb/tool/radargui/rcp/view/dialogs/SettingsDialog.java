/*
 * Base class for modal settings dialogs whose content a subclass supplies. open() builds an
 * application-modal shell and calls the subclass's createContext(), which adds widgets and
 * registers IComponent entries in children. It then calls loadValues() to fill those fields, sizes
 * and centers the shell over the parent, and runs the event loop until the shell is disposed. The
 * button helpers wire OK, Apply and Close to onOk(), onApply() and onClose(), so a subclass
 * provides only its widgets and the two actions. The state machine passed in supplies the current
 * Device that components are built against.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.common.IComponent;

import java.util.ArrayList;
import java.util.logging.Logger;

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

import protocol.logger.ApplicationLogger;

public abstract class SettingsDialog extends Dialog
{
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());
    
    protected Button btnOk;
    protected Button btnApply;
    protected Button btnClose;

    /**
     * Source of the current Device that getDevice() hands to components.
     */
    protected StateMachine radarStateMachine;
    
    /**
     * Holds the parent shell from the constructor until open() replaces it with the dialog's own
     * shell. The button composites and groups are created on whichever shell is stored here, so
     * the helpers must run after that replacement, as they do when called from createContext().
     */
    protected Shell shell;
    
    protected String dialogTitle = "Dialog";
    /**
     * Minimum dialog width in pixels. It is static, so every dialog shares it, and open() widens
     * any narrower shell to it.
     */
    protected static int WIDTH_HINT = 380;
    
    /**
     * Components registered by createContext(). loadValues() and loadDefaultValues() walk this
     * list in order and skip entries that report themselves as unsupported.
     */
    protected ArrayList<IComponent> children = new ArrayList<IComponent>();
    
    protected SelectionAdapter okBtnSelectionAdapter = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent event) 
        {
        	onOk();
        }
    };
    
    protected SelectionAdapter applyBtnSelectionAdapter = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent event) 
        {
            onApply();
        }
    };
    
    protected SelectionAdapter closeBtnSelectionAdapter = new SelectionAdapter()
    {     
        @Override
        public void widgetSelected(SelectionEvent event) 
        {
            onClose();
        }
    };
    
    /**
     * Pressing Return only moves focus to the OK button; it does not call onOk().
     */
    KeyAdapter enterAdapter = new KeyAdapter()
    {
        @Override
        public void keyPressed(KeyEvent e) 
        {
            if(e.keyCode == SWT.CR)
            {
                btnOk.setFocus();
            }
        }
    };
    
    public SettingsDialog(Shell parent, StateMachine radarStateMachine) 
    {
        super(parent);
        this.radarStateMachine = radarStateMachine;
        this.shell = parent;
    }

    public abstract void onOk();
    public abstract void onApply();

    /**
     * Closing the shell disposes it, which ends the event loop in open() and lets open() return.
     */
    public void onClose()
    {
    	shell.close();
    }
    
	public void open()
    {
        // A fresh shell is created on every call, so the dialog can be opened again after an
        // earlier shell was disposed.
        shell = new Shell(getParent(), SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
        shell.setLayout(new GridLayout(1, false));

        shell.setText(dialogTitle);
        
        // createContext() must run before loadValues() because it is what fills children; in the
        // reverse order no field would receive its value.
        createContext();
        loadValues();
        
        shell.pack();
        // The width is raised to at least WIDTH_HINT while the height keeps its computed value.
        // For example, a computed 300 by 200 becomes 380 by 200, and a width of 450 is kept.
        Point newSize = shell.computeSize(SWT.DEFAULT, SWT.DEFAULT, false);
        newSize.x = newSize.x < WIDTH_HINT ? WIDTH_HINT : newSize.x;
        shell.setSize(newSize);

        
        Rectangle bounds = getParent().getBounds();
        Rectangle rect = shell.getBounds();
        // Centers the dialog over the parent. With a parent x of 100, a parent width of 1000 and a
        // dialog width of 380, x is 100 + (1000 - 380) / 2 = 410. A dialog larger than its parent
        // ends up left of or above it.
        int x = bounds.x + (bounds.width - rect.width) / 2;
        int y = bounds.y + (bounds.height - rect.height) / 2;
        shell.setLocation(x, y);
        
        /* Shell configuration */
        shell.open();
        
        /* Blocking dialog */
        Display display = getParent().getDisplay();
        // Blocks the caller until the shell is disposed, dispatching events meanwhile and sleeping
        // whenever the queue is empty.
        while (!shell.isDisposed()) 
        {
            if (!display.readAndDispatch())
            {
                display.sleep();
            }
        }
    }
    
    protected void loadCurrent()
    {
    	for (IComponent component : children)
		{
			if (component.isSupported())
				component.loadValue();
		}
    }
    
    protected abstract void createContext();
    
    /**
     * Builds a two-column row holding OK and Close. The composite and both buttons share one
     * GridData, so both buttons stretch horizontally.
     */
    protected void addOkCloseButtons()
    {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(2, false));
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);

        btnOk = DialogUtils.addButton(controlButtonComposite, "OK", SWT.NONE, gridData);
        btnClose = DialogUtils.addButton(controlButtonComposite, "Close", SWT.NONE, gridData);

        btnOk.addSelectionListener(okBtnSelectionAdapter);
        btnClose.addSelectionListener(closeBtnSelectionAdapter);
    }    
    
    /**
     * Works like addOkCloseButtons(), with an Apply button between OK and Close in a three-column
     * row.
     */
    protected void addControlButtons()
    {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);

        btnOk = DialogUtils.addButton(controlButtonComposite, "OK", SWT.NONE, gridData);
        btnApply = DialogUtils.addButton(controlButtonComposite, "Apply", SWT.NONE, gridData);
        btnClose = DialogUtils.addButton(controlButtonComposite, "Close", SWT.NONE, gridData);

        btnOk.addSelectionListener(okBtnSelectionAdapter);
        btnApply.addSelectionListener(applyBtnSelectionAdapter);
        btnClose.addSelectionListener(closeBtnSelectionAdapter);
    }
    
    protected void addOKButton()
    {
    	Composite controlButtonComposite = new Composite(shell, SWT.NONE);        
        controlButtonComposite.setLayout(new GridLayout());
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);

        btnOk = DialogUtils.addButton(controlButtonComposite, "OK", SWT.NONE, gridData);

        btnOk.addSelectionListener(okBtnSelectionAdapter);
    }
    
	/**
	 * Creates a section group that fills the parent's width and lays out its children in a single
	 * column.
	 */
	protected Group makeGroup(Composite parent, String title, int style)
	{
		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		return Utils.makeGroup(parent, new GridLayout(), gridData, title, style);
	}
	
    protected Device getDevice()
	{
	    return radarStateMachine.getCurrentDevice();
	}
	
	/**
	 * Puts the default values into the fields (the dialog's "Default"/"Load defaults" button).
	 */
	protected void loadDefaultValues()
	{
		for (IComponent component : children)
		{
			if (component.isSupported())
				component.loadDefaultValue();
		}
	}

	protected void loadValues()
	{
		for (IComponent component : children)
		{
			if (component.isSupported())
				component.loadValue();
		}
	}
	
	/**
	 * Rejects equal bounds as well as reversed ones. Min 5 with max 5 shows the error and returns
	 * false, while min 5 with max 6 passes.
	 */
	protected boolean checkIntervalValues(double min, double max)
	{
		if (max <= min)
		{
			Utils.showErrorMessageDialog("Maximum value of an interval must be greater than minimum value.");
			return false;
		}
		
		return true;
		
	}
}
