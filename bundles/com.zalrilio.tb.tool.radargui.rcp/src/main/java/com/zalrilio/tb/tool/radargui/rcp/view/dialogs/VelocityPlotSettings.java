/*
 * A settings dialog for the velocity plot view, built on SettingsDialog. createContext() places
 * four input components (update rate, time interval, maximum and minimum velocity) in one group
 * and then adds the control buttons. onOk() and onApply() both go through applyAllSettings(). That
 * method parses the four inputs, checks the velocity range and pushes the values to the view. Only
 * when it succeeds do they save the view's settings, and onOk then closes the window while onApply
 * reloads the values and keeps it open.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.VelocityPlotMaxVelocityComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.VelocityPlotMinVelocityComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.VelocityPlotTimeIntervalComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.VelocityPlotUpdateRateComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.VelocityPlotView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

/**
 * The settings dialog for velocity plot
 */
public class VelocityPlotSettings extends SettingsDialog
{
    public static final String DIALOG_TITLE = "Velocity Plot Settings";

    private VelocityPlotView domainView;
    private VelocityPlotUpdateRateComponent updateRateComponent;
    private VelocityPlotTimeIntervalComponent timeIntervalComponent;
    private VelocityPlotMaxVelocityComponent maxVelocityComponent;
    private VelocityPlotMinVelocityComponent minVelocityComponent;
    
    /**
     * Create an instance of velocity plot settings dialog
     * @param parent
     * @param velocityPlotViewToSet
     * @param radarStateMachine the reference to state machine
     */
    public VelocityPlotSettings( Shell parent, VelocityPlotView velocityPlotViewToSet, StateMachine radarStateMachine ) 
    {
        super(parent, radarStateMachine);
        dialogTitle = DIALOG_TITLE;
        domainView = velocityPlotViewToSet;
    }

    /**
     * The method returns false without touching the view if any field fails to parse or the
     * min/max pair fails checkIntervalValues(). Only when every input is valid does it call
     * updatePlot with all four values at once.
     */
    protected boolean applyAllSettings() throws NumberFormatException
    {
        double updateRate;
        int timeInterval;
        double velocityMin;
        double velocityMax;

        try
        {
             // The update rate and both velocities are read as doubles, while the time interval
             // must parse as an integer, so an input such as 2.5 for the interval fails here.
             updateRate = updateRateComponent.getDoubleValue();

             timeInterval = timeIntervalComponent.getIntValue();
             
             velocityMin = minVelocityComponent.getDoubleValue();
             velocityMax = maxVelocityComponent.getDoubleValue();
        }
        catch (NumberFormatException e)
        {
            // The parse error's own message is shown to the user, and the false result keeps the
            // dialog open so the input can be corrected.
            Utils.showErrorMessageDialog(e.getMessage());
            return false;
        }  
        
        if (!checkIntervalValues(velocityMin, velocityMax))
        {
            return false;
        }
        
        // The plot is updated with all four values only after every check has passed, so the view
        // never receives a partial set.
        domainView.updatePlot(updateRate, timeInterval, velocityMin, velocityMax);

        return true;
    }

    @Override
    public void createContext()
    {
        addSettingsLabels();
        addControlButtons();
    }
    
    /**
     * Add the plot setting labels and methods to load and parse the default values
     */
    private void addSettingsLabels()
    {

        Group group = makeGroup(shell, "Plot Configuration", SWT.NONE);
        
        // The list is cleared first so that building the content again does not keep earlier
        // components alongside the new ones.
        children.clear();
        
        // Each component is given the group as its parent, along with the current device and the
        // plot view.
        updateRateComponent = new VelocityPlotUpdateRateComponent(group, getDevice(),domainView);
        children.add(updateRateComponent);

        timeIntervalComponent = new VelocityPlotTimeIntervalComponent(group, getDevice(),domainView);
        children.add(timeIntervalComponent);
        
        maxVelocityComponent = new VelocityPlotMaxVelocityComponent(group, getDevice(),domainView);
        children.add(maxVelocityComponent);
     
        minVelocityComponent = new VelocityPlotMinVelocityComponent(group, getDevice(),domainView);
        children.add(minVelocityComponent);
    }

    @Override
    public void onOk()
    {
        try
        {
            // The window closes only when applying succeeds, and the settings are saved before it
            // closes. On a parse or range failure the dialog stays open.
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
                // After a successful apply, loadValues() runs before the settings are saved, and
                // the window stays open for further edits.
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
