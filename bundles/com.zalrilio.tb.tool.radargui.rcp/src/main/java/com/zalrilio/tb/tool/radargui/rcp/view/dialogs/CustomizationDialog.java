/*
 * Edits plot appearance values that are kept as static fields of CustomizationManager.
 * createContext builds picker groups for line colors and sizes, frequency domain markers and, for
 * devices with a TARGET or SMARTMIC endpoint, the polar plot. Each add method fills its pickers
 * from CustomizationManager right after creating them. Apply and OK run the update methods to copy
 * picker values back, notify the state machine through customizationChanged, then persist
 * everything through the user settings saver. Load Defaults goes the other way: it resets
 * CustomizationManager, refills the pickers, notifies and saves, and leaves the dialog open.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers.ColorPickerSet;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers.FontSizePicker;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers.LineStylePicker;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers.LineWidthPicker;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers.SizePicker;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import protocol.base.enums.EndpointType;

public class CustomizationDialog extends SettingsDialog
{
    // dialog title
    private static final String DIALOG_TITLE = "Customization Settings";
    private static final String PLOT_CUSTOMIZATION_TITLE = "Plot Color Settings";
    private static final String PLOT_SIZES_TITLE = "Plot Size Settings";
    
    private static final String FREQUENCY_DOMAIN_PLOT_CUSTOMIZATION_TITLE = "Frequency Domain Plot Settings";
    private static final String POLAR_PLOT_CUSTOMIZATION_TITLE = "Polar Plot Settings";
    
    /**
     * Number of signal color pickers; CustomizationManager.chartLineColors must hold at least this
     * many entries, or populating the pickers throws ArrayIndexOutOfBoundsException.
     */
    private static final int NUMBER_OF_LINE_COLORS = 4;
    
    // buttons
    private Button btnLoadDefaults;

    /**
     * One picker per signal line, in index order, so entry i reads from and writes to
     * chartLineColors[i]; only addPlotCustomization fills it.
     */
    protected ArrayList<ColorPickerSet> timeDomainchartColorsPicker = new ArrayList<>();
    protected LineWidthPicker timeDomainLineWidthPicker;
    
    protected FontSizePicker chartTitleFontSizePicker;
    protected FontSizePicker chartAxisTitleFontSizePicker;
    protected FontSizePicker chartAxisTickFontSizePicker;
    protected FontSizePicker chartLegendFontSizePicker;
    
    // frequency domain plot customization items
    protected ColorPickerSet targetMarkerColorPicker;
    protected ColorPickerSet targetBarHighlightColorPicker;
    protected LineWidthPicker verticalTargetMarkerLineWidth;
    protected LineStylePicker verticalTargetMarkerLineStylePicker;
    
    // polar plot customization items
    protected ColorPickerSet targetColorPicker;
    /**
     * This picker, targetColorPicker and targetSizePicker are created only for a device that has
     * TARGET but not SMARTMIC, and otherwise stay null.
     */
    protected ColorPickerSet targetIDColorPicker;
    protected SizePicker targetSizePicker;
    
    /**
     * The beam pickers exist only for a device with a SMARTMIC endpoint, and the polar populate
     * and update methods read them only under that same check.
     */
    protected ColorPickerSet doaBeamColorPicker;
    protected ColorPickerSet micBeamColorPicker;

    /**
     * Built in the constructor and attached in addLoadDefaultsButton, so the constructor must have
     * run before createContext.
     */
    SelectionAdapter loadDefaultsBtnSelectionAdapter;

    public CustomizationDialog(Shell parent, StateMachine stateMachine)
    {
        super(parent, stateMachine);
        dialogTitle = DIALOG_TITLE;
        
        // Replaces the inherited OK listener; the shell closes whether applying and saving succeed
        // or throw.
        okBtnSelectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                try
                {
                    applyCustomization();
                    saveCustomization();
                }
                catch (NullPointerException | IllegalArgumentException ex)
                {
                    // If applyCustomization throws partway, the fields already copied into
                    // CustomizationManager stay changed, while the notification and the save are
                    // skipped.
                    ex.printStackTrace();
                    shell.close();
                    return;
                }
                
                shell.close();
            }
        };
        
        // Resets to defaults and persists them at once; because the dialog stays open, the
        // refreshed pickers show the default values.
        loadDefaultsBtnSelectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                loadDefaultValues();
                saveCustomization();
            }
        };
    }
    
    /**
     * Persists the current CustomizationManager state, not the pickers, so it must follow
     * applyCustomization or loadDefaultValues to save what the user sees. Values this dialog never
     * edits, such as chartFont, horizontalMarkerColor and targetMarkerType, are written unchanged,
     * and the marker type is stored by its enum ordinal.
     */
    protected void saveCustomization()
    {
        UserSettingsManager.getInstance().getSettingsSaver().saveCustomizationDialogSettings(CustomizationManager.chartLineColors,
                                                      CustomizationManager.chartLineWidth,
                                                      CustomizationManager.chartFont,
                                                      CustomizationManager.chartTitleFontSize,
                                                      CustomizationManager.chartAxisTitleFontSize,
                                                      CustomizationManager.chartAxisTickFontSize,
                                                      CustomizationManager.chartLegendFontSize,
                                                      CustomizationManager.horizontalMarkerColor,
                                                      CustomizationManager.targetMarkerColor,
                                                      CustomizationManager.targetBarHighlightColor,
                                                      CustomizationManager.targetMarkerType.ordinal(),
                                                      CustomizationManager.doaBeamColor,
                                                      CustomizationManager.micBeamColor,
                                                      CustomizationManager.targetColor,
                                                      CustomizationManager.targetIDColor,
                                                      CustomizationManager.targetSize);
    }
    
    /**
     * All three update steps write CustomizationManager before listeners are told, so listeners
     * see the complete new set when they react.
     */
    protected void applyCustomization()
    {
        updatePlotCustomization();
        updateFreqDomainCustomization();
        updatePolarPlotCustomization();
        
        // notify all listeners about the customization changes
        radarStateMachine.customizationChanged();
    }

    @Override
    public void createContext()
    {
        addPlotCustomization();
        addFrequencyDomainPlotCustomization();
        
        Device device = getDevice();
        // A device with both SMARTMIC and TARGET still gets only one polar group, and
        // addPolarPlotCustomization then shows only the beam colors in it.
        if (getDevice() != null && 
                (device.hasEndpoint(EndpointType.TARGET)
                || device.hasEndpoint(EndpointType.SMARTMIC)))
        {
            addPolarPlotCustomization();
        }
        
        // The Load Defaults row comes after all picker groups and before the OK and Close buttons.
        addLoadDefaultsButton();
        addOkCloseButtons();
    }
    
    protected void addLoadDefaultsButton()
    {
        // The button sits in its own one-column composite, aligned to the right end and taking
        // spare horizontal space; the same GridData lays out both the composite and the button.
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(1, true));
        GridData gridData = new GridData(GridData.END, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);
        btnLoadDefaults = DialogUtils.addButton(controlButtonComposite, 
                                                "Load Defaults", 
                                                SWT.NONE, 
                                                gridData);
        
        btnLoadDefaults.addSelectionListener(loadDefaultsBtnSelectionAdapter);
    }
    
    protected void addPlotCustomization()
    {
        // create group
        Group group = makeGroup(shell, PLOT_CUSTOMIZATION_TITLE, SWT.NONE);
        
        // Labels run from Signal 1 to Signal 4 while the list index starts at zero; for example, i
        // = 0 gives "Signal 1" and maps to chartLineColors[0].
        for (int i = 0; i < NUMBER_OF_LINE_COLORS; i++)
        {
            timeDomainchartColorsPicker.add(
                    new ColorPickerSet(group, "      Signal " + (i+1) + ": ", SWT.RIGHT,
                            CustomizationManager.colorArray));
        }
        
        // A second group, held in the same variable, takes the line width and font size pickers.
        group = makeGroup(shell, PLOT_SIZES_TITLE, SWT.NONE);
        
        timeDomainLineWidthPicker = new LineWidthPicker(group, "Line Width: ", SWT.RIGHT);
        
        chartTitleFontSizePicker = new FontSizePicker(group, "Title Font Size: ", SWT.RIGHT);
        chartAxisTitleFontSizePicker = new FontSizePicker(group, "Axis Title Font Size: ", SWT.RIGHT);
        chartAxisTickFontSizePicker = new FontSizePicker(group, "Axis Tick Font Size: ", SWT.RIGHT);
        chartLegendFontSizePicker = new FontSizePicker(group, "Legend Font Size: ", SWT.RIGHT);
        
        // Must come after every picker above has been created, since populating dereferences each
        // one.
        populatePlotCustomizationValues();
    }
    
    /**
     * Also used by loadDefaultValues to refresh the visible pickers after a reset.
     */
    protected void populatePlotCustomizationValues()
    {
        for (int i = 0; i < NUMBER_OF_LINE_COLORS; i++)
        {
            timeDomainchartColorsPicker.get(i).setColor(CustomizationManager.chartLineColors[i]);
        }
        
        timeDomainLineWidthPicker.setValue(CustomizationManager.chartLineWidth);
        chartTitleFontSizePicker.setValue(CustomizationManager.chartTitleFontSize);
        chartAxisTitleFontSizePicker.setValue(CustomizationManager.chartAxisTitleFontSize);
        chartAxisTickFontSizePicker.setValue(CustomizationManager.chartAxisTickFontSize);
        chartLegendFontSizePicker.setValue(CustomizationManager.chartLegendFontSize);
    }
    
    protected void addFrequencyDomainPlotCustomization()
    {
        // create group
        Group group = makeGroup(shell, FREQUENCY_DOMAIN_PLOT_CUSTOMIZATION_TITLE, SWT.NONE);
        
        targetMarkerColorPicker = new ColorPickerSet(group, "Target Marker: ", SWT.RIGHT,
                                                     CustomizationManager.colorArray);
        targetBarHighlightColorPicker = new ColorPickerSet(group, 
                                                           "Target Bar Highlight: ", 
                                                           SWT.RIGHT,
                                                           CustomizationManager.colorArray);
        
        populateFreqDomainCustomizationValues();
    }
    
    protected void populateFreqDomainCustomizationValues()
    {
        targetMarkerColorPicker.setColor(CustomizationManager.targetMarkerColor);
        targetBarHighlightColorPicker.setColor(CustomizationManager.targetBarHighlightColor);
    }
    
    protected void addPolarPlotCustomization()
    {
        // create group
        Group group = makeGroup(shell, POLAR_PLOT_CUSTOMIZATION_TITLE, SWT.NONE);
        
        Device device = getDevice();
        // SMARTMIC is checked first, so a device with both endpoints shows only the DoA and mic
        // beam pickers.
        if (device.hasEndpoint(EndpointType.SMARTMIC))
        {
            doaBeamColorPicker = new ColorPickerSet(group, "DoA Beam Color: ", SWT.RIGHT,
                                                    CustomizationManager.colorArray);
            micBeamColorPicker = new ColorPickerSet(group, "Mic Beam Color: ", SWT.RIGHT,
                                                    CustomizationManager.colorArray);
        }
        else if (device.hasEndpoint(EndpointType.TARGET))
        {
            targetColorPicker = new ColorPickerSet(group, "Target Color: ", SWT.RIGHT,
                                                   CustomizationManager.colorArray);
            
            // The ID color picker offers textColorArray instead of colorArray.
            targetIDColorPicker = new ColorPickerSet(group, "Target ID Color: ", SWT.RIGHT,
                                                     CustomizationManager.textColorArray);
            
            targetSizePicker = new SizePicker(group, "Target Size: ", SWT.RIGHT);
        }
        
        populatePolarPlotCustomizationValues();
    }
    
    /**
     * Follows the branch order of addPolarPlotCustomization, so it touches only the pickers that
     * branch created.
     */
    protected void populatePolarPlotCustomizationValues()
    {
        Device device = getDevice();
        // without a device no polar plot section has been created
        if (device == null)
        {
            return;
        }
        if (device.hasEndpoint(EndpointType.SMARTMIC))
        {
            doaBeamColorPicker.setColor(CustomizationManager.doaBeamColor);
            micBeamColorPicker.setColor(CustomizationManager.micBeamColor);
        }
        else if (device.hasEndpoint(EndpointType.TARGET))
        {
            targetColorPicker.setColor(CustomizationManager.targetColor);
            targetIDColorPicker.setColor(CustomizationManager.targetIDColor);
            // setValue takes text here, so the stored int size is converted with Integer.toString.
            targetSizePicker.setValue(Integer.toString(CustomizationManager.targetSize));
        }
    }
    
    /**
     * Resets CustomizationManager first, then refills every picker from it and notifies listeners;
     * the caller must still save for the defaults to persist.
     */
    protected void loadDefaultValues()
    {
        CustomizationManager.loadDefaults();
        populatePlotCustomizationValues();
        populateFreqDomainCustomizationValues();
        populatePolarPlotCustomizationValues();
        // notify all listeners about the customization changes
        radarStateMachine.customizationChanged();
    }
    
    protected void updatePlotCustomization()
    {
        // Loops over the list size rather than NUMBER_OF_LINE_COLORS; with four pickers both give
        // indices 0 to 3.
        for (int i = 0; i < timeDomainchartColorsPicker.size(); i++)
        {
            CustomizationManager.chartLineColors[i] = timeDomainchartColorsPicker.get(i).getColor();
        }

        CustomizationManager.chartLineWidth = timeDomainLineWidthPicker.getValue();
                
        CustomizationManager.chartTitleFontSize = chartTitleFontSizePicker.getValue();
        CustomizationManager.chartAxisTitleFontSize = chartAxisTitleFontSizePicker.getValue();
        CustomizationManager.chartAxisTickFontSize = chartAxisTickFontSizePicker.getValue();
        CustomizationManager.chartLegendFontSize = chartLegendFontSizePicker.getValue();

    }
    
    protected void updateFreqDomainCustomization()
    {
        CustomizationManager.targetBarHighlightColor = targetBarHighlightColorPicker.getColor();
        CustomizationManager.targetMarkerColor = targetMarkerColorPicker.getColor();
    }
    
    /**
     * Uses the same SMARTMIC-before-TARGET order as creation; without a device nothing is read,
     * and the polar fields in CustomizationManager keep their values.
     */
    protected void updatePolarPlotCustomization()
    {
        Device device = getDevice();
        if (device != null)
        {
            if (device.hasEndpoint(EndpointType.SMARTMIC))
            {
                CustomizationManager.doaBeamColor = doaBeamColorPicker.getColor();
                CustomizationManager.micBeamColor = micBeamColorPicker.getColor();
            }
            else if (device.hasEndpoint(EndpointType.TARGET))
            {
                CustomizationManager.targetColor = targetColorPicker.getColor();
                CustomizationManager.targetIDColor = targetIDColorPicker.getColor();
                CustomizationManager.targetSize = targetSizePicker.getValue();
            }
        }
    }

    /**
     * Closes even when onApply caught and printed a failure.
     */
    @Override
    public void onOk()
    {
        onApply();
        shell.close();
    }

    /**
     * Runs the same steps as the OK listener without closing, so the user can keep editing after
     * an apply.
     */
    @Override
    public void onApply()
    {
        try
        {
            applyCustomization();
            saveCustomization();
        }
        catch (NullPointerException | IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
    }

    /**
     * Closes without copying picker values, so unapplied edits are dropped and
     * CustomizationManager keeps its prior values.
     */
    @Override
    public void onClose()
    {
        shell.close();
    }
}
