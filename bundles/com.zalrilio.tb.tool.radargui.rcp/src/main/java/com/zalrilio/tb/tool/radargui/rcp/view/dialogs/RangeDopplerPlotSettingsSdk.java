/*
 * Dialog for the range-Doppler processing settings, split into a range FFT group and a Doppler FFT
 * group, each holding an FFT size, a window, a window gain and a mean-removal checkbox component.
 * Every component is added to the inherited children list. OK, Apply and Default all go through
 * applyAllSettings, which writes the eight values to the radar SDK and then has the processor
 * reapply its SDK configuration. Apply and Default then reload the displayed values with
 * loadValues, while OK closes the shell.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FftLength1RangeDopplerComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FftLength2RangeDopplerComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FftWindow1RangeDopplerComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FftWindow2RangeDopplerComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FftWindowFromSdkComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.MeanRemovalRD1Component;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.MeanRemovalRD2Component;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.WindowGainRangeDoppler1;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.WindowGainRangeDoppler2;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class RangeDopplerPlotSettingsSdk extends SettingsDialog 
{

    private static final String DIALOG_TITLE = "Range Doppler Settings";

    private FftLength1RangeDopplerComponent fftLengthComponent1;
    private FftLength2RangeDopplerComponent fftLengthComponent2;

    private FftWindowFromSdkComponent fftWindowComponent1;
    private FftWindow2RangeDopplerComponent fftWindowComponent2;

    private WindowGainRangeDoppler1 attenuationComponent1;
    private WindowGainRangeDoppler2 attenuationComponent2;

    private MeanRemovalRD1Component meanRemoval1;
    private MeanRemovalRD2Component meanRemoval2;


    protected Button btnDefault;

    public RangeDopplerPlotSettingsSdk(Shell parent, StateMachine stateMachine) {
        super(parent, stateMachine);
        // Sets the inherited title field after the base constructor has run.
        dialogTitle=DIALOG_TITLE;
    }

    protected SelectionAdapter defaultBtnSelectionAdapter= new SelectionAdapter()
    {
        public void widgetSelected(SelectionEvent event)
        {
            onDefault();
        }
    };

    /**
     * All eight setters run before applySdkConfiguration so the processor sees the complete set. A
     * failure partway leaves earlier values set and skips the reconfiguration. A
     * NullPointerException is printed and false is returned; a NumberFormatException
     * goes to the caller. So it returns true only when every value was applied.
     */
    private boolean applyAllSettings() throws java.lang.NumberFormatException
    {
        try {
            UserSettingsManager.getRadarSDK().setFft1LengthRangeDoppler(fftLengthComponent1.getIntValue());
            UserSettingsManager.getRadarSDK().setFft1WindowRangeDoppler(fftWindowComponent1.getEnumValue());
            UserSettingsManager.getRadarSDK().setAttenuationRD1(attenuationComponent1.getIntValue());
            UserSettingsManager.getRadarSDK().setMeanRemovalRD1(meanRemoval1.getSelectionForSingleCheckbox());

            UserSettingsManager.getRadarSDK().setFft2LengthRangeDoppler(fftLengthComponent2.getIntValue());
            UserSettingsManager.getRadarSDK().setFft2WindowRangeDoppler(fftWindowComponent2.getEnumValue());
            UserSettingsManager.getRadarSDK().setAttenuationRD2(attenuationComponent2.getIntValue());
            UserSettingsManager.getRadarSDK().setMeanRemovalRD2(meanRemoval2.getSelectionForSingleCheckbox());

            UserSettingsManager.getProcessor().applySdkConfiguration();

        }catch(NullPointerException ex)
        {
            ex.printStackTrace();
            return false;
        }
        catch (NumberFormatException e) {
            throw e;
        }

        return true;
    }

    @Override
    public void createContext() {
        // Cleared first so that a rebuild keeps no components from an earlier build in the list.
        children.clear();
        // Groups are stacked in call order: range, then Doppler, then the buttons.
        addRangeFftConfigurationSettings();
        addDopplerFftConfigurationSettings();
        addControlButtons();
    }

    private void addRangeFftConfigurationSettings() {
        Group group=makeGroup(shell, "Range FFT Settings", SWT.NONE);

        fftLengthComponent1 = new FftLength1RangeDopplerComponent(group, getDevice(), "FFT Size");
        children.add(fftLengthComponent1);
        // Stored in a field declared as FftWindowFromSdkComponent, so applyAllSettings reads the
        // range window through that type's getEnumValue.
        fftWindowComponent1 = new FftWindow1RangeDopplerComponent(group, getDevice());
        children.add(fftWindowComponent1);

        attenuationComponent1 = new WindowGainRangeDoppler1(group, getDevice(), "Window Gain");
        children.add(attenuationComponent1);
        // Links the window selector to the gain component of the same group; the range group uses
        // the first pair.
        fftWindowComponent1.setAttenuationComponent(attenuationComponent1);

        meanRemoval1 = new MeanRemovalRD1Component(group,getDevice(), "DC Removal");
        children.add(meanRemoval1);
    }

    private void addDopplerFftConfigurationSettings() {
        Group group=makeGroup(shell, "Doppler FFT Settings", SWT.NONE);

        fftLengthComponent2 = new FftLength2RangeDopplerComponent(group, getDevice(), "FFT Size");
        children.add(fftLengthComponent2);
        fftWindowComponent2 = new FftWindow2RangeDopplerComponent(group, getDevice());
        children.add(fftWindowComponent2);

        attenuationComponent2 = new WindowGainRangeDoppler2(group, getDevice(), "Window Gain");
        children.add(attenuationComponent2);
        // Same link for the Doppler group, using the second pair.
        fftWindowComponent2.setAttenuationComponent(attenuationComponent2);

        meanRemoval2 = new MeanRemovalRD2Component(group,getDevice(), "Static Target Removal");
        children.add(meanRemoval2);
    }

    @Override
    protected void addControlButtons()
    {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        // Four columns put OK, Apply, Default and Close on one row; all four buttons share one
        // GridData that fills the width.
        controlButtonComposite.setLayout(new GridLayout(4, false));
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);

        btnOk = DialogUtils.addButton(controlButtonComposite, "OK", SWT.NONE, gridData);
        btnApply = DialogUtils.addButton(controlButtonComposite, "Apply", SWT.NONE, gridData);
        btnDefault = DialogUtils.addButton(controlButtonComposite, "Default", SWT.NONE, gridData);
        btnClose = DialogUtils.addButton(controlButtonComposite, "Close", SWT.NONE, gridData);

        btnOk.addSelectionListener(okBtnSelectionAdapter);
        btnApply.addSelectionListener(applyBtnSelectionAdapter);
        btnDefault.addSelectionListener(defaultBtnSelectionAdapter);
        btnClose.addSelectionListener(closeBtnSelectionAdapter);
    }

    @Override
    protected void addOkCloseButtons()
    {
        // Three-column variant without Apply; OK, Default and Close are wired to the same adapters
        // as in addControlButtons.
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);

        btnOk = DialogUtils.addButton(controlButtonComposite, "OK", SWT.NONE, gridData);
        btnDefault = DialogUtils.addButton(controlButtonComposite, "Default", SWT.NONE, gridData);
        btnClose = DialogUtils.addButton(controlButtonComposite, "Close", SWT.NONE, gridData);
        btnOk.addSelectionListener(okBtnSelectionAdapter);

        btnDefault.addSelectionListener(defaultBtnSelectionAdapter);
        btnClose.addSelectionListener(closeBtnSelectionAdapter);
    }


    /**
     * Closes only if applying succeeds. A NumberFormatException leaves the dialog open and
     * is only printed, without the error dialog that onApply shows.
     */
    @Override
    public void onOk() {
        try
        {
            if (applyAllSettings())
                shell.close();
        }
        catch(NumberFormatException e)
        {
            e.printStackTrace();
        }
    }

    public void onDefault() {
        try {
            // Defaults are loaded into the components and applied at once, so Default also
            // reconfigures the processor; onApply catches its own NumberFormatException, so the
            // catch here sees only one thrown by loadDefaultValues.
            loadDefaultValues();
            onApply();
        }catch(NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onApply() throws java.lang.NumberFormatException {
        try
        {
            // A false result, from a NullPointerException while applying, skips the reload and
            // leaves the entered values visible.
            if(applyAllSettings())
            {
                loadValues();
            }
        }catch(NumberFormatException e) {
            e.printStackTrace();
            // A NumberFormatException from any getter is printed and its message shown in an error
            // dialog; the entered values stay for correction.
            Utils.showErrorMessageDialog(e.getMessage());
        }

    }

}
