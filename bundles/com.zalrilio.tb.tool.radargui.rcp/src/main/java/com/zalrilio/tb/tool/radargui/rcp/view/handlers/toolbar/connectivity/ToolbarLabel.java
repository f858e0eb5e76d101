/*
 * Creates a label in its own grid-layout composite under the given parent, centred vertically, and
 * leaves it in lbl for subclasses to fill in and show.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.connectivity;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ToolbarLabel {
	/**
	 * Null until createGui has run.
	 */
	protected Label lbl = null;
	
	@PostConstruct
	public void createGui (Composite parent) {
		
		Composite subParent = new Composite(parent, SWT.NONE);
		GridLayout gl = new GridLayout();
		subParent.setLayout(gl);
		
		lbl = new Label(subParent, SWT.NONE);
		lbl.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, true));
	}
}
