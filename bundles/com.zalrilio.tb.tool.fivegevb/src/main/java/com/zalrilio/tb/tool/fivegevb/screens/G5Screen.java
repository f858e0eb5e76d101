/*
 * Supplies shared SWT plumbing for the tool's screens: a scrollable pane plus small factories for
 * groups, buttons, labels and text fields laid out with GridLayout. A screen calls scrollablePane
 * first, which creates the ScrolledComposite sc and its inner content composite. It then fills
 * content with widgets and calls closeScrollablePane to attach content and size the scroll area.
 * The fields sc and content carry state between those two calls.
 */
package com.zalrilio.tb.tool.fivegevb.screens;

import com.zalrilio.tb.tool.fivegevb.MainPart;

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

/**
 * Base screen with a scrollable pane and widget creation helpers
 */
public class G5Screen {
	protected MainPart owner = null;
	/**
	 * A listener whose methods all do nothing, for use where createButton requires a listener but
	 * the button needs no action.
	 */
	protected SelectionAdapter emptyAdapter = new SelectionAdapter() {};
	protected Composite mainPane = null;

	/**
	 * Returns mainPane, which stays null unless code outside this class assigns it; scrollablePane
	 * returns its pane without storing it here.
	 */
	public Composite getMainComposite() {
		return mainPane;
	}

	/** Scrollable  pane components */
    protected Composite content; // the composite in the scrollable pane
    protected ScrolledComposite sc; //the scrollable composite


	/**
	 * Builds three nested levels. The outer level is a one-column pane with 1-pixel margins that
	 * fills and grabs space in its parent. Inside it is the ScrolledComposite with both scroll
	 * bars, and inside that is content. The outer pane is returned to the caller, but widgets must
	 * be added to content, not to the returned pane.
	 */
	protected Composite scrollablePane(Composite parent) {
		Composite pane = new Composite(parent, SWT.NONE);
		GridLayout paneGridLayout = new GridLayout(1, false);
		paneGridLayout.marginWidth = 1;
		paneGridLayout.marginHeight = 1;
		pane.setLayout(paneGridLayout);
		pane.setLayoutData(new GridData(SWT.FILL,  SWT.FILL,  true,  true));

		sc = new ScrolledComposite(pane, SWT.H_SCROLL | SWT.V_SCROLL);
		sc.setLayout(new GridLayout());
		sc.setLayoutData(new GridData(SWT.FILL,  SWT.FILL,  true,  true));

		// Create the composite in the scrollable pane
		content = new Composite(sc, SWT.NONE);
		content.setLayout(new GridLayout());
		content.setLayoutData(new GridData(SWT.FILL,  SWT.BEGINNING,  true,  true));

		return pane;
	}

	/**
	 * Must run after scrollablePane, because sc and content are null before it, and after all
	 * widgets are in content. The minimum size is taken once, from content's preferred size at
	 * this moment, so widgets added later are not counted. Scroll bars appear only when the
	 * visible area is smaller than that size.
	 */
	protected void closeScrollablePane() {
		// Add the composite to be scrollable
		sc.setContent(content);
		// Let the content expand in both directions
		sc.setExpandHorizontal(true);
		sc.setExpandVertical(true);
		// Define the minimum size to enable scrolling
		sc.setMinSize(content.computeSize(SWT.DEFAULT, SWT.DEFAULT));
	}

	/**
	 * The group fills its cell horizontally and takes extra width but not extra height. It has
	 * 3-pixel side margins and columns that need not be equal in width.
	 */
	protected Group addGroup(Composite pane, String title, int numberOfColumns) {
		Group g = new Group(pane, SWT.NONE);
		GridLayout layout = new GridLayout(numberOfColumns, false);
        layout.marginWidth = 3;
		g.setLayout(layout);
		g.setLayoutData(new GridData(SWT.FILL,  SWT.CENTER,  true,  false));
		g.setText(title);
		return g;
	}

	/**
	 * A width hint is set only when the button's preferred width is below minimumWidth. For
	 * example, a preferred width of 40 with a minimum of 80 gives a hint of 80. A preferred width
	 * of 120 leaves the button with no layout data at its natural size.
	 */
	protected Button createButton(Composite pane, String text, int minimumWidth, SelectionListener listener) {
		Button b = new Button(pane, SWT.NONE);
		b.setText(text);
		b.addSelectionListener(listener);
		Point bounds = b.computeSize(SWT.DEFAULT, SWT.DEFAULT);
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

	/**
	 * Uses a default width hint of 50 pixels.
	 */
	protected Text createText(Composite parent, int style, String value) {
		return createText(parent, style, 50, value);
	}
	
    /**
     * The text fills its cell horizontally without claiming extra space, so its width comes from
     * the width hint unless the column is wider.
     */
    protected Text createText(Composite parent, int style, int width, String value) {
    	GridData gd = new GridData(SWT.FILL,  SWT.CENTER,  false,  false);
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
		// Each call moves keyboard focus to the field just made, so when several are created in a
		// row the last one ends up focused.
		t.setFocus();
		return t;
	}
}
