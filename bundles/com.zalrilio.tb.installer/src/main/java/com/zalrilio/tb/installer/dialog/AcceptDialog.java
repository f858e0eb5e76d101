/*
 * Shows a resizable title-area dialog that presents caller-supplied text in a white, wrapping
 * label inside a scrollable area, with OK and Cancel buttons. JFace builds the shell and contents
 * inside create and sizes the shell once through initializeBounds, after which this class's create
 * sets the final size and the title texts.
 */
package com.zalrilio.tb.installer.dialog;

import com.zalrilio.tb.installer.Messages;

import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.TitleAreaDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;

public class AcceptDialog extends TitleAreaDialog {

	/**
	 * Read only when the dialog area is built, so it must be set before create runs.
	 */
	private String message;

    public AcceptDialog(Shell parentShell, String message) {
        super(parentShell);
        this.message = message;
    }

    
	// overriding this methods allows you to set the
    // title of the custom dialog
    @Override
    public void create() {
        super.create();
        // Runs after super.create(), which has already called initializeBounds, so this fixed 550
        // by 750 size replaces the 450-wide size computed there.
        getShell().setSize(550, 750);

        setTitle(Messages.ACCEPTDLG_TITLE);
        setMessage(Messages.ACCEPTDLG_HEADER, IMessageProvider.INFORMATION);
    }

    @Override
    protected void configureShell(Shell shell) {
        super.configureShell(shell);
    }

    @Override
    protected Control createDialogArea(Composite parent) {
        Composite content = (Composite) super.createDialogArea(parent);
    	ScrolledComposite sc = new ScrolledComposite(content, SWT.H_SCROLL | SWT.V_SCROLL);
	    sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
	        
        final Composite container = new Composite(sc, SWT.NONE);
        container.setLayout(new GridLayout(1, true));
        
        Label label = new Label(container, SWT.WRAP);
        label.setText(message);        
        label.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
        label.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 1, 1));
        
        sc.setContent(container);
        // With both expand flags on, the container grows to fill the viewport, and scroll bars
        // appear only once the viewport is smaller than the minimum size taken next from the
        // container's unhinted preferred size.
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        sc.setMinSize(container.computeSize(SWT.DEFAULT, SWT.DEFAULT));

        return content;
    }
    
    /**
     * OK is made the default button; the OK_ID and CANCEL_ID ids let the base class close with the
     * matching return code.
     */
    @Override
	protected void createButtonsForButtonBar(Composite parent) {
        // create OK button in the bar at the bottom of the dialog
        createButton(parent, IDialogConstants.OK_ID, Messages.ACCEPTDLG_OKBTN, true);
     
        // create Cancel button
        createButton(parent, IDialogConstants.CANCEL_ID, Messages.ACCEPTDLG_CANCELBTN, false);
    }
    
	@Override
	protected void initializeBounds() {
		refreshDialogSize();
	}
	
	/**
	 * Fixes the width at 450 pixels and asks the shell for the height its contents need at that
	 * width, so the wrapped text decides the height.
	 */
	private void refreshDialogSize() {
		Point newSize = getShell().computeSize(450,  SWT.DEFAULT);		
		getShell().setSize(newSize);		
	}
	
    @Override
	protected boolean isResizable() {
		return true;
	}

    @Override
    protected void okPressed() {    	
        super.okPressed();
    }
}
