/*
 * Builds an SWT row of two radio buttons, optionally preceded by a right-aligned caption, inside
 * its own three-column composite, and treats the pair as one on/off choice. The constructor picks
 * which createContext overload runs; both fill content, button1 and button2, which the other
 * methods then read. Selection can be set or read as a boolean, where true means button1, or as
 * the selected button's text. Visibility changes relayout the parent so a hidden row takes no
 * space.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class LabeledRadioButtonLayout {

    protected Composite parent;
    protected Composite content;

    private Label titleLabel;
    protected Button button1;
    protected Button button2;

    public LabeledRadioButtonLayout(Composite parent, String labelTitle, String title1, String title2) {
        this.parent = parent;
        createContext(labelTitle, title1, title2);
    }

    public LabeledRadioButtonLayout(Composite parent, String title1, String title2) {
        this.parent = parent;
        createContext(title1, title2);
    }

    protected void createContext(final String title1, final String title2) {
        // Content composite
        content = new Composite(parent, SWT.NONE);
        // Equal-width columns; the two buttons fill the first two and the third stays empty.
        final GridLayout layout = new GridLayout(3, true);
        layout.marginHeight = 3;
        layout.marginWidth = 3;
        layout.verticalSpacing = 3;
        content.setLayout(layout);

        GridData gd = new GridData(GridData.CENTER, GridData.CENTER, false, false);
        content.setLayoutData(gd);

        // Radio-button
        GridData gd1 = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        // Multiplying by 3 and dividing by 3 leaves the caption width unchanged, so each button is
        // as wide as a caption.
        gd1.widthHint = ExpandableComponentUtils.titleLabelPixelLength * 3 / 3;
        gd1.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength * 3 / 3;
        button1 = new Button(content, SWT.RADIO);
        button1.setText(title1);
        button1.setLayoutData(gd1);

        button2 = new Button(content, SWT.RADIO);
        button2.setText(title2);
        button2.setLayoutData(gd1);
    }

    protected void createContext(final String labelTitle, final String title1, final String title2) {
        // Content composite
        content = new Composite(parent, SWT.NONE);
        final GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        content.setLayoutData(gd);

        // Static Text
        titleLabel = new Label(content, SWT.RIGHT);
        gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;
        titleLabel.setLayoutData(gd);
        // The colon is stored in the label text, so getTitle returns it and setTitle replaces it.
        titleLabel.setText(labelTitle + ":");

        // Radio-button
        GridData gd1 = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
        // Multiplying before dividing keeps integer precision: a length of 100 gives 200 / 3 = 66
        // pixels per button.
        gd1.widthHint = ExpandableComponentUtils.titleLabelPixelLength * 2 / 3;
        gd1.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength * 2 / 3;
        button1 = new Button(content, SWT.RADIO);
        button1.setText(title1);
        button1.setLayoutData(gd1);

        button2 = new Button(content, SWT.RADIO);
        button2.setText(title2);
        button2.setLayoutData(gd1);
    }

    /**
     * titleLabel is assigned only by the three-string createContext, so the caption methods need
     * the labeled constructor.
     */
    public void setTitle(String title) {
        if (!titleLabel.isDisposed()) {
            titleLabel.setText(title);
        }
    }

    public String getTitle() {
        if (!titleLabel.isDisposed()) {
            return titleLabel.getText();
        }
        return new String();
    }

    /**
     * Both buttons are set explicitly because setting one SWT radio button from code does not
     * clear its siblings.
     */
    public void setSelection(boolean selection) {
        button1.setSelection(selection);
        button2.setSelection(!selection);
    }

    public boolean getSelection() {
        return button1.getSelection();
    }

    public void setEnable(boolean enable) {
        for (Control control : content.getChildren()) {
            if (!control.isDisposed()) {
                control.setEnabled(enable);
            }
        }
    }

    public void setVisible(boolean visible) {
        final GridData data = (GridData) content.getLayoutData();
        // exclude makes the parent's GridLayout skip the row, so hiding frees its space;
        // layout(false) then reflows without flushing cached sizes.
        data.exclude = !visible;
        content.setVisible(visible);
        parent.layout(false);
    }

    public String getSelectionString() {
        // When neither button is selected this falls through and reports button2's text.
        if (button1.getSelection()) {
            return button1.getText();
        } else {
            return button2.getText();
        }
    }

    public void setSelectionString(String value) {
        // The match is exact and case-sensitive; any other value, including null, selects button2.
        if (button1.getText().equals(value)) {
            button1.setSelection(true);
            button2.setSelection(false);
        } else {
            button2.setSelection(true);
            button1.setSelection(false);
        }
    }
}
