/*
 * Builds a labelled row of radio buttons, one per given title, after a title label in a single-row
 * grid inside the parent. Each button is kept in buttons under its position, starting at 0, and
 * setSelection and getSelection exchange the chosen position as an int. Because the buttons share
 * the content composite, SWT keeps only one of them selected when the user clicks. setVisible
 * hides the row and removes it from the parent's layout.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;

public abstract class LabeledMultiRadioButtonLayout {

    protected Composite parent;
    protected Composite content;
    private Label titleLabel;
    /**
     * Radio buttons keyed by position, 0 for the first title.
     */
    protected HashMap<Integer, Button> buttons = new HashMap<Integer, Button>();

    public LabeledMultiRadioButtonLayout(Composite parent, String labelTitle, String[] titles) {
        this.parent = parent;
        createContext(labelTitle, titles);
    }

    protected void createContext(String labelTitle, String[] titles) {
        content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(titles.length + 1, false);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        GridData gd = new GridData(SWT.FILL, SWT.FILL, true, true);
        content.setLayoutData(gd);

        // Label with title
        titleLabel = new Label(content, SWT.RIGHT);
        gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);

        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;

        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        // Set radio button each
        gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);

        // Same width share as in the checkbox row: four thirds of the title width split evenly in
        // integer steps; an empty titles array throws ArithmeticException.
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;
        gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;

        for (int i = 0; i < titles.length; i++) {
            Button button = new Button(content, SWT.RADIO);
            button.setText(titles[i]);
            button.setLayoutData(gd);
            buttons.put(i, button);
        }
    }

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
     * Selects only the button whose key equals selection and clears the rest; a value that matches
     * no key leaves every button unselected.
     */
    public void setSelection(int selection) {
        Iterator<Map.Entry<Integer, Button>> iterator = buttons.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Button> buttonMap = iterator.next();
            buttonMap.getValue().setSelection(selection == buttonMap.getKey());
        }
    }

    /**
     * Returns the key of the first selected button found; with none selected it returns 0, the
     * same value as for the first button.
     */
    public int getSelection() {
        Iterator<Map.Entry<Integer, Button>> iterator = buttons.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Button> buttonMap = iterator.next();
            if (buttonMap.getValue().getSelection()) {
                return buttonMap.getKey();
            }
        }

        return 0;
    }

    /**
     * Enables or disables every child of the row, including the title label.
     */
    public void setEnable(boolean enabled) {
        for (Control control : content.getChildren()) {
            if (!control.isDisposed()) {
                control.setEnabled(enabled);
            }
        }
    }

    public void setVisible(boolean visible) {
        // This takes care of the visibility
        GridData data = (GridData) content.getLayoutData();
        data.exclude = !visible;
        content.setVisible(visible);
        this.parent.layout(false);
    }
}
