/*
 * Builds one form row inside the parent: a right-aligned title label ending in a colon, a bordered
 * text field, a unit label and a push button that is shown only on request, all in a four-column
 * grid on a content composite. The constructor runs createContext once. After that, the accessors
 * read and write the widgets directly, and each value and title accessor does nothing, or returns
 * an empty string or 0, once its widget is disposed. Numbers travel through the text field as
 * strings, so setValue and getDoubleValue or getIntValue convert through its text. setVisible
 * hides the whole row and removes it from the parent's layout.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public abstract class LabeledInputValueLayout extends LabeledLayout {

    protected Composite parent;
    /**
     * Row composite that holds every widget of this layout; its GridData is what setVisible
     * toggles.
     */
    protected Composite content;
    protected Label titleLabel;
    public Text inputText;
    protected Label unitLabel;
    /**
     * Set only when the constructor asks for a default button and stays null otherwise, which is
     * why setEnable checks it before use.
     */
    protected Button loadDefaultButton;

    protected boolean hasDefaultButton = false;

    public LabeledInputValueLayout(Composite parent, String labelTitle, String unitTitle, boolean hasDefaultButton, boolean fixWidth, String defaultButtonText) {
        this.parent = parent;
        createContext(labelTitle, unitTitle, hasDefaultButton, fixWidth, defaultButtonText);
    }

    public LabeledInputValueLayout(Composite parent, String labelTitle, String unitTitle, boolean hasDefaultButton, int titleLabelWidth, boolean fixWidth, String defaultButtonText) {
        // Builds the row first and then overrides the title label's width hint, so the cast relies
        // on createContext having given the label a GridData.
        this(parent, labelTitle, unitTitle, hasDefaultButton, fixWidth, defaultButtonText);
        ((GridData) titleLabel.getLayoutData()).widthHint = titleLabelWidth;
    }

    /**
     * Creates the content composite under parent with four columns and no horizontal margin, then
     * adds title, text field, unit label and button in that order, which is their left-to-right
     * column order in the grid.
     */
    protected void createContext(String labelTitle, String unitTitle, boolean hasDefaultButton, boolean fixWidth, String defaultButtonText) {
        content = new Composite(parent, SWT.NONE);
        int gridSize = 4;
        GridLayout layout = new GridLayout(gridSize, false);
        layout.marginHeight = 5;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        content.setLayoutData(gd);

        // Label with title
        titleLabel = new Label(content, SWT.RIGHT);
        gd = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        // Input value text field
        inputText = new Text(content, SWT.BORDER);
        // The field grabs spare horizontal space only when fixWidth is false; with fixWidth true
        // it stays at its width hint.
        gd = new GridData(SWT.FILL, GridData.CENTER, !fixWidth, false);
        gd.widthHint = ExpandableComponentUtils.inputTextPixelLength;

        // adjust also minimum width to prevent crop of text field (convenient when used grabExcess = true)
        gd.minimumWidth = gd.widthHint = ExpandableComponentUtils.inputTextPixelLength;
        inputText.setLayoutData(gd);

        // Unit label
        unitLabel = new Label(content, SWT.NONE);
        unitLabel.setText(unitTitle);
        gd = new GridData(GridData.END, GridData.CENTER, false, false);
        gd.widthHint = ExpandableComponentUtils.unitLabelPixelLength;

        unitLabel.setLayoutData(gd);

        // Default button
        Button defaultButton = new Button(content, SWT.PUSH | SWT.CENTER);
        defaultButton.setText(defaultButtonText);

        gd = new GridData(7, GridData.CENTER, false, false);
        gd.heightHint = (int) (ExpandableComponentUtils.averageCharHeight * 1.5);
        defaultButton.setLayoutData(gd);

        if (hasDefaultButton) {
            loadDefaultButton = defaultButton;
        } else {
            defaultButton.setVisible(false);
        }
    }

    public void setTitle(String title) {
        if (!titleLabel.isDisposed()) {
            titleLabel.setText(title + ":");
        }
    }

    /**
     * Returns the label text including the trailing colon that setTitle and the constructor add.
     */
    public String getTitle() {
        if (!titleLabel.isDisposed()) {
            return titleLabel.getText();
        }

        return new String();
    }

    public void setValue(String value) {
        if (!inputText.isDisposed()) {
            inputText.setText(value);
        }
    }

    public String getStringValue() {
        if (!inputText.isDisposed()) {
            return inputText.getText();
        }
        return new String();
    }

    public void setValue(double value) {
        if (!inputText.isDisposed()) {
            // Rounds to five decimal places before formatting: 3.1415926 becomes 314159.26, rounds
            // to 314159 and shows as 3.14159; very small results can still print in exponent form,
            // such as 1.0E-5.
            double roundedValue = Math.round(value * 100000d) / 100000d;
            setValue(Double.toString(roundedValue));
        }
    }

    /**
     * Empty text throws NumberFormatException, as does any text that parseDouble rejects; a
     * disposed field returns 0 instead.
     */
    public double getDoubleValue() throws NumberFormatException {
        if (!inputText.isDisposed()) {
            if (!inputText.getText().isEmpty()) {
                return Double.parseDouble(inputText.getText());
            } else {
                throw new NumberFormatException("Empty input field");
            }
        }
        return 0;
    }

    public void setValue(int value) {
        if (!inputText.isDisposed()) {
            setValue(Integer.toString(value));
        }
    }

    public int getIntValue() throws NumberFormatException {
        if (!inputText.isDisposed()) {
            if (!inputText.getText().isEmpty()) {
                // Parses as a double and truncates toward zero, so "2.9" gives 2, "-2.9" gives -2
                // and "1e3" gives 1000.
                return (int) Double.parseDouble(inputText.getText());
            } else {
                throw new NumberFormatException("Empty input field");
            }
        }
        return 0;
    }

    public void setUnit(String unit) {
        if (!unitLabel.isDisposed()) {
            unitLabel.setText(unit);
        }
    }

    public String getUnit() {
        if (!unitLabel.isDisposed()) {
            return unitLabel.getText();
        }

        return new String();
    }

    public void clear() {
        if (!inputText.isDisposed()) {
            inputText.setText("");
        }
    }

    /**
     * Only the text field and, when present, the default button change state; the labels stay
     * enabled.
     */
    public void setEnable(boolean enabled) {
        if (!inputText.isDisposed()) {
            inputText.setEnabled(enabled);
        }
        if ((loadDefaultButton != null) && !loadDefaultButton.isDisposed()) {
            loadDefaultButton.setEnabled(enabled);
        }
    }

    /**
     * Setting exclude stops the parent's GridLayout from reserving space for the hidden row, and
     * layout(false) lays out the parent again without flushing cached sizes, so the change shows
     * at once. The cast assumes content still carries the GridData set in createContext.
     */
    public void setVisible(boolean visible) {
        // This takes care of the visibility
        GridData data = (GridData) content.getLayoutData();
        data.exclude = !visible;
        content.setVisible(visible);
        this.parent.layout(false);
    }
}
