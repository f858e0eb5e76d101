/*
 * Builds a two-column group with Show and Hide radio buttons for the commander data of a
 * PolarView. The constructor creates the widgets at once and preselects the button matching the
 * view's current getCommanderDataEnable() state. Callers can later reset the selection, enable or
 * disable both buttons together, and call applyCommanderInfo() to push the choice back to the view
 * through enableCommander().
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.BeamMode;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.PolarView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;

public class CommanderInfoGroup 
{

	/* Commander visibility group title */
    public static final String COMMANDER_MODE_TITLE = "Commander Visibility";
    
    private Composite parent;
    protected PolarView domainView;
    /* Display mode selection */
    private Button showCommanderInfo;
    private Button hideCommanderInfo;
	
	public CommanderInfoGroup(Composite parent, PolarView view)
	{
		this.parent = parent;
		this.domainView = view;
		
		createGroup();
		
	}
	
	private void createGroup()
	{
		GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		// Spans two columns of the parent's grid so the group takes a full row there.
		gridData.horizontalSpan = 2;
	    Group polarPlotOptionsGroup = 
	    		Utils.makeGroup(parent, new GridLayout(2, false), gridData, "Commander Visibility", SWT.SHADOW_IN);
	    
	    // Show Commander data
	    gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
		showCommanderInfo = DialogUtils.addRadioButton(polarPlotOptionsGroup, gridData, "Show", null);
		showCommanderInfo.setData(BeamMode.CONE);
		// Hide Commander data
	    gridData = new GridData(SWT.BEGINNING, GridData.CENTER, true, false);
	    hideCommanderInfo = DialogUtils.addRadioButton(polarPlotOptionsGroup, gridData, "Hide", null);
	    hideCommanderInfo.setData(BeamMode.RADIUS);
	    // Display mode selection
	    setCommanderInfoSelection(domainView.getCommanderDataEnable());

	}
	
	public void setCommanderInfoSelection(boolean enable)
	{
		// Both buttons are set explicitly because setting a radio button's selection from code
		// does not clear its siblings in SWT.
		if (enable)
		{
			showCommanderInfo.setSelection(true);
			hideCommanderInfo.setSelection(false);
		}
		else
		{
			showCommanderInfo.setSelection(false);
			hideCommanderInfo.setSelection(true);
		}
	}
	
	public void enableCommanderGroup(boolean enable)
	{
		hideCommanderInfo.setEnabled(enable);
		showCommanderInfo.setEnabled(enable);
	}
	
	public void applyCommanderInfo()
	{
		// If neither button is selected, the view is left unchanged.
		if (showCommanderInfo.getSelection())
		{
    		domainView.enableCommander(true);
		}
		else if (hideCommanderInfo.getSelection())
		{
			domainView.enableCommander(false);
		}
	}

}
