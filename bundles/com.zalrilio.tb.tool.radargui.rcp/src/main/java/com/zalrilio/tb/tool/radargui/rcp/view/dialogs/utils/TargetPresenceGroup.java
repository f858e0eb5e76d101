/*
 * Adds a two-column "Targets Visibility" group with Show and Hide buttons to the parent. The
 * buttons start from the view's current target-drawing flag and are enabled only in
 * PROBABILITY_MAP mode. applySeettings pushes the chosen state back to the view.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PolarPlotMode;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.PolarView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class TargetPresenceGroup
{
    public final static String TARGET_PRESENCE_TITLE = "Targets Visibility";
    private Composite parent;
    protected PolarView domainView;

    private Button showTargets;
    private Button hideTargets;

    public TargetPresenceGroup(Composite parent, PolarView view)
    {
        this.parent = parent;
        this.domainView = view;

        createGroup();
    }

    private void createGroup()
    {
        // horizontalSpan 2 makes the group fill both columns of the parent's two-column grid.
        GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
        gridData.horizontalSpan = 2;
        // The group's own two-column layout places Show and Hide side by side.
        Group targetPresenseGroup = Utils.makeGroup(parent, new GridLayout(2, false), gridData, TARGET_PRESENCE_TITLE, SWT.SHADOW_IN);

        gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
        showTargets = DialogUtils.addRadioButton(targetPresenseGroup, gridData, "Show", null);

        gridData = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        hideTargets = DialogUtils.addRadioButton(targetPresenseGroup, gridData, "Hide", null);

        // Calling this before the user acts makes the buttons match the view's current drawing
        // flag.
        setSelection(domainView.isTargetsDrawingEnabled());

        enable(domainView.getMode() == PolarPlotMode.PROBABILITY_MAP);
    }

    /**
     * The parameter selects a button and does not enable anything; both buttons are always set
     * explicitly, so exactly one ends up selected whatever their previous state.
     */
    public void setSelection(boolean enable)
    {
        if(enable)
        {
            showTargets.setSelection(true);
            hideTargets.setSelection(false);
        }
        else
        {
            showTargets.setSelection(false);
            hideTargets.setSelection(true);
        }
    }

    public void enable(boolean enable)
    {
        hideTargets.setEnabled(enable);
        showTargets.setEnabled(enable);
    }

    /**
     * If neither button is selected, the view is left unchanged.
     */
    public void applySeettings()
    {
        if(showTargets.getSelection())
        {
            domainView.enableTargetsDrawing(true);
        }
        else if(hideTargets.getSelection())
        {
            domainView.enableTargetsDrawing(false);
        }
    }
}
