/*
 * Builds the recording settings dialog and copies its choices into the stored settings.
 * createContext fills the shell with a "Recorded Data" group of components, a default path button
 * and the OK and Close buttons, and each component is also added to children. On OK or apply,
 * apply reads the widgets. It writes the application output option to SettingsPreferences and the
 * recording mode, time limit or frame count to the UserSettingsManager singleton, and onApply then
 * saves the preferences. Which application output control is built, and which preference it feeds,
 * both depend on whether the current device reports isSense2Go or isLt11.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.common.layout.LabeledMultiCheckboxLayout;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.ChoosePathDialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.RecordingSettingsHandler;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.SettingsDialog;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components.RecordToTxtFileComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.FrameOrTimeRadioButtonComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.RecordingFrameRateComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.RecordingTimerHoursComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.RecordingTimerMillisecondsComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.RecordingTimerMinutesComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components.RecordingTimerSecondsComponent;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.Shell;

public class RecordingSettings extends SettingsDialog {

    protected RawDataComponent rawDataComponent;
    protected LabeledMultiCheckboxLayout applicationOutput;
    protected RecordToTxtFileComponent recordToTxt;
    protected FrameOrTimeRadioButtonComponent frameOrTimeRadioButtonComponent;
    /**
     * The four timer parts below are entered separately and summed by apply into one duration in
     * milliseconds.
     */
    protected RecordingTimerMillisecondsComponent recordingTimerMillisecondsComponent;
    protected RecordingTimerSecondsComponent recordingTimerSecondsComponent;
    protected RecordingTimerMinutesComponent recordingTimerMinutesComponent;
    protected RecordingTimerHoursComponent recordingTimerHoursComponent;
    protected RecordingFrameRateComponent recordingFrameRateComponent;
    protected Button recordingSettingsDefaultPathBtn;
    protected SelectionAdapter recordingSettingsDefaultPathBtnSelectionAdapter;

    protected RecordingSettingsHandler recordingSettingsHandler;

    public RecordingSettings(Shell parent, StateMachine radarStateMachine, RecordingSettingsHandler recordingSettingsHandler)
    {
        super(parent, radarStateMachine);
        WIDTH_HINT = 480;
        this.recordingSettingsHandler = recordingSettingsHandler;
        dialogTitle = "Recording Settings";
        // Built in the constructor so that it already exists when addDefaultPathButton attaches it
        // during createContext.
        recordingSettingsDefaultPathBtnSelectionAdapter = new SelectionAdapter()
        {
            @Override
            public void widgetSelected(SelectionEvent event)
            {
                setDefaultPath();
            }
        };
    }

    /**
     * Moves widget state into the settings stores; it must run after createContext, because every
     * component field stays null until addSettings builds it.
     */
    protected void apply()
    {
        // Same device test as in addSettings, so the value goes to the preference that matches the
        // control type built there; with no current device the general option is written.
        if(radarStateMachine.getCurrentDevice() != null && 
            (radarStateMachine.getCurrentDevice().isSense2Go() ||
             radarStateMachine.getCurrentDevice().isLt11()))
        {
            SettingsPreferences.setS2GLApplicationOutputOption(applicationOutput.getSelectionForSingleCheckbox());
        }
        else
        {
            SettingsPreferences.setApplicationOutputOption(applicationOutput.getSelectionForSingleCheckbox());
        }
        UserSettingsManager.getInstance().setRecordToTxtFile(recordToTxt.getSelectionForSingleCheckbox());
        // Any non-zero radio selection counts as recording by time; index 0 means recording by
        // frame count.
        UserSettingsManager.getInstance().setRecordingTime(frameOrTimeRadioButtonComponent.getSelection() != 0);
        
        // Branches on the flag that setRecordingTime writes, which is a separate flag from the one
        // set on the line above.
        if(UserSettingsManager.getInstance().isRecordingTimeSelected() == true)
        {
            // Converts the four parts to milliseconds and truncates any fraction: 500 ms, 2 s, 1
            // min and 0 h give 500 + 1000 * (2 + 60 + 0) = 62500.
            UserSettingsManager.getInstance().setRecordingDuration( (long) (recordingTimerMillisecondsComponent.getDoubleValue()
                                                                          + 1000.0 * (recordingTimerSecondsComponent.getDoubleValue()
                                                                          + recordingTimerMinutesComponent.getDoubleValue() * 60.0
                                                                          + recordingTimerHoursComponent.getDoubleValue() * 3600.0)));
        }
        else
        {
            // If reading the frame count throws, the exception is dropped and the previously
            // stored count stays in place.
            try{UserSettingsManager.getInstance().setNumberOfFramesToRecord(recordingFrameRateComponent.getIntValue());}
            catch(Exception e){}
        }
    }
    
    @Override
    public void createContext()
    {
        // Controls are created in this order, which is also the order in which SWT lays them out
        // within the shell.
        addSettings();
        addDefaultPathButton();
        addOkCloseButtons();
    }

    protected void addSettings()
    {
        Group group = makeGroup(shell, "Recorded Data", SWT.NONE);
        
        // Sense2Go and Lt11 devices get TjpuApplicationOutput, which loads the S2GL preference,
        // and all other devices get ApplicationOutput; each cast matches the concrete type just
        // created.
        if(radarStateMachine.getCurrentDevice() != null && 
            (radarStateMachine.getCurrentDevice().isSense2Go() ||
             radarStateMachine.getCurrentDevice().isLt11()))
        {
            applicationOutput = new TjpuApplicationOutput(group);
            children.add((TjpuApplicationOutput) applicationOutput);
        }
        else
        {
            applicationOutput = new ApplicationOutput(group);
            children.add((ApplicationOutput) applicationOutput);
        }
        
        recordToTxt = new RecordToTxtFileComponent(group);
        children.add(recordToTxt);

        frameOrTimeRadioButtonComponent = new FrameOrTimeRadioButtonComponent(group, this);
        children.add(frameOrTimeRadioButtonComponent);

        int titleLabelWidth = 170;

        recordingTimerMillisecondsComponent = new RecordingTimerMillisecondsComponent(group, "Milliseconds", titleLabelWidth, "[ms]");
        children.add(recordingTimerMillisecondsComponent);

        recordingTimerSecondsComponent = new RecordingTimerSecondsComponent(group, "Seconds", titleLabelWidth, "[s]");
        children.add(recordingTimerSecondsComponent);
        
        recordingTimerMinutesComponent = new RecordingTimerMinutesComponent(group, "Minutes", titleLabelWidth, "[m]");
        children.add(recordingTimerMinutesComponent);

        recordingTimerHoursComponent = new RecordingTimerHoursComponent(group, "Hours", titleLabelWidth, "[h]");
        children.add(recordingTimerHoursComponent);

        recordingFrameRateComponent = new RecordingFrameRateComponent(group, "Number of Frames", titleLabelWidth, "");
        children.add(recordingFrameRateComponent);
        
        // Must stay after the five numeric components are created, since setRecordingTime enables
        // or disables each of them; the starting mode comes from the stored isRecordingTime flag.
        setRecordingTime(UserSettingsManager.getInstance().isRecordingTime());
    }

    protected void addDefaultPathButton()
    {
        Composite controlButtonComposite = new Composite(shell, SWT.NONE);
        controlButtonComposite.setLayout(new GridLayout(1, true));
        GridData gridData = new GridData(GridData.BEGINNING, GridData.CENTER, true, false);
        controlButtonComposite.setLayoutData(gridData);
        recordingSettingsDefaultPathBtn = DialogUtils.addButton(controlButtonComposite, "Set default path", SWT.NONE, gridData);
        recordingSettingsDefaultPathBtn.addSelectionListener(recordingSettingsDefaultPathBtnSelectionAdapter);
        recordingSettingsDefaultPathBtn.setToolTipText("Set default path");
    }

    protected void setDefaultPath()
    {
            ChoosePathDialogUtils.setDirectoryPath();
    }

    /**
     * Keeps time mode and frame mode exclusive: when isTime is true the four timer fields are
     * enabled and the frame count field is disabled, and the reverse holds when it is false. It
     * also stores isTime as the selected flag that apply branches on.
     */
    public void setRecordingTime(boolean isTime)
    {
        UserSettingsManager.getInstance().setRecordingTimeSelected(isTime);
        recordingTimerMillisecondsComponent.setEnable(isTime);
        recordingTimerSecondsComponent.setEnable(isTime);
        recordingTimerMinutesComponent.setEnable(isTime);
        recordingTimerHoursComponent.setEnable(isTime);
        recordingFrameRateComponent.setEnable(!isTime);
    }

    @Override
    public void onOk()
    {
        // The shell closes even when applying failed, because onApply catches those exceptions
        // itself.
        onApply();
        shell.close();
    }

    @Override
    public void onApply()
    {
        // Only NullPointerException and IllegalArgumentException are caught and printed; if apply
        // throws, saveSettings is skipped, and any other exception reaches the caller.
        try
        {
            apply();
            SettingsPreferences.saveSettings();
        }
        catch (NullPointerException | IllegalArgumentException e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void onClose()
    {
        // Closes without calling apply, so widget changes made since the last apply are not
        // written.
        shell.close();
    }
}
