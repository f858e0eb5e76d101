/*
 * A modal SWT dialog asks for a passcode, checks it with Passcode and records the outcome as a
 * PasscodeState. open builds the shell through createContents, centres it over the parent and then
 * runs its own event loop until the shell is disposed, so the call blocks. Pressing Enter in the
 * text field and pressing OK both go through performLogin. A wrong entry sets WRONG_PASSWORD and
 * reveals the error label while the dialog stays open. Cancel sets DIALOG_ABORTED and closes.
 * Callers learn the outcome from Passcode's state, because open returns nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.logic.Passcode;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

public class PasscodeDialog extends Dialog {

    private Button btnOK;
    private Button btnCancel;
    private Text passwordText;
    private Label errorLabel;

    public PasscodeDialog(Composite composite) {
        // The default style blocks input to the whole application while the dialog is open and
        // gives it a title bar and border.
        this(composite, SWT.APPLICATION_MODAL | SWT.DIALOG_TRIM);
    }

    private PasscodeDialog(Composite composite, int style) {
        // The composite's shell becomes the dialog's parent, so getParent in open returns a Shell
        // whose bounds and display are used.
        super(composite.getShell(), style);
    }

    public void open() {
        Shell dialog = new Shell(this.getParent(), getStyle());
        createContents(dialog);
        dialog.pack();

        Rectangle parentBounds = this.getParent().getBounds();
        Rectangle dialogBounds = dialog.getBounds();
        // The dialog is centred on the parent. For example, with parent x=100 and width 800 and a
        // dialog width of 300, x is 100 + 250 = 350. If the dialog is wider than the parent, the
        // offset is negative and the dialog starts left of the parent's edge.
        int x = parentBounds.x + (parentBounds.width - dialogBounds.width) / 2;
        int y = parentBounds.y + (parentBounds.height - dialogBounds.height) / 2;
        dialog.setLocation(x, y);
        dialog.open();

        Display display = this.getParent().getDisplay();
        // This loop keeps dispatching events until performLogin or Cancel closes the shell, which
        // disposes it, and only then does open return.
        while (!dialog.isDisposed()) {
            if (!display.readAndDispatch()) {
                display.sleep();
            }
        }
    }

    private void createContents(final Shell shell) {
        final RowLayout rowLayout = new RowLayout();
        rowLayout.spacing = 5;
        rowLayout.marginWidth = 5;
        rowLayout.marginHeight = 5;
        rowLayout.type = SWT.VERTICAL;
        rowLayout.center = true;

        shell.setLayout(rowLayout);
        shell.setText("Passcode required");

        Composite userSelectionBar = new Composite(shell, SWT.NONE);

        Group loginGroup = new Group(userSelectionBar, SWT.SHADOW_ETCHED_IN | SWT.SHADOW_IN);
        final RowLayout loginGroupLayout = new RowLayout();
        loginGroupLayout.wrap = false;
        loginGroupLayout.pack = true;
        loginGroupLayout.type = SWT.VERTICAL;
        loginGroupLayout.spacing = 16;
        loginGroup.setLayout(loginGroupLayout);
        loginGroup.setText("Enter passcode: ");

        final Composite contentComposite = new Composite(loginGroup, SWT.NONE);
        GridLayout contentCompositeGridLayout = new GridLayout();
        contentCompositeGridLayout.numColumns = 1;
        contentCompositeGridLayout.marginWidth = 0;
        contentCompositeGridLayout.marginHeight = 0;
        contentComposite.setLayout(contentCompositeGridLayout);
        contentComposite.pack();

        passwordText = new Text(contentComposite, SWT.BORDER | SWT.PASSWORD);
        GridData gridData = new GridData();
        gridData.widthHint = 200;
        passwordText.setLayoutData(gridData);

        // The label is added to userSelectionBar below the group, not inside it. It is hidden but
        // RowLayout still lays it out, so pack reserves its space and showing it later needs no
        // resize.
        errorLabel = new Label(userSelectionBar, SWT.NONE);
        errorLabel.setText("Wrong Password! Please try again.");
        errorLabel.setForeground(new Color(Display.getCurrent(), 255, 0, 0));
        errorLabel.setVisible(false);

        RowLayout psbl = new RowLayout();
        psbl.wrap = false;
        psbl.pack = true;
        psbl.type = SWT.VERTICAL;
        psbl.spacing = 5;
        userSelectionBar.setLayout(psbl);

        Composite buttonBar = new Composite(shell, SWT.NONE);
        btnOK = new Button(buttonBar, SWT.NONE);
        btnOK.setText("OK");

        btnCancel = new Button(buttonBar, SWT.NONE);
        btnCancel.setText("Cancel");

        RowLayout bbl = new RowLayout();
        bbl.wrap = false;
        bbl.pack = false;
        bbl.justify = true;
        bbl.center = true;
        bbl.type = SWT.HORIZONTAL;
        bbl.spacing = 16;
        buttonBar.setLayout(bbl);

        // Return in the password field is caught as a traversal event, so Enter submits the same
        // way as OK.
        passwordText.addListener(SWT.Traverse, new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (event.detail == SWT.TRAVERSE_RETURN) {
                    performLogin(shell);
                }
            }
        });

        btnOK.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent selectionEvent) {
                performLogin(shell);
            }
        });

        btnCancel.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {
                Passcode.setPasscodeState(Passcode.PasscodeState.DIALOG_ABORTED);
                shell.close();
            }
        });
    }

    /**
     * This is the single check used by both Enter and OK. It updates the shared Passcode state
     * before deciding whether to close.
     */
    private void performLogin(final Shell shell) {
        if (Passcode.isPasswordGood(passwordText.getText())) {
            Passcode.setPasscodeState(Passcode.PasscodeState.PASSWORD_ACCEPTED);
            shell.close();
        } else {
            // The shell stays open with the typed text kept, so the user can retry. Repeated
            // failures just set the same state and label again.
            Passcode.setPasscodeState(Passcode.PasscodeState.WRONG_PASSWORD);
            errorLabel.setVisible(true);
        }
    }
}
