/*
 * Fills the part it is injected into with an empty composite using a default grid layout, which
 * takes up space but holds no widgets.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import javax.annotation.PostConstruct;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;

public class SpacerControl
{
    @PostConstruct
    public void postConstruct(Composite parent)
    {
        Composite body = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        body.setLayout(gl);
    }
}
