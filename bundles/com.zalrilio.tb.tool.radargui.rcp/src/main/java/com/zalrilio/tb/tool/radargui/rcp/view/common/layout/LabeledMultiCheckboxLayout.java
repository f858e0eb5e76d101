/*
 * Builds a labelled row of checkboxes in the parent composite in one of three shapes: a title
 * followed by one checkbox per given title, a title with a single checkbox that has no text, or
 * nothing at all so that a subclass can build the row itself. Each checkbox is stored in buttons
 * under its position, starting at 0. getSelection and setSelection pack the checked states into an
 * int bit mask, while the single-checkbox methods use only key 0. setVisible hides the row and
 * removes it from the parent's layout.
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

public class LabeledMultiCheckboxLayout extends LabeledLayout {

    protected Composite parent;
    protected Composite content;
    protected Label titleLabel;
    /**
     * Checkboxes keyed by their position, 0 for the first; the single-checkbox form holds only key
     * 0.
     */
    protected HashMap<Integer, Button> buttons = new HashMap<Integer, Button>();

    public LabeledMultiCheckboxLayout(Composite parent, String labelTitle, String[] titles) {
        this.parent = parent;
        createContext(labelTitle, titles);
    }

    /** The subclass builds the content itself */
    public LabeledMultiCheckboxLayout(Composite parent) {
        // Leaves content and titleLabel null and buttons empty, so the subclass must create them
        // before any other method that uses them is called.
        this.parent = parent;
    }

    // create a single checkbox
    public LabeledMultiCheckboxLayout(Composite parent, String labelTitle) {
        this.parent = parent;
        createContextforSingleCheckbox(labelTitle);
    }

    /** A single checkbox whose title has the given width */
    public LabeledMultiCheckboxLayout(Composite parent, String labelTitle, int titleLabelWidth) {
        this(parent, labelTitle);
        // Overrides both the preferred and the minimum width that createContextforSingleCheckbox
        // gave the title, so the title column keeps exactly the given width.
        GridData gd = (GridData) titleLabel.getLayoutData();
        gd.widthHint = titleLabelWidth;
        gd.minimumWidth = titleLabelWidth;
    }

    /**
     * Two columns: the title label and one checkbox with no text; the row is left-aligned and
     * grabs horizontal space but not vertical space.
     */
    protected void createContextforSingleCheckbox(String labelTitle) {
        content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
        layout.marginHeight = 3;
        layout.marginWidth = 0;
        layout.verticalSpacing = 0;
        content.setLayout(layout);

        GridData gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
        content.setLayoutData(gd);

        // Label with title
        titleLabel = new Label(content, 1);
        gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);

        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength;
        gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength;

        titleLabel.setLayoutData(gd);
        titleLabel.setText(labelTitle + ":");

        // Set checkbox for single checkbox
        Button button = new Button(content, SWT.CHECK);
        buttons.put(0, button);
    }

    protected void createContext(String labelTitle, String[] titles) {
        content = new Composite(parent, SWT.NONE);
        // One grid column for the title plus one per title, so all checkboxes sit on a single row
        // after the title.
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

        // Set checkbox each
        gd = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);

        // Each checkbox gets an equal share of four thirds of the title width, computed left to
        // right in integer arithmetic: with a title width of 150 and three titles, 150*4 is 600,
        // /3 is 200 and /3 is 66. An empty titles array divides by zero and throws
        // ArithmeticException.
        gd.widthHint = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;
        gd.minimumWidth = ExpandableComponentUtils.titleLabelPixelLength * 4 / 3 / titles.length;

        // The same GridData instance is given to every checkbox, so changing it later affects all
        // of them.
        for (int i = 0; i < titles.length; i++) {
            Button button = new Button(content, SWT.CHECK);
            button.setText(titles[i]);
            button.setLayoutData(gd);
            buttons.put(i, button);
        }
    }

    /**
     * Unlike the constructors, this sets the text without appending a colon.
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
     * Maps bits 0, 1 and 2 of selection to the checkboxes at keys 0, 1 and 2. For example, 5
     * checks the first and third boxes and unchecks the second. Higher bits are ignored, and all
     * three keys must exist in buttons.
     */
    public void setSelection(int selection) {
        int i = 0;
        int bitmask = 1;
        buttons.get(i++).setSelection((selection & bitmask) == 1);
        bitmask = 1 << 1;
        buttons.get(i++).setSelection((selection & bitmask) == 2);
        bitmask = 1 << 2;
        buttons.get(i++).setSelection((selection & bitmask) == 4);
    }

    // function for single checkbox
    public void setSelectionForSingleCheckbox(boolean selection) {
        buttons.get(0).setSelection(selection);
    }

    // function for single checkbox
    public boolean getSelectionForSingleCheckbox() {
        if (buttons.get(0).getSelection()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Adds 1 << i for each checked box, where i counts entries in the map's iteration order; for
     * example, if the first and third boxes visited are checked, the result is 1 + 4 = 5.
     */
    public int getSelection() {
        int selection = 0;
        int i = 0;
        Iterator<Map.Entry<Integer, Button>> iterator = buttons.entrySet().iterator();
        while (iterator.hasNext()) {
            Map.Entry<Integer, Button> buttonMap = iterator.next();
            if (buttonMap.getValue().getSelection()) {
                selection += 1 << i;
            }
            i++;
        }

        return selection;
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
