/*
 * Dialog that edits the lower and upper Y-axis bounds of a TimeDomainView. createContext() builds
 * a group with a min and a max component, both bound to the current device and the view, followed
 * by OK, Apply and Close. Both OK and Apply read the two values, check the interval, push it into
 * the view through updateYRange() and then save the view's settings. OK then closes the dialog,
 * while Apply keeps it open and refreshes the fields.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.TimeDomainYMaxComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.TimeDomainYMinComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.TimeDomainView;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class TimeDomainPlotSettings extends SettingsDialog
{
	/* Time Domain Settings dialog title */
    public static final String DIALOG_TITLE = "Time Domain Settings";
    
    private TimeDomainYMinComponent yMinComponent;
    private TimeDomainYMaxComponent yMaxComponent;
    
    private TimeDomainView domainView;
   
    
    public TimeDomainPlotSettings(Shell parent, TimeDomainView view, StateMachine stateMachine)
    {
        super(parent, stateMachine);
        
        dialogTitle = DIALOG_TITLE;
        this.domainView = view;
    }
    
    /**
     * Returns false without touching the view in two cases. Either value may fail to parse or be
     * out of range, in which case the exception message is shown. Or max may not be greater than
     * min, in which case the interval error is shown.
     */
    private boolean applyAllSettings()
    {
    	double maxYAxis = 0;
        double minYAxis = 0;
        try 
        {
        	maxYAxis = yMaxComponent.getDoubleValue();
            minYAxis = yMinComponent.getDoubleValue();
        }
        catch (NumberFormatException | OutOfRangeException e)
        {
        	Utils.showErrorMessageDialog(e.getMessage());
        	return false;
        }
        
        if (checkIntervalValues(minYAxis, maxYAxis))
        {
	        domainView.updateYRange(minYAxis, maxYAxis);
	        return true;
        }
    	
    	return false;
    }
    
    @Override
	public void createContext() 
    {
        // Cleared so that a second open() does not keep components left over from an earlier
        // shell.
        children.clear();
        
        // The group is added before the buttons so the buttons sit below it in the shell's
        // single-column layout.
        addBoundarySettingLabels();
        addControlButtons();
    }
    
    private void addBoundarySettingLabels()
    {
        Group group = makeGroup(shell, "Configure Y Axis", SWT.NONE);
        
        yMinComponent = new TimeDomainYMinComponent(group, getDevice(), domainView);
        children.add(yMinComponent);
        
        yMaxComponent = new TimeDomainYMaxComponent(group, getDevice(), domainView);
        children.add(yMaxComponent);
        
    }
    
    @Override
	public void onOk() 
    {
        try
        {
            if (applyAllSettings())
            {
            	domainView.saveAllSettings();
            	shell.close();
            }
        } 
        catch (NullPointerException | IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
    }
    
    @Override
	public void onApply()
    {
        try
        {
        	if (applyAllSettings())
        	{
        		// Fields are refreshed through loadValues() only after a successful apply, so a
        		// failed check leaves the typed input in place.
        		loadValues();
        		domainView.saveAllSettings();
        	}
        } 
        catch (NullPointerException | IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
    }
}
