/*
 * Builds labelled SWT form rows by creating child controls on a caller-supplied parent and
 * returning the control the caller later reads or fills. Every helper adds its controls to the
 * parent in call order, so a grid layout places them cell by cell from left to right. The colour
 * helpers also attach a push button whose listener opens a colour dialog and writes the chosen
 * colour back onto the returned swatch label. The helpers are static and keep no state between
 * calls.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.RGB;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.ColorDialog;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * Helpers that build labelled SWT controls. Each helper gives every control it creates its own copy
 * of the given grid data, since a GridData must not be shared between controls.
 */
public class DialogUtils {

    public static int PLOT_SETTINGS_MAX_INT_VALUE = 65535;
    public static int PLOT_SETTINGS_MIN_INT_VALUE = 0;

    /**
     * Creates a label and a text field, in that order, so the label takes the cell before the
     * field in the parent's grid.
     */
    public static Text addLabeledTextField(Composite shell, String labelText, int labelStyle, String text, int textStyle,
            GridData data, VerifyListener vl) {
        Label label = new Label(shell, labelStyle);
        label.setText(labelText);
        label.setLayoutData(GridDataFactory.copyData(data));
        Text textField = new Text(shell, textStyle);
        textField.setText(text);
        textField.setLayoutData(GridDataFactory.copyData(data));
        // The initial text is set before the listener is attached, so the listener does not see
        // that first value. SWT rejects a null listener, so callers must always pass one.
        textField.addVerifyListener(vl);

        return textField;
    }

    /**
     * Same as the Composite overload. Java picks this one when the argument's static type is
     * Group, because Group is the more specific type.
     */
    public static Text addLabeledTextField(Group group, String labelText, int labelStyle, String text, int textStyle,
            GridData data, VerifyListener vl) {
        Label label = new Label(group, labelStyle);
        label.setText(labelText);
        label.setLayoutData(GridDataFactory.copyData(data));
        Text textField = new Text(group, textStyle);
        textField.setText(text);
        textField.setLayoutData(GridDataFactory.copyData(data));
        textField.addVerifyListener(vl);

        return textField;
    }

    /**
     * Adds three controls: a caption, a swatch label whose background shows the current colour,
     * and a button with no layout data. The parent therefore needs room for all three in one row.
     */
    public static Label addLabeledColorField(final Composite shell, String labelText, int labelStyle, Color bkgColor,
            int textStyle, GridData data) {
        Label label = new Label(shell, labelStyle);
        label.setText(labelText);
        label.setLayoutData(GridDataFactory.copyData(data));
        final Label colorField = new Label(shell, textStyle);
        colorField.setBackground(bkgColor);
        colorField.setLayoutData(GridDataFactory.copyData(data));

        Button button = new Button(shell, SWT.PUSH);
        button.setText("Color ...");
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                ColorDialog dlg = new ColorDialog(shell.getShell());

                // Set the selected color in the dialog from
                // user's selected color
                Color color = new Color(shell.getDisplay(), new RGB(0, 255, 0));
                // The dialog opens on the swatch's current background rather than a fixed default.
                // Reopening it therefore shows the last colour the user picked.
                dlg.setRGB(colorField.getBackground().getRGB());

                // Change the title bar text
                dlg.setText("Choose a Color");

                // Open the dialog and retrieve the selected color
                RGB rgb = dlg.open();
                // The dialog returns null when it is cancelled. In that case the swatch keeps its
                // old background.
                if (rgb != null) {

                    // Dispose the old color, create the
                    // new one, and set into the label
                    color.dispose();
                    color = new Color(shell.getDisplay(), rgb);
                    colorField.setBackground(color);
                }
            }
        });

        return colorField;
    }

    /**
     * Builds the same caption, swatch and colour button as addLabeledColorField, with the same
     * dialog handling. No combo widget is created.
     */
    public static Label addLabeledComboField(final Composite shell, String labelText, int labelStyle, Color bkgColor,
            int textStyle, GridData data) {
        Label label = new Label(shell, labelStyle);
        label.setText(labelText);
        label.setLayoutData(GridDataFactory.copyData(data));
        final Label colorField = new Label(shell, textStyle);
        colorField.setBackground(bkgColor);
        colorField.setLayoutData(GridDataFactory.copyData(data));

        Button button = new Button(shell, SWT.PUSH);
        button.setText("Color ...");
        button.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent event) {
                ColorDialog dlg = new ColorDialog(shell.getShell());

                // Set the selected color in the dialog from
                // user's selected color
                Color color = new Color(shell.getDisplay(), new RGB(0, 255, 0));
                dlg.setRGB(colorField.getBackground().getRGB());

                // Change the title bar text
                dlg.setText("Choose a Color");

                // Open the dialog and retrieve the selected color
                RGB rgb = dlg.open();
                if (rgb != null) {

                    // Dispose the old color, create the
                    // new one, and set into the label
                    color.dispose();
                    color = new Color(shell.getDisplay(), rgb);
                    colorField.setBackground(color);
                }
            }
        });

        return colorField;
    }

    /**
     * Only the caption gets text. The second label is returned empty so the caller can fill it in
     * later, and both share copies of one layout.
     */
    public static Label addDescriptionLabel(Composite shell, String labelText, int labelStyle, int textStyle,
            GridData data) {
        Label titleLabel = new Label(shell, labelStyle);
        titleLabel.setText(labelText);
        titleLabel.setLayoutData(GridDataFactory.copyData(data));

        Label textLabel = new Label(shell, textStyle);
        textLabel.setLayoutData(GridDataFactory.copyData(data));

        return textLabel;
    }

    /**
     * For a call with a Shell and a GridData, Java chooses this overload over the Composite/Object
     * one because both of its parameter types are more specific.
     */
    public static Button addButton(Shell shell, String text, int style, GridData data) {
        Button btn = new Button(shell, style);
        btn.setText(text);
        btn.setLayoutData(GridDataFactory.copyData(data));

        return btn;
    }

    public static Button addButton(Composite composite, String text, int style, Object data) {
        Button btn = new Button(composite, style);
        btn.setText(text);
        // The layout data object is set exactly as passed, without a copy. This overload therefore
        // accepts whatever layout data type the parent's layout expects.
        btn.setLayoutData(data);

        return btn;
    }

    public static Button addRadioButton(Composite group, GridData data, String labelText, SelectionListener listener) {
        Button button = new Button(group, SWT.RADIO);
        button.setText(labelText);
        button.setLayoutData(GridDataFactory.copyData(data));
        // The listener is optional. A null value leaves the radio button with no handler, and the
        // caller can still add one to the returned button.
        if (listener != null) {
            button.addSelectionListener(listener);
        }
        return button;
    }

    public static Button addCheckBox(Composite group, GridData data, String labelText, SelectionListener listener) {
        Button button = new Button(group, SWT.CHECK);
        button.setText(labelText);
        button.setLayoutData(GridDataFactory.copyData(data));
        // As with radio buttons, a null listener is skipped. The caller can poll the returned
        // check box's selection state instead.
        if (listener != null) {
            button.addSelectionListener(listener);
        }

        return button;
    }

}
