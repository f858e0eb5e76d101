/*
 * Builds the frequency-domain plot settings dialog and applies its choices to the GUI processor,
 * the radar SDK settings and the plot view. createContext fills the shell with groups of setting
 * components and stores each one in a field and in the inherited children list. The OK, Apply and
 * Default handlers later read those fields in applyAllSettings. applyAllSettings stages the SDK
 * values, calls applySdkConfiguration, then derives the Y-axis limits and hands them to the view.
 * createContext must run before any handler, because until then every component field is null.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.AttenuationFromSdkComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.AutoFitComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FFTMagnitudeUnitFromSdkComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FftLengthFromSdkComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FftPlotXAxisTypeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.FftWindowFromSdkComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.MeanRemovalFromSdkComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.ScalingFromSdkComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumLineTypeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumModeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumSideComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumTargetComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.SpectrumYAxisMaxFromSdkComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

import protocol.Conversions;
import protocol.logger.ApplicationLogger;

/**
 *
 * Frequency Domain Window configuration
 *
 */
public class FreqDomainPlotSettingsSdk extends SettingsDialog {

    /**
     * Copied into the inherited dialogTitle by the constructor.
     */
    private static final String DIALOG_TITLE = "Frequency Domain Settings";

    /**
     * Created by both button-layout methods and wired to defaultBtnSelectionAdapter, so Default is
     * present in both layouts.
     */
    protected Button btnDefault;

    /**
     * Configures: maximal Y-axes value
     */
    private SpectrumYAxisMaxFromSdkComponent yAxisMaxComponent;
    /**
     * Configures: Auto Axes Range Fit
     */
    private AutoFitComponent autoFitComponent;
    /**
     * Configures: Magnitude Unit
     */
    private FFTMagnitudeUnitFromSdkComponent fftMagnitudeUnitComponent;
    /**
     * Configures: X Axes unit
     */
    private FftPlotXAxisTypeComponent fftPlotXAxisTypeComponent;
    /**
     * SDK Config: Line Type
     */
    private SpectrumLineTypeComponent lineTypeComponent;
    /**
     * SDK Config: Target Data
     */
    private SpectrumTargetComponent targetDataComponent;
    /**
     * SDK Config: FFT Mode
     */
    private SpectrumModeComponent spectrumModeComponent;
    /**
     * SDK Config: FFT Side
     */
    private SpectrumSideComponent spectrumSideComponent;
    /**
     * SDK Config: FFT Length
     */
    private FftLengthFromSdkComponent fftLengthComponent;
    /**
     * SDK Config: FFT Window
     */
    private FftWindowFromSdkComponent fftWindowComponent;
    /**
     * SDK Config: Digital Attenuation
     */
    private AttenuationFromSdkComponent attenuationComponent;

    /**
     * The single checkbox selection is passed to setMeanRemoval; the scaling component's double
     * value becomes the SDK scale factor.
     */
    private MeanRemovalFromSdkComponent meanRemoval;
    private ScalingFromSdkComponent scalingComponent;

    /**
     * Plot this dialog configures: it supplies the current Y boundary for autofit, receives
     * Y-range updates and autofit requests, and saves settings after OK or Apply.
     */
    private FreqDomainView domainView;

    /**
     * These are fields rather than locals because the queued UI task reads them when it runs; a
     * second update before the task executes makes it use the newer pair.
     */
    protected double asyncMinYAxis = 0.0;
    protected double asyncMaxYAxis = 100.0;

    /**
     * Only stores references; the components are built later by createContext.
     */
    public FreqDomainPlotSettingsSdk(Shell parent, FreqDomainView view, StateMachine stateMachine) {
        super(parent, stateMachine);

        this.dialogTitle = DIALOG_TITLE;
        domainView = view;
    }

    /**
     * Routes the Default button to onDefault, which loads defaults and then applies them like
     * Apply.
     */
    protected SelectionAdapter defaultBtnSelectionAdapter = new SelectionAdapter() {
        public void widgetSelected(SelectionEvent event) {
            onDefault();
        }
    };

    /**
     * Order matters: the SDK setters must all run before applySdkConfiguration, and the Y limits
     * are written to the GUI processor before updateYAxisBoundaries reads them back.
     */
    protected void applyAllSettings() {
        try {
            UserSettingsManager.getGuiProcessor().updateXAxisByUser();

            lineTypeComponent.validate();

            boolean isAutoFit = autoFitComponent.getSelection();
            UserSettingsManager.getGuiProcessor().setAutoFit(isAutoFit);
            domainView.setAutoAdjust(isAutoFit);

            // The target component exists only for the device kinds accepted in
            // addGeneralPlotSettings.
            if (targetDataComponent != null) {
                targetDataComponent.validate();
            }
            // The stored linear/dB flag is read back below to choose the Y-axis minimum.
            UserSettingsManager.getGuiProcessor().setScaleLinear(fftMagnitudeUnitComponent.getSelection());

            // Example: index 2 with a pure doppler or test-mode device is stored as 3; any other
            // index passes through unchanged.
            int fftPlotXAxisType = fftPlotXAxisTypeComponent.getSelectedIndex();
            //For pure doppler or Test mode, X axis type 2 is replaced by type 3.
            if ((getDevice() != null) && (getDevice().isPureDoppler() || getDevice().isTestMode())) {
                if (fftPlotXAxisType == 2) {
                    fftPlotXAxisType = 3;
                }
            }

            UserSettingsManager.getGuiProcessor().setFftPlotXAxisType(fftPlotXAxisType);
            UserSettingsManager.getGuiProcessor().setSpectrumSide(spectrumSideComponent.getEnumValue());
            UserSettingsManager.getRadarSDK().setFftLength(fftLengthComponent.getIntValue());
            UserSettingsManager.getRadarSDK().setFftWindow(fftWindowComponent.getEnumValue());

            //Spectrum Mode is only configurable for regular measurements, not for pure doppler or Test Mode.
            if ((getDevice() == null) || getDevice().isPureDoppler() || getDevice().isTestMode()) {
                // This branch covers exactly the cases in which addFftConfigurationSettings
                // skipped the mode component, so that component is read only when it was built.
                UserSettingsManager.getRadarSDK().setSpectrumMode(UserSettingsManager.DEFAULT_SPECTRUM_MODE);
            } else {
                UserSettingsManager.getRadarSDK().setSpectrumMode(spectrumModeComponent.getEnumValue());
            }
            UserSettingsManager.getRadarSDK().setAttenuation(attenuationComponent.getIntValue());
            UserSettingsManager.getRadarSDK().setMeanRemoval(meanRemoval.getSelectionForSingleCheckbox());
            UserSettingsManager.getRadarSDK().setScaleFactor(scalingComponent.getDoubleValue());

            // Runs after all radar SDK setters so the configuration it applies includes the values
            // just staged.
            UserSettingsManager.getProcessor().applySdkConfiguration();

            boolean isScaleLinear = UserSettingsManager.getGuiProcessor().isScaleLinear();
            if (getDevice() != null) {
                if (isAutoFit) {
                    // With autofit, the typed maximum is ignored and the view's current upper Y
                    // boundary is stored instead.
                    UserSettingsManager.getGuiProcessor().setFftYAxisMaximum(domainView.getYBoundaryRange().upper);
                } else {
                    UserSettingsManager.getGuiProcessor().setFftYAxisMaximum(yAxisMaxComponent.getDoubleValue());
                }

                if (isScaleLinear) {
                    // Linear scale starts at 0; dB scale starts at the configured default minimum
                    // magnitude.
                    UserSettingsManager.getGuiProcessor().setFftYAxisMinimum(0.0);
                } else {
                    UserSettingsManager.getGuiProcessor().setFftYAxisMinimum(UserSettingsManager.DEFAULT_MIN_FFT_MAGNITUDE);
                }

                updateYAxisBoundaries(isAutoFit, isScaleLinear);

                if (isAutoFit) {
                    // Runs after updateYAxisBoundaries, which has already queued the range update
                    // and requested an autofit.
                    domainView.autoAdjust();
                }
            }
        } catch (NullPointerException ex) {
            // A NullPointerException, for example from an axis component that was not built
            // because there was no device, is printed and ends the apply. Settings already written
            // stay in effect.
            ex.printStackTrace();
        } catch (NumberFormatException e) {
            // Parse failures from the components are shown to the user, and the remaining steps
            // are skipped.
            Utils.showErrorMessageDialog(e.getMessage());
        }
    }

    /**
     * Reads back the limits just stored in the GUI processor. If the maximum exceeds the minimum,
     * it queues the range on the UI thread and records the maximum; otherwise it logs the problem
     * and forces an autofit. Example: linear scale with a maximum of 0 gives 0 > 0, which is
     * false, so an autofit is requested.
     */
    protected void updateYAxisBoundaries(boolean isAutoFit, boolean isScaleLinear) throws NumberFormatException {
        double maxYAxis = 0;
        double minYAxis = 0;

        try {
            maxYAxis = UserSettingsManager.getGuiProcessor().getFftYAxisMaximum();
            minYAxis = UserSettingsManager.getGuiProcessor().getFftYAxisMinimum();
        } catch (NumberFormatException e) {
            Utils.showErrorMessageDialog(e.getMessage());
            return;
        }

        // Checked before the comparison, because NaN > min is always false and would otherwise
        // fall into the error branch.
        if (Double.isNaN(maxYAxis)) {
            ApplicationLogger.getInstance().severe("Maximum value of an interval is NaN, setting it to 100.");
            maxYAxis = 100.0;
        }

        if (maxYAxis > minYAxis) {
            asyncMinYAxis = minYAxis;
            asyncMaxYAxis = maxYAxis;
            // asyncExec returns at once; the view update happens later on the display thread.
            Display.getDefault().asyncExec(() -> {
                domainView.updateYRange(asyncMinYAxis, asyncMaxYAxis);
            });

            UserSettingsManager.getInstance().setMaxFFTMagnitude(maxYAxis);
        } else {
            ApplicationLogger.getInstance().severe(new StringBuilder("maxYAxis: ").append(maxYAxis).append(" is not bigger than minYAxis: ").append(minYAxis).toString());
            // Reassigning the parameter makes the block below request an autofit whenever the
            // limits are unusable.
            isAutoFit = true;
        }

        //Autofit
        if (isAutoFit) {
            domainView.requestAutofit();
        }

    }

    /**
     * Clearing children first keeps a rebuilt dialog from holding components from an earlier
     * build. The Y and X axis groups are added only when a device is present, and groups appear in
     * the order of these calls.
     */
    @Override
    public void createContext() {
        Device device = getDevice();
        children.clear();
        if (device != null) {
            addYAxisSettingLabels();
            addXAxisSettingLabels();
        }
        addGeneralPlotSettings();
        addFftConfigurationSettings();
        addControlButtons();
    }

    private void addYAxisSettingLabels() {
        //Y-axis group
        Group group = makeGroup(shell, "Configure Y Axis", SWT.NONE);

        yAxisMaxComponent = new SpectrumYAxisMaxFromSdkComponent(group, getDevice());
        children.add(yAxisMaxComponent);
        autoFitComponent = new AutoFitComponent(group, this, getDevice());
        children.add(autoFitComponent);
        fftMagnitudeUnitComponent = new FFTMagnitudeUnitFromSdkComponent(group, this, getDevice());
        children.add(fftMagnitudeUnitComponent);
    }

    private void addXAxisSettingLabels() {
        //X-axis group
        Group group = makeGroup(shell, "Configure X Axis", SWT.NONE);

        fftPlotXAxisTypeComponent = new FftPlotXAxisTypeComponent(group, getDevice());
        children.add(fftPlotXAxisTypeComponent);
    }

    private void addGeneralPlotSettings() {
        Group group = makeGroup(shell, "General Plot Settings", SWT.NONE);
        Device device = getDevice();

        lineTypeComponent = new SpectrumLineTypeComponent(group, getDevice(), domainView);
        children.add(lineTypeComponent);

        // Without these conditions targetDataComponent is not created here, and applyAllSettings
        // checks it for null before use.
        if ((device != null) && !device.isBgt60trxx() && !device.isTjpu() && device.isTarget() && device.revisit()) {
            targetDataComponent = new SpectrumTargetComponent(group, getDevice(), domainView);
            children.add(targetDataComponent);
        }
    }

    /**
     * Unlike the axis groups, this group is built even with no device; the components then receive
     * a null device.
     */
    private void addFftConfigurationSettings() {
        Group group = makeGroup(shell, "FFT Configuration", SWT.NONE);

        //Spectrum Mode is only configurable for regular measurements, not for pure doppler or Test Mode.
        if ((getDevice() != null) && !getDevice().isPureDoppler() && !getDevice().isTestMode()) {
            spectrumModeComponent = new SpectrumModeComponent(group, getDevice());
            children.add(spectrumModeComponent);
        }
        // The side, length, window, attenuation, mean removal and scaling components are created
        // for every device, including pure doppler and test mode.
        spectrumSideComponent = new SpectrumSideComponent(group, getDevice());
        children.add(spectrumSideComponent);
        fftLengthComponent = new FftLengthFromSdkComponent(group, getDevice(), "FFT Size");
        children.add(fftLengthComponent);
        fftWindowComponent = new FftWindowFromSdkComponent(group, getDevice());
        children.add(fftWindowComponent);
        attenuationComponent = new AttenuationFromSdkComponent(group, getDevice(), "Attenuation");
        children.add(attenuationComponent);
        // The link is made after both components exist, because attenuation is created after the
        // window component.
        fftWindowComponent.setAttenuationComponent(attenuationComponent);
        meanRemoval = new MeanRemovalFromSdkComponent(group, getDevice(), "DC Removal");
        children.add(meanRemoval);

        scalingComponent = new ScalingFromSdkComponent(group, getDevice());
        children.add(scalingComponent);
    }

    /**
     * Four columns, one per button. The same GridData instance is set on the composite and on each
     * button.
     */
    @Override
    protected void addControlButtons() {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(4, false));
        GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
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

    /**
     * Three-column variant of the button row with OK, Default and Close but no Apply.
     */
    @Override
    protected void addOkCloseButtons() {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(3, false));
        GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);

        btnOk = DialogUtils.addButton(controlButtonComposite, "OK", SWT.NONE, gridData);
        btnDefault = DialogUtils.addButton(controlButtonComposite, "Default", SWT.NONE, gridData);
        btnClose = DialogUtils.addButton(controlButtonComposite, "Close", SWT.NONE, gridData);

        btnOk.addSelectionListener(okBtnSelectionAdapter);
        btnDefault.addSelectionListener(defaultBtnSelectionAdapter);
        btnClose.addSelectionListener(closeBtnSelectionAdapter);
    }

    /**
     * saveAllSettings and close run even if applyAllSettings stopped early on a caught exception.
     */
    @Override
    public void onOk() {
        applyAllSettings();
        domainView.saveAllSettings();
        shell.close();
    }

    /**
     * Defaults go into the components first; onApply then applies them, reloads the values and
     * saves them like a normal Apply.
     */
    public void onDefault() {
        loadDefaultValues();
        onApply();
    }

    /**
     * loadValues runs after apply, so the controls are refreshed once the settings have been
     * written, and the view then saves them.
     */
    @Override
    public void onApply() {
        applyAllSettings();
        loadValues();
        domainView.saveAllSettings();
    }

    /**
     * Converts the typed maximum between units when the magnitude unit changes: true converts
     * magnitude to dB, false converts dB back to magnitude. Only the dB direction is clamped.
     */
    public void setMaxYForMagnitudeUnitDb(boolean isDb) {
        if (isDb) {
            double value = Conversions.convertFFTMagnitudeTodB(yAxisMaxComponent.getDoubleValueSilent());
            // Keeps the maximum positive, e.g. when the converted value is -Infinity
            yAxisMaxComponent.setValue(Math.max(value, 0.05));
        } else {
            yAxisMaxComponent.setValue(Conversions.convertdBToFFTMagnitude(yAxisMaxComponent.getDoubleValueSilent()));
        }
    }

    /**
     * yAxisMaxComponent exists only when createContext found a device.
     */
    public void enableMaxY(boolean enable) {
        yAxisMaxComponent.setEnable(enable);
    }

}
