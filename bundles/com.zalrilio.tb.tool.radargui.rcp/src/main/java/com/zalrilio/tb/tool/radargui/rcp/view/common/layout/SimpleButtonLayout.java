/*
 * Builds a one-column grid composite under the given parent that holds a single centered button
 * with a title and tooltip, and lets callers enable, disable, show or hide it. The constructor
 * stores the parent first because createContext attaches the new composite to it.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.common.layout;

import com.zalrilio.tb.tool.radargui.rcp.view.common.ExpandableComponentUtils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;

public class SimpleButtonLayout {
	protected Composite parent;
    protected Composite content;
    protected Button button;

    public SimpleButtonLayout(Composite parent, String title, String tooltip) {
        this.parent = parent;
        
        createContext(title, tooltip);
    }

    protected void createContext(String title, String tooltip) {
        content = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, true);
        layout.marginHeight = 3;
        layout.marginWidth = 3;
        layout.verticalSpacing = 3;
        content.setLayout(layout);
        content.setLayoutData(new GridData(GridData.CENTER, GridData.CENTER, false, false));
        
        GridData gd1 = new GridData(SWT.CENTER, GridData.CENTER, false, false);
        // Integer arithmetic keeps the hint equal to titleLabelPixelLength, e.g. 100 gives 300 / 3
        // = 100.
        gd1.widthHint = 3 * ExpandableComponentUtils.titleLabelPixelLength / 3;
        gd1.minimumWidth = 3 * ExpandableComponentUtils.titleLabelPixelLength / 3;
        this.button = new Button(content, SWT.NONE);
        this.button.setText(title);
        this.button.setToolTipText(tooltip);
        this.button.setLayoutData(gd1);
    }

    public void setEnable(boolean enabled) {
    	// Skips disposed children, since calling setEnabled on a disposed widget throws.
    	for (Control control : content.getChildren()) {
            if (!control.isDisposed()) {
                control.setEnabled(enabled);
            }
        }
    }

    public void setVisible(boolean visible) {
        // The cast holds because createContext gave content a GridData; exclude drops it from the
        // parent's grid so hidden content takes no space.
        GridData data = (GridData) content.getLayoutData();
        data.exclude = !visible;
        content.setVisible(visible);
        parent.layout(false);
    }
}
