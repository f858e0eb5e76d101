/*
 * Builds a settings dialog for a PolarView and writes the edited values back to it. createContext
 * fills the shell with widgets seeded from the view and the device. The plot-mode, orientation,
 * mic beam, DoA beam, probability-scale, commander and target-presence groups exist only when the
 * device has a SmartMic endpoint; the range, angle and FoV components are always added to
 * children. onOk and onApply call applyAllSettings. It applies the mode-dependent groups, then
 * applyPlotSettings writes orientation, beam settings and the DoA threshold before validating the
 * three components. A rejected field surfaces as a NumberFormatException, which becomes a false
 * result that keeps the user's input in place.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.BeamMode;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PlotOrientation;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.PolarPlotMode;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners.VerifyIntegerListener;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners.VerifySignedIntegerListener;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.CommanderInfoGroup;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.ProbabilityScaleConfigurationGroup;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.TargetPresenceGroup;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.PolarAngleComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.PolarFoVComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.PolarRangeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.PolarView;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

import protocol.base.enums.EndpointType;

/**
 * Widget fields are assigned in createContext. Those for SmartMic-only groups stay null for other
 * devices, and every apply step that touches them repeats the same endpoint check first.
 */
public class PolarPlotSettingsDialog extends SettingsDialog
{
    public static final String DIALOG_TITLE = "Polar Plot Settings";
    /**
     * Upper bound given to the verify listeners of both angle-width fields and used in their error
     * messages; the lower bound is 0.
     */
    private static final int MAX_ANGLE_WIDTH = 180;
    /**
     * Upper bound given to the signed verify listener of the DoA threshold field, whose lower
     * bound is -Integer.MAX_VALUE.
     */
    private static final int MAX_THRESHOLD_WIDTH = Integer.MAX_VALUE;
    /**
     * Upper bound for both transparency fields, with 0 as the lower bound; 255 is the largest
     * 8-bit value.
     */
    private static final int MAX_TRANSPARENCY = 255;
    public static final String POLAR_PLOT_MODE_TITLE       = "Plot Mode";
    public static final String POLAR_ROTATION_TITLE        = "Plot Orientation";
    public static final String MIC_BEAM_MODE_TITLE         = "Mic Beam Configuration";
    public static final String DOA_MODE_TITLE              = "DoA Beam Configuration";
    public static final String COMMANDER_MODE_TITLE        = "Commander Visibility";
    public static final String TRANSPARENCY                = "Transparency";
    public static final String TRANSPARENCY_TITLE          = "Transparency [0 ... 255]";
    public static final String DOA_THRESHOLD_TITLE         = "DoAThreshold [dB]";
    public static final String ANGLE_WIDTH_LABEL_TITLE     = "Angle Width [°]";
    public static final String CONE                        = "Cone";
    public static final String RADIUS                      = "Radius";
    public static final String POLAR                       = "Polar";
    public static final String PROBABILITY                 = "Probability";
    public static final String BOTTOM                      = "Bottom";
    public static final String TOP                         = "Top";

    /**
     * Radio pair preselected from the view's mode; each button carries its PolarPlotMode as widget
     * data.
     */
    private Button polarPlotMode;
    private Button probabilityMapMode;

    /**
     * Bottom/Top radio pair preselected from the view's orientation.
     */
    private Button polarRotationTop;
    private Button polarRotationBottom;

    private Button micBeamConeMode;
    private Button micBeamRadiusMode;
    private Button micBeamShowCheckButton;

    private Button doaBeamConeMode;
    private Button doaBeamRadiusMode;
    private Button doaBeamShowCheckButton;

    /**
     * Always created, so applyPlotSettings validates them without an endpoint check.
     */
    private PolarRangeComponent rangeComponent;
    private PolarAngleComponent angleComponent;
    private PolarFoVComponent fovComponent;

    /**
     * Created only for SmartMic devices; its value is applied only in probability-map mode.
     */
    private ProbabilityScaleConfigurationGroup probabilityScaleConfigGroup;

    /**
     * The view being configured: initial widget values are read from it and accepted values are
     * written to it.
     */
    private PolarView domainView;

    /**
     * Editable text fields for the beam values, each created with a bounded verify listener and
     * the shared enterAdapter key listener.
     */
    private Text doaAngleLabel;
    private Text doaTransparencyLabel;
    private Text micBeamAngleLabel;
    private Text micBeamTransparencyLabel;
    /**
     * Holds the DoA threshold, which is read from and written to the SmartMic endpoint rather than
     * the view.
     */
    private Text DoAThresholdLabel;

    private CommanderInfoGroup commanderInfoGroup;
    private TargetPresenceGroup targetPresenceGroup;

    /**
     * Read in createContext and reused by the apply path, so the widgets that were built and the
     * settings that are applied pass the same endpoint check.
     */
    private Device device;

    /**
     * Returns true when every field was applied and false when one was rejected. In
     * probability-map mode the target-presence and scale groups are applied along with the mode.
     * In polar mode only the mode changes. Commander info is applied in both cases. Only
     * NumberFormatException is caught here, so other exceptions reach onOk or onApply.
     */
    private boolean applyAllSettings()
    {
        if (device != null) {
            if (device.hasEndpoint(EndpointType.SMARTMIC)) // Polar features are available just for SmartMic
            {
                if (probabilityMapMode.getSelection())
                {
                    domainView.setMode(PolarPlotMode.PROBABILITY_MAP);
                    targetPresenceGroup.applySeettings();
                    probabilityScaleConfigGroup.applyValue();
                }
                else if (polarPlotMode.getSelection())
                {
                    domainView.setMode(PolarPlotMode.POLAR_PLOT);
                }

                // Applied whichever radio is selected, and also when neither is.
                commanderInfoGroup.applyCommanderInfo();
            }
        }
        try
        {
            applyPlotSettings();
        }
        catch (NumberFormatException wrongInputException)
        {
            // The user has seen the rejected field's message (from its component or from
            // applyPlotSettings); the exception is not rethrown. Returning false keeps the dialog
            // open in onOk so the value can be corrected. Settings applied before the failing
            // field are not rolled back.
            return false;
        }

        return true;
    }

    /**
     * Stores only the title and the view; no widgets are created here.
     */
    public PolarPlotSettingsDialog(Shell parent, PolarView polarView, StateMachine stateMachine)
    {
        super(parent, stateMachine);
        this.dialogTitle = DIALOG_TITLE;
        domainView = polarView;
    }

    /**
     * Builds widgets in shell order: plot mode and orientation, then range, angle and FoV, then
     * the SmartMic beam and info groups, then the buttons. children is cleared first so that
     * building again does not keep components from an earlier call.
     */
    @Override
    protected void createContext()
    {
        // createContext and the apply path both read this field, while the component constructors
        // and the DoA group call getDevice again.
        device = getDevice();

        children.clear();

        if (device != null)
        {
            if (device.hasEndpoint(EndpointType.SMARTMIC))
            {
                // Appearance is available just for SmartMic
                addApperianceOptionGroup();
                // Rotation is available just for SmartMic
                addRotationGroup();
            }
        }

        addRangeConfiguration();

        addAngleConfiguration();

        addFoVConfiguration();

        if (device != null)
        {
            if (device.hasEndpoint(EndpointType.SMARTMIC))
            {
                // Constructed before the mic and DoA groups, so it sits above them in the shell.
                probabilityScaleConfigGroup = new ProbabilityScaleConfigurationGroup(shell, domainView);
                // Mic beam is available just for SmartMic
                addMicrophoneBeamConfigurationGroup();
                // DoA beam is available just for SmartMic
                addDoAConfigurationGroup();
                // setPolarPlotOptionSelection uses these two groups and the scale group. All three
                // are assigned before createContext returns, so they exist before the user can
                // toggle the plot-mode radio.
                commanderInfoGroup     = new CommanderInfoGroup(shell, domainView);
                targetPresenceGroup = new TargetPresenceGroup(shell, domainView);
            }
        }

        addControlButtons();
    }

    /**
     * Each component is given the device and added to children; its validate method runs when
     * settings are applied.
     */
    private void addAngleConfiguration()
    {
        angleComponent = new PolarAngleComponent(shell, getDevice());
        children.add(angleComponent);
    }

    private void addRangeConfiguration()
    {
        rangeComponent = new PolarRangeComponent(shell, getDevice());
        children.add(rangeComponent);
    }

    private void addFoVConfiguration()
    {
        fovComponent = new PolarFoVComponent(shell, getDevice());
        children.add(fovComponent);
     }

    /**
     * Adds a Bottom/Top radio pair in a two-column composite and preselects the view's current
     * orientation.
     */
    protected void addRotationGroup()
    {
        Group group = makeGroup(shell, POLAR_ROTATION_TITLE, SWT.NONE);
        Composite contentComposite = new Composite(group, SWT.NONE);
        contentComposite.setLayout(new GridLayout(2, false));
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        gridData.verticalSpan = 2;
        contentComposite.setLayoutData(gridData);
        polarRotationBottom = DialogUtils.addRadioButton(contentComposite, gridData, BOTTOM, null);
        polarRotationTop = DialogUtils.addRadioButton(contentComposite, gridData, TOP, null);
        setPolarRotation(domainView.getOrientation());
    }

    /**
     * Any orientation other than BOTTOM, including null, selects Top.
     */
    private void setPolarRotation(PlotOrientation orientation)
    {
        if (orientation == PlotOrientation.BOTTOM)
        {
            polarRotationBottom.setSelection(true);
            polarRotationTop.setSelection(false);
        }
        else
        {
            polarRotationBottom.setSelection(false);
            polarRotationTop.setSelection(true);
        }
    }

    /**
     * Adds the Polar/Probability radio pair, tags each button with its PolarPlotMode and
     * preselects the view's current mode.
     */
    private void addApperianceOptionGroup()
    {
        Group group = makeGroup(shell, POLAR_PLOT_MODE_TITLE, SWT.NONE);
        Composite contentComposite = new Composite(group, SWT.NONE);
        contentComposite.setLayout(new GridLayout(2, false));
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        gridData.verticalSpan = 2;
        contentComposite.setLayoutData(gridData);
        polarPlotMode = DialogUtils.addRadioButton(contentComposite, gridData, POLAR, null);
        polarPlotMode.setData(PolarPlotMode.POLAR_PLOT);
        probabilityMapMode = DialogUtils.addRadioButton(contentComposite, gridData, PROBABILITY, null);
        probabilityMapMode.setData(PolarPlotMode.PROBABILITY_MAP);
        // The selection is set before the listener is attached, so the initial state does not go
        // through setPolarPlotOptionSelection.
        setPolarMode(domainView.getMode());
        // Only the Polar button gets a listener. The handler reads that button's current selection
        // rather than the event, so the groups follow whichever radio is checked when the event
        // arrives.
        polarPlotMode.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                setPolarPlotOptionSelection();
            }
        });
    }

    /**
     * Polar mode enables the commander group and disables the target-presence and
     * probability-scale groups; probability mode does the reverse. Example: selecting Probability
     * makes polarPlotEnabled false, so commander is disabled and the other two are enabled.
     */
    private void setPolarPlotOptionSelection()
    {
        boolean polarPlotEnabled = polarPlotMode.getSelection();
        commanderInfoGroup.enableCommanderGroup(polarPlotEnabled);
        targetPresenceGroup.enable(!polarPlotEnabled);
        probabilityScaleConfigGroup.setEnable(!polarPlotEnabled);
    }

    /**
     * Any mode other than POLAR_PLOT, including null, selects Probability.
     */
    private void setPolarMode(PolarPlotMode mode)
    {
        if (mode == PolarPlotMode.POLAR_PLOT)
        {
            polarPlotMode.setSelection(true);
            probabilityMapMode.setSelection(false);
        }
        else
        {
            polarPlotMode.setSelection(false);
            probabilityMapMode.setSelection(true);
        }
    }

    /**
     * Builds the mic beam group: a Show check box, a Cone/Radius radio pair, and angle-width and
     * transparency fields, all filled from the view. The check box listener enables or disables
     * the other widgets to match it. Nothing is written to the view until settings are applied.
     */
    private void addMicrophoneBeamConfigurationGroup()
    {
        Group group = makeGroup(shell, MIC_BEAM_MODE_TITLE, SWT.NONE);
        Composite contentComposite = new Composite(group, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        contentComposite.setLayout(gridLayout);

        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        contentComposite.setLayoutData(gridData);

        Composite polarPlotShowMicBeam = new Composite(contentComposite, SWT.NONE);
        gridLayout = new GridLayout(3, false);
        polarPlotShowMicBeam.setLayoutData(gridData);
        polarPlotShowMicBeam.setLayout(gridLayout);
        micBeamShowCheckButton = DialogUtils.addCheckBox(polarPlotShowMicBeam, gridData, "Show", null);
        micBeamShowCheckButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                boolean enabled = micBeamShowCheckButton.getSelection();
                enableMicBeamSettings(enabled);
            }
        });

        Composite polarPlotMicBeamMode = new Composite(contentComposite, SWT.NONE);
        gridLayout = new GridLayout(3, false);
        polarPlotMicBeamMode.setLayoutData(gridData);

        // A fresh GridData spanning three columns is made for the radio buttons;
        // polarPlotMicBeamMode keeps the earlier object.
        gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        gridData.horizontalSpan = 3;
        polarPlotMicBeamMode.setLayout(gridLayout);
        micBeamConeMode = DialogUtils.addRadioButton(polarPlotMicBeamMode, gridData, CONE, null);
        micBeamConeMode.setData(BeamMode.CONE);
        micBeamRadiusMode = DialogUtils.addRadioButton(polarPlotMicBeamMode, gridData, RADIUS, null);
        micBeamRadiusMode.setData(BeamMode.RADIUS);

        gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        // Angle width is bounded by 0 and MAX_ANGLE_WIDTH through its verify listener, and Enter
        // in either field goes to enterAdapter.
        micBeamAngleLabel = DialogUtils.addLabeledTextField(contentComposite, ANGLE_WIDTH_LABEL_TITLE, SWT.RIGHT, Integer.toString(domainView.getMicBeamAngleWidth()), SWT.BORDER, gridData, new VerifyIntegerListener(0, MAX_ANGLE_WIDTH));
        micBeamAngleLabel.addKeyListener(enterAdapter);
        micBeamTransparencyLabel = DialogUtils.addLabeledTextField(contentComposite, TRANSPARENCY_TITLE, SWT.RIGHT, Integer.toString(domainView.getMicBeamTransparency()), SWT.BORDER, gridData, new VerifyIntegerListener(0, MAX_TRANSPARENCY));
        micBeamTransparencyLabel.addKeyListener(enterAdapter);

        setMicBeamMode(domainView.getMicBeamMode());
        // This call also sets the Show check box itself from the view, not only the enabled state
        // of the other widgets.
        enableMicBeamSettings(domainView.isMicBeamEnabled());
    }

    /**
     * Also sets the check box, so the same method serves the listener, where the box already
     * matches, and initialisation from the view.
     */
    private void enableMicBeamSettings(boolean enabled)
    {
        micBeamShowCheckButton.setSelection(enabled);
        micBeamAngleLabel.setEnabled(enabled);
        micBeamConeMode.setEnabled(enabled);
        micBeamRadiusMode.setEnabled(enabled);
        micBeamTransparencyLabel.setEnabled(enabled);
    }

    /**
     * Any mode other than CONE, including null, selects Radius.
     */
    private void setMicBeamMode(BeamMode micOption)
    {
        if (micOption == BeamMode.CONE)
        {
            micBeamConeMode.setSelection(true);
            micBeamRadiusMode.setSelection(false);
        }
        else
        {
            micBeamConeMode.setSelection(false);
            micBeamRadiusMode.setSelection(true);
        }
    }

    /**
     * Same layout as the mic beam group, plus a threshold field whose initial value comes from the
     * SmartMic endpoint. createContext calls this only inside its SmartMic check, so that endpoint
     * exists.
     */
    private void addDoAConfigurationGroup()
    {
        Group group = makeGroup(shell, DOA_MODE_TITLE, SWT.NONE);
        Composite contentComposite = new Composite(group, SWT.NONE);
        GridLayout gridLayout = new GridLayout(2, false);
        contentComposite.setLayout(gridLayout);

        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        contentComposite.setLayoutData(gridData);

        Composite polarPlotShowDoABeam = new Composite(contentComposite, SWT.NONE);
        polarPlotShowDoABeam.setLayoutData(gridData);
        polarPlotShowDoABeam.setLayout(gridLayout);
        doaBeamShowCheckButton = DialogUtils.addCheckBox(polarPlotShowDoABeam, gridData, "Show", null);
        doaBeamShowCheckButton.addSelectionListener(new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                boolean enabled = doaBeamShowCheckButton.getSelection();
                enableDoABeamSettings(enabled);
            }
        });

        Composite polarPlotDoABeamMode = new Composite(contentComposite, SWT.NONE);
        gridLayout = new GridLayout(3, false);
        polarPlotDoABeamMode.setLayoutData(gridData);

        gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        gridData.horizontalSpan = 3;
        polarPlotDoABeamMode.setLayout(gridLayout);
        doaBeamConeMode = DialogUtils.addRadioButton(polarPlotDoABeamMode, gridData, CONE, null);
        doaBeamConeMode.setData(BeamMode.CONE);
        doaBeamRadiusMode = DialogUtils.addRadioButton(polarPlotDoABeamMode, gridData, RADIUS, null);
        doaBeamRadiusMode.setData(BeamMode.RADIUS);

        gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        doaAngleLabel = DialogUtils.addLabeledTextField(contentComposite, ANGLE_WIDTH_LABEL_TITLE, SWT.RIGHT, Integer.toString(domainView.getDoAAngleWidth()), SWT.BORDER, gridData, new VerifyIntegerListener(0, MAX_ANGLE_WIDTH));
        doaAngleLabel.addKeyListener(enterAdapter);
        // Signed verify listener, since the threshold range runs from -Integer.MAX_VALUE to
        // MAX_THRESHOLD_WIDTH.
        DoAThresholdLabel = DialogUtils.addLabeledTextField(contentComposite, DOA_THRESHOLD_TITLE, SWT.RIGHT, Integer.toString(getDevice().getSmartMicEndpoint().getDoAThreshold()), SWT.BORDER, gridData, new VerifySignedIntegerListener(-Integer.MAX_VALUE, MAX_THRESHOLD_WIDTH));
        DoAThresholdLabel.addKeyListener(enterAdapter);
        doaTransparencyLabel = DialogUtils.addLabeledTextField(contentComposite, TRANSPARENCY_TITLE, SWT.RIGHT, Integer.toString(domainView.getDoABeamTransparency()), SWT.BORDER, gridData, new VerifyIntegerListener(0, MAX_TRANSPARENCY));
        doaTransparencyLabel.addKeyListener(enterAdapter);

        setDoABeamMode(domainView.getDoABeamMode());
        enableDoABeamSettings(domainView.isDoABeamEnabled());
    }

    /**
     * Also disables the threshold field. A disabled field keeps its text, and applyDoASettings
     * still parses it and writes it to the device.
     */
    private void enableDoABeamSettings(boolean enabled)
    {
        doaBeamShowCheckButton.setSelection(enabled);
        doaAngleLabel.setEnabled(enabled);
        doaBeamConeMode.setEnabled(enabled);
        doaBeamRadiusMode.setEnabled(enabled);
        DoAThresholdLabel.setEnabled(enabled);
        doaTransparencyLabel.setEnabled(enabled);
    }

    /**
     * Any mode other than CONE, including null, selects Radius.
     */
    private void setDoABeamMode(BeamMode doaOption)
    {
        if (doaOption == BeamMode.CONE)
        {
            doaBeamConeMode.setSelection(true);
            doaBeamRadiusMode.setSelection(false);
        }
        else
        {
            doaBeamConeMode.setSelection(false);
            doaBeamRadiusMode.setSelection(true);
        }
    }

    /**
     * For SmartMic devices this writes orientation, mic beam and DoA settings in that order and
     * stops at the first rejected field after showing its message. The three components are then
     * validated for every device. Example: an empty mic angle field makes parseInt throw, so
     * applyDoASettings and the component checks are never reached.
     */
    private void applyPlotSettings() throws NumberFormatException
    {
        if (device != null)
        {
            if (device.hasEndpoint(EndpointType.SMARTMIC))
            {
                try
                {
                    applyPlotOrientation();
                    applyMicBeamSettings();
                    applyDoASettings();
                }
                catch (NumberFormatException wrongInputException)
                {
                    // These fields show no message of their own (the range, angle and FoV
                    // components do), so the rejected field's message is shown here.
                    MessageBox messageBox = new MessageBox(shell, SWT.ICON_ERROR | SWT.OK);
                    messageBox.setText(DIALOG_TITLE);
                    // String.valueOf passes the text "null" rather than a null reference when the
                    // exception has no message.
                    messageBox.setMessage(String.valueOf(wrongInputException.getMessage()));
                    messageBox.open();
                    // Rethrown so that applyAllSettings returns false.
                    throw wrongInputException;
                }
            }
        }
        // The components run after the SmartMic fields, so a rejected beam field skips their
        // validation.
        applyAngleConfiguration();
        applyRangeConfiguration();
        applyFoVAngleConfiguration();
    }

    /**
     * If neither radio is selected, the view's orientation is left unchanged.
     */
    private void applyPlotOrientation()
    {
        if (polarRotationBottom.getSelection())
        {
            domainView.setOrientation(PlotOrientation.BOTTOM);
        }
        else if (polarRotationTop.getSelection())
        {
            domainView.setOrientation(PlotOrientation.TOP);
        }
    }

    /**
     * Validation is delegated to the component, which reports rejected input as a
     * NumberFormatException.
     */
    private void applyRangeConfiguration() throws NumberFormatException
    {
        rangeComponent.validate();
    }

    private void applyAngleConfiguration() throws NumberFormatException
    {
        angleComponent.validate();
    }

    private void applyFoVAngleConfiguration() throws NumberFormatException
    {
        fovComponent.validate();
    }

    /**
     * The show flag and mode are written before any number is parsed, so they take effect even
     * when a later field is rejected. Each parse failure is replaced by a NumberFormatException
     * whose message is built from a range template naming the field.
     */
    private void applyMicBeamSettings() throws NumberFormatException
    {
        domainView.enableMicBeam(micBeamShowCheckButton.getSelection());
        if (micBeamConeMode.getSelection())
        {
            domainView.setMicBeamMode(BeamMode.CONE);
        }
        else if (micBeamRadiusMode.getSelection())
        {
            domainView.setMicBeamMode(BeamMode.RADIUS);
        }
        try
        {
            // Example: the text "45" sets a width of 45; the text "" or "abc" makes parseInt
            // throw, and the field's range message is raised instead.
            int angle = Integer.parseInt(micBeamAngleLabel.getText());
            domainView.setMicBeamAngleWidth(angle);
        }
        catch (NumberFormatException e)
        {
            NumberFormatException wrongInputException;
            wrongInputException = new NumberFormatException(
                    PopupMessages.getMessage("Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
                                             "Microphone Beam Angle", 0, MAX_ANGLE_WIDTH));
            throw wrongInputException;
        }
        // Reached only after the angle was accepted, so a rejected transparency leaves the new
        // angle already applied.
        try
        {
            int transparency = Integer.parseInt(micBeamTransparencyLabel.getText());
            domainView.setMicBeamTransparency(transparency);
        }
        catch (Exception e)
        {
            NumberFormatException wrongInputException;
            wrongInputException = new NumberFormatException(
                    PopupMessages.getMessage(PopupMessages.getMessage(
                            "Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
                            "Transparency", 0, MAX_TRANSPARENCY)));
            throw wrongInputException;
        }
    }

    /**
     * Same pattern as the mic beam: flag and mode first, then angle, threshold and transparency,
     * stopping at the first failure. Earlier values in this sequence stay applied when a later one
     * fails.
     */
    private void applyDoASettings() throws NumberFormatException
    {
        domainView.enableDoABeam(doaBeamShowCheckButton.getSelection());
        if (doaBeamConeMode.getSelection())
        {
            domainView.setDoABeamMode(BeamMode.CONE);
        }
        else if (doaBeamRadiusMode.getSelection())
        {
            domainView.setDoABeamMode(BeamMode.RADIUS);
        }
        try
        {
            int angle = Integer.parseInt(doaAngleLabel.getText());
            domainView.setDoAAngleWidth(angle);
        }
        catch (Exception e)
        {
            NumberFormatException wrongInputException;
            wrongInputException = new NumberFormatException(
                    PopupMessages.getMessage(PopupMessages.getMessage(
                            "Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
                            "DoA Angle", 0, MAX_ANGLE_WIDTH)));
            throw wrongInputException;
        }
        // The threshold goes to the device through the SmartMic endpoint, so a failure while
        // writing it is reported as invalid threshold input too.
        try
        {
            int threshold = Integer.parseInt(DoAThresholdLabel.getText());
            // Runs only after parsing succeeds, and writes to the endpoint on every apply, whether
            // or not the value changed.
            getDevice().getSmartMicEndpoint().writeDoAThresholdToDevice(threshold);
        }
        catch (Exception e)
        {
            NumberFormatException wrongInputException;
            wrongInputException = new NumberFormatException(
                    PopupMessages.getMessage(PopupMessages.getMessage(
                            "Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
                            "DoA Threshold", 0, MAX_THRESHOLD_WIDTH)));
            throw wrongInputException;
        }
        // Reached only when the angle and threshold were both accepted and written.
        try
        {
            int transparency = Integer.parseInt(doaTransparencyLabel.getText());
            domainView.setDoABeamTransparency(transparency);
        }
        catch (Exception e)
        {
            NumberFormatException wrongInputException;
            wrongInputException = new NumberFormatException(
                    PopupMessages.getMessage(PopupMessages.getMessage(
                            "Entered value for {0} is not valid. \nPlease enter value in range of [{1}, {2}]",
                            "Transparency", 0, MAX_TRANSPARENCY)));
            throw wrongInputException;
        }
    }

    /**
     * Closes the shell only when every field was accepted; on false the dialog stays open with the
     * user's input. NullPointerException and IllegalArgumentException from the apply path are
     * printed, and the dialog closes anyway.
     */
    @Override
    public void onOk()
    {
        try
        {
            if (applyAllSettings())
            {
                shell.close();
            }
        }
        catch (NullPointerException | IllegalArgumentException ex)
        {
            ex.printStackTrace();
            shell.close();
        }
    }

    /**
     * Applies without closing. On NullPointerException or IllegalArgumentException the trace is
     * printed, the dialog stays open and loadValues is not called.
     */
    @Override
    public void onApply()
    {
        try
        {
            // Values are reloaded only when every field was accepted, so rejected input stays in
            // the fields for correction.
            if (applyAllSettings())
            {
                loadValues();
            }
        }
        catch (NullPointerException | IllegalArgumentException ex)
        {
            ex.printStackTrace();
        }
    }
}
