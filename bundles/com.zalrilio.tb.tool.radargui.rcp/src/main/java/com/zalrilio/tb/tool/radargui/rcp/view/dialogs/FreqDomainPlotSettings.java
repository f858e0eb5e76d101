/*
 * Frequency domain plot settings whose controls are components bound to a FreqDomainView and
 * tracked in the inherited children list. createContext clears that list and rebuilds it for the
 * current device. Y axis and magnitude unit components are added when a device is present, and an
 * X axis component is added for FMCW devices without BGT61TRXX. General settings always hold a
 * line type component, plus threshold and target components when a device without BGT61TRXX is
 * present. OK and Apply both run applyAllSettings, which validates the components created for the
 * device and pushes the Y range to the view; only on success do they ask the view to save.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumLineTypeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumTargetComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumThresholdDataComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumXAxisComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumYAxisMaxComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumYAxisMinComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.unitsettings.components.FFTMagnitudeUnitComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import protocol.base.enums.EndpointType;

public class FreqDomainPlotSettings extends SettingsDialog
{

    // dialog title
    private static final String DIALOG_TITLE = "Frequency Domain Settings";

    private SpectrumXAxisComponent xAxisMaxComponent;
    private SpectrumYAxisMinComponent yAxisMinComponent;
    private SpectrumYAxisMaxComponent yAxisMaxComponent;
    private FFTMagnitudeUnitComponent fftMagnitudeUnitComponent;
    private SpectrumLineTypeComponent lineTypeComponent;
    private SpectrumThresholdDataComponent thresholdDataComponent;
    private SpectrumTargetComponent targetDataComponent;
    /**
     * View whose settings the components edit; on success it receives the Y range and saves all
     * settings.
     */
    private FreqDomainView domainView;

    public FreqDomainPlotSettings(Shell parent, FreqDomainView view, StateMachine stateMachine)
    {
        super(parent, stateMachine);
        dialogTitle = DIALOG_TITLE;
        domainView = view;
    }

    /**
     * Returns true when the caller may save, and false only when the Y bounds fail to parse or
     * checkIntervalValues rejects them. Each validate call is gated by the same endpoint checks
     * that created its component.
     */
    private boolean applyAllSettings() throws NumberFormatException
    {
        try
        {
            fftMagnitudeUnitComponent.validate();
            lineTypeComponent.validate();
            if (getDevice() != null && getDevice().hasEndpoint(EndpointType.BGT61TRXX) == false)
            {
                thresholdDataComponent.validate();
                targetDataComponent.validate();
            }

            // Without a device the axis checks are skipped and the result is true.
            if (getDevice() == null)
            {
                return true;
            }

            // The x-axis component is created only for FMCW devices without BGT61TRXX, so it is
            // validated only for them.
            if (getDevice().hasEndpoint(EndpointType.FMCW) && getDevice().hasEndpoint(EndpointType.BGT61TRXX) == false)
            {
                xAxisMaxComponent.validate();
            }

            if (updateYAxisBoundaries())
            {
                return true;
            }

            return false;
        }
        catch (NullPointerException ex)
        {
            // A NullPointerException is printed and treated as success, so the caller still saves
            // and, for OK, closes.
            ex.printStackTrace();
            return true;
        }
        catch (NumberFormatException e)
        {
            // Validation errors propagate to onOk or onApply, which only print them, so the dialog
            // stays open and no error dialog is shown.
            throw e;
        }
    }

    /**
     * Reads both bounds as ints widened to double; for example, max 0 and min -80 reach
     * updateYRange as (-80.0, 0.0), but only if checkIntervalValues accepts them. A parse failure
     * shows an error dialog and returns false before the view is changed.
     */
    private boolean updateYAxisBoundaries() throws NumberFormatException
    {
        double maxYAxis = 0.0;
        double minYAxis = 0.0;

        try
        {
            maxYAxis = yAxisMaxComponent.getIntValue();
            minYAxis = yAxisMinComponent.getIntValue();
        }
        catch (NumberFormatException e)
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
        Device device = getDevice();
        // Cleared first so that rebuilding the dialog does not keep components from an earlier
        // layout.
        children.clear();

        if (device != null)
        {
            if (device.hasEndpoint(EndpointType.FMCW) && device.hasEndpoint(EndpointType.BGT61TRXX) == false)
            {
                addRangeConfiguration();
            }

            addBoundarySettingLabels();
        }
        // Always added, even with no device, though then only the line type component is created.
        addGeneralPlotSettings();
        addControlButtons();
    }

    private void addBoundarySettingLabels()
    {
        Group group = makeGroup(shell, "Configure Y Axis", SWT.NONE);

        yAxisMaxComponent = new SpectrumYAxisMaxComponent(group, getDevice(), domainView);
        children.add(yAxisMaxComponent);

        yAxisMinComponent = new SpectrumYAxisMinComponent(group, getDevice(), domainView);
        children.add(yAxisMinComponent);

        fftMagnitudeUnitComponent = new FFTMagnitudeUnitComponent(group, getDevice(), domainView);
        children.add(fftMagnitudeUnitComponent);
    }

    private void addRangeConfiguration()
    {
        Group group = makeGroup(shell, "Configure X Axis", SWT.NONE);

        xAxisMaxComponent = new SpectrumXAxisComponent(group, getDevice(), domainView);
        children.add(xAxisMaxComponent);
    }

    private void addGeneralPlotSettings()
    {
        Group group = makeGroup(shell, "General Plot Settings", SWT.NONE);

        Device device = getDevice();

        lineTypeComponent = new SpectrumLineTypeComponent(group, getDevice(), domainView);
        children.add(lineTypeComponent);

        if (device != null && device.hasEndpoint(EndpointType.BGT61TRXX) == false)
        {
            thresholdDataComponent = new SpectrumThresholdDataComponent(group, getDevice(), domainView);
            children.add(thresholdDataComponent);

            targetDataComponent = new SpectrumTargetComponent(group, getDevice(), domainView);
            children.add(targetDataComponent);
        }
    }

    /**
     * Called after OK button is pressed.
     */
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
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
    }

    /**
     * Called after Apply button is pressed.
     */
    @Override
    public void onApply() throws NumberFormatException
    {
        try
        {
            if (applyAllSettings())
            {
                // Unlike OK, Apply calls the inherited loadValues before saving and leaves the
                // shell open.
                loadValues();
                domainView.saveAllSettings();
            }
        }
        catch (NumberFormatException e)
        {
            e.printStackTrace();
        }
    }
}
