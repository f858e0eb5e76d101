/*
 * Provides shared SWT building blocks for a tab: a scrollable pane, titled groups, and buttons,
 * labels and text fields with size hints. scrollablePane nests pane, ScrolledComposite sc and
 * content, keeping sc and content in fields; callers add widgets to content and then call
 * closeScrollablePane, which hands content to sc and fixes its minimum size. Both calls share
 * those fields, so a second scrollablePane before closing replaces them, and closing before any
 * scrollablePane throws NullPointerException.
 */
package com.zalrilio.tb.tool.fivegbeam28mpgui.screens;

import com.zalrilio.tb.tool.fivegbeam28mpgui.MainPart;

import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class G5Screen {

    protected MainPart owner;
    /**
     * Overrides no methods, so every selection event it receives is ignored; it serves as a no-op
     * listener.
     */
    protected SelectionAdapter emptyAdapter = new SelectionAdapter() {
    };
    /**
     * No method of this class assigns mainPane, so getMainComposite returns null until it is set.
     */
    protected Composite mainPane;
    protected Composite content;
    protected ScrolledComposite sc;

    public Composite getMainComposite() {
        return mainPane;
    }

    protected Composite scrollablePane(Composite parent) {
        Composite pane = new Composite(parent, SWT.NONE);
        GridLayout paneGridLayout = new GridLayout(1, false);
        paneGridLayout.marginWidth = 1;
        paneGridLayout.marginHeight = 1;
        pane.setLayout(paneGridLayout);
        pane.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        sc = new ScrolledComposite(pane, SWT.H_SCROLL | SWT.V_SCROLL);
        sc.setLayout(new GridLayout());
        sc.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));

        content = new Composite(sc, SWT.NONE);
        content.setLayout(new GridLayout());
        content.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, true));

        return pane;
    }

    protected void closeScrollablePane() {
        sc.setContent(content);
        sc.setExpandHorizontal(true);
        sc.setExpandVertical(true);
        // The minimum size is measured once here, so widgets added to content afterwards do not
        // enlarge the scroll range; with both expand flags set, scrollbars appear only when the
        // viewport is smaller than this size.
        sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
    }

    protected Group addGroup(Composite pane, String title, int numberOfColumns) {
        Group g = new Group(pane, SWT.NONE);
        GridLayout layout = new GridLayout(numberOfColumns, false);
        layout.marginWidth = 3;
        g.setLayout(layout);
        g.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
        g.setText(title);
        return g;
    }

    protected Button createButton(Composite pane, String text, int minimumWidth, SelectionListener listener) {
        Button b = new Button(pane, SWT.NONE);
        b.setText(text);
        b.addSelectionListener(listener);
        Point bounds = b.computeSize(SWT.DEFAULT, SWT.DEFAULT);
        // Only widens: a natural width of 40 with minimumWidth 80 gets widthHint 80, while a
        // natural 100 keeps no layout data and its own size.
        if (bounds.x < minimumWidth) {
            GridData gd = new GridData();
            gd.widthHint = minimumWidth;
            b.setLayoutData(gd);
        }
        return b;
    }

    protected Button createButton(Composite pane, String text, int minimumWidth, SelectionListener listener, String toolTipText) {
        Button b = createButton(pane, text, minimumWidth, listener);
        b.setToolTipText(toolTipText);
        return b;
    }

    protected Label createLabel(Composite parent, int style, String text) {
        Label lab = new Label(parent, style);
        lab.setText(text);
        return lab;
    }

    protected Text createText(Composite parent, int style, String value) {
        return createText(parent, style, 50, value);
    }

    protected Text createText(Composite parent, int style, int width, String value) {
        // Without grabbing extra space the cell width follows widthHint, which the shorter
        // overloads set to 50.
        GridData gd = new GridData(SWT.FILL, SWT.CENTER, false, false);
        gd.widthHint = width;
        Text t = new Text(parent, style);
        t.setLayoutData(gd);
        t.setText(value);
        return t;
    }

    protected Text createText(Composite parent, int style, String value, String tooltip) {
        return createText(parent, style, 50, value, tooltip);
    }

    protected Text createText(Composite parent, int style, int width, String value, String tooltip) {
        Text t = createText(parent, style, width, value);
        t.setToolTipText(tooltip);
        // Each call moves keyboard focus, so among several texts built this way the last one
        // created holds it.
        t.setFocus();
        return t;
    }
}
