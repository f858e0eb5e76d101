/*
 * Keeps a pending set of LTR11 radar settings beside the values read back from the device
 * endpoint, and mirrors both into registered settings widgets, flagging each widget whose pending
 * value differs from the device. apply() stops acquisition, turns the pending fields into a Config
 * through getParamValues, writes it to the endpoint, refreshes plots, widgets and the SDK
 * configuration, then restarts acquisition. revert() and loadDefaultConfigurationValues()
 * overwrite the pending fields from the device or from defaults and redraw through process().
 * drawResults converts motion/direction results into numeric series for the registered motion and
 * direction views, and the current-consumption status line is looked up from device pulse
 * settings.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.part.DirectionOfMovement;
import com.zalrilio.tb.tool.radargui.rcp.view.part.MotionView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.StatusBar;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.DirectionTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.MovementTrackerView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.deviceinfo.LtrDeviceInfoSection;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.AdcComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.HoldTimeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.MotionSensitivity;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.OperationModeComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.PulseRepetitionTime;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.PulseWidthDropDown;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.RxIfGainLtr;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ltrsystemsettings.components.TxPowerLtr;

import java.util.ArrayList;
import java.util.Arrays;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.widgets.Display;

import protocol.SdkConfiguration;
import protocol.base.BGTLTR11.Config;
import protocol.base.BGTLTR11.HoldTime;
import protocol.base.BGTLTR11.Mode;
import protocol.base.BGTLTR11.MotionDirection;
import protocol.base.BGTLTR11.PulseRepetition;
import protocol.base.BGTLTR11.PulseWidth;
import protocol.base.DeviceInfo;
import protocol.endpoint.BGT60LTR11Endpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class LtrProcessor extends Processor {
    /**
     * Settings widgets start null and are handed in by their setters; process() does nothing until
     * all seven of these are set.
     */
    protected OperationModeComponent operationModeGui = null;
    protected TxPowerLtr txSliderLtrGui = null;
    protected RxIfGainLtr rxIfGainGui = null;
    protected PulseRepetitionTime pulseRepetitionTimeGui = null;
    protected HoldTimeComponent holdTimeGui = null;
    protected PulseWidthDropDown pulseWidthDropDown = null;
    protected MotionSensitivity motionSensitivityGui = null;

    // Motion detection results GUI view
    protected ArrayList<MotionView> motionViewGuis = new ArrayList<>();
    protected ArrayList<MovementTrackerView> movementTrackerViewGuis = new ArrayList<>();
    protected ArrayList<DirectionOfMovement> directionViewGuis = new ArrayList<>();
    protected ArrayList<DirectionTrackerView> directionTrackerViewGuis = new ArrayList<>();

    /**
     * Stays null until setDeviceInfoSectionGui is called; setDeviceInfo returns early while it is
     * null.
     */
    protected LtrDeviceInfoSection deviceInfoSection = null;

    /**
     * When null, updateCurrentConsumption does nothing.
     */
    protected StatusBar currentConsumptionViewGui = null;

    /**
     * Passed to every MotionView as the two labels, index 0 first and index 1 second.
     */
    protected String motionState[] = new String[] { "Motion", "No Motion" };
    /**
     * setDirections passes all four labels with a code from 0 to 3, after turning the no-motion
     * code 4 into 0.
     */
    protected String movementDirections[] = new String[] { "Not Detected", "Approaching", "Departing", "Static" };

    /**
     * The choices the TX power slider is given; process passes txPower truncated to int beside
     * this list.
     */
    protected ArrayList<Double> txValues =  new ArrayList<>(Arrays.asList(0.0, 1.0, 2.0, 3.0, 4.0, 5.0, 6.0, 7.0));
    /**
     * getChangedValuesMessage uses rxIfGain and the device gain as indexes into this list, so a
     * gain of 2 prints 20.0.
     */
    protected ArrayList<Double> rxIfGainValues =  new ArrayList<>(Arrays.asList(10.0, 15.0, 20.0, 25.0, 30.0, 35.0, 
            40.0, 45.0, 50.0));
    /**
     * The last entry (15.0) is the maximum used by getMotionSensitivityForDetectionThreshold, so
     * changing this list changes the threshold written to the device.
     */
    protected ArrayList<Double> motionSensitivityValues =  new ArrayList<>(Arrays.asList(0.0, 1.0, 2.0, 3.0, 4.0, 
            5.0, 6.0, 7.0, 8.0, 9.0, 10.0, 11.0, 12.0, 13.0, 14.0, 15.0));

    /**
     * Pending values edited through the setters; process, revert and getChangedValuesMessage
     * compare them with the getDevice* readings taken from the endpoint.
     */
    protected int operationMode = UserSettingsManager.DEFAULT_OPERATION_MODE;
    protected int pulseWidth = UserSettingsManager.DEFAULT_LTR_PULSE_WIDTH;
    protected int pulseRepetitionRate = UserSettingsManager.DEFAULT_PULSE_REPETITION_RATE;
    protected HoldTime holdTime = UserSettingsManager.DEFAULT_HOLD_TIME;
    protected double txPower = UserSettingsManager.DEFAULT_LTR_TX_POWER;
    protected double rxIfGain = UserSettingsManager.DEFAULT_RX_IF_GAIN;
    protected int motionSensitivity = UserSettingsManager.DEFAULT_LTR_MOTION_SENSITIVITY;
    protected double samplingFrequency = UserSettingsManager.DEFAULT_LTR_CW_SAMPLING_FREQ_HZ;
    protected int adc = UserSettingsManager.DEFAULT_LTR_ADC;

    /**
     * One Config instance is reused: getParamValues overwrites its fields on each call and returns
     * this same object.
     */
    protected Config paramValues = new Config();

    /**
     * Indexed by operationMode: 0 is the continuous-wave entry and 1 the pulse entry, matching
     * getParamValues, which maps 0 to CW and anything else to pulse.
     */
    protected String[] operationModes = new String[] {"Continuous Wave Mode", "Pulse Mode"};
    /**
     * Indexed by pulseRepetitionRate in getChangedValuesMessage, so that field is treated as a
     * position from 0 to 3 in this array.
     */
    protected String[] pulseRepetitionValues = new String[] {"250", "500", "1000", "2000"};
    /**
     * Indexed by pulseWidth in getChangedValuesMessage, so that field is treated as a position
     * from 0 to 3 in this array.
     */
    protected String[] pulseWidthValues = new String[] {"5", "10", "20", "40"};
    /**
     * Sixteen labels handed to the hold time widget together with holdTime.getValue().
     */
    private String[] holdTimes = new String[] {"10ms", "20ms", "40ms", "80ms", "1s", "2s",
                                            "4s", "8s", "10s", "20s", "40s", "60s", "80s", "2m",
                                            "4m", "8m"};
    
    @Override
    public void process() {
        // Returns until initializeGuiElements has run and every settings widget has been supplied.
        if (!initialized || txSliderLtrGui == null || pulseWidthDropDown == null || rxIfGainGui == null ||
            operationModeGui == null || pulseRepetitionTimeGui == null || motionSensitivityGui == null ||
            holdTimeGui == null)
            return;

        // Update values in GUI
        operationModeGui.setValueInGui(operationModes, operationMode, 
                (operationMode != getDeviceOperationMode()), !isPlayback());
        // Pulse width and pulse repetition widgets get a true last flag only when the pending mode
        // is 1 (pulse mode) and no playback is running.
        pulseWidthDropDown.setValueInGui(pulseWidthValues, pulseWidth, 
                (pulseWidth != getDevicePulseWidth()), (operationMode == 1 && !isPlayback()));
        pulseRepetitionTimeGui.setValueInGui(pulseRepetitionValues, pulseRepetitionRate, 
                (pulseRepetitionRate != getDevicePulseRepetitionRate()), (operationMode == 1 && !isPlayback()));
        holdTimeGui.setValueInGui(holdTimes, holdTime.getValue(), (holdTime != getDeviceHoldTime()), !isPlayback());
        // rxIfGain is truncated to int here, so a value of 2.7 is passed as 2.
        rxIfGainGui.setValueInGui(rxIfGainValues, (int) rxIfGain, "[dB]", (rxIfGain != getDeviceRxIfGain()), !isPlayback());
        txSliderLtrGui.setValueInGui(txValues, (int) txPower, (txPower != getDeviceTxPower()), !isPlayback());
        motionSensitivityGui.setValueInGui(motionSensitivityValues, motionSensitivity, "Low", "High",
                (motionSensitivity != getDeviceMotionSensitivity()), !isPlayback());
        // The consumption text is built from the device's values, not the pending ones, so it
        // changes only after apply() has written them.
        updateCurrentConsumption();
    }

    @Override
    public void initializeGuiElements() {
        // holdTimeGui is dereferenced without a null check, so setHoldTimeGui has to be called
        // before this method.
        holdTimeGui.initialize();
        // Set before setDeviceInfo below, which returns without doing anything while initialized
        // is false.
        initialized = true;
        updateTimeAndFrequencyDomainPlots();
        setDeviceInfo(device.getLt11Endpoint().getDeviceInfo());
    }

    @Override
    public void apply() {
        // Repeated calls inside the debounce window return here without touching the device.
        if (!isApplyAllowedByDebouncing())
            return;

        // Acquisition is stopped for the write and the earlier state is remembered so each exit
        // path can restart it.
        boolean acquisitionRunning = device.getStateMachine().isAcquisition();
        if (acquisitionRunning)
            device.getStateMachine().stopAcquisition();

        // A ProtocolException is handed to the device and the method continues: plots, GUI and SDK
        // settings are refreshed and acquisition restarts. The outer handlers restart acquisition
        // if it was running and return before the rest.
        try {
            try {
                // The pending values are submitted to the endpoint first and only then written to
                // the device.
                device.getLt11Endpoint().setSubmitParamValues(getParamValues());
                device.getLt11Endpoint().writeParameterValues();
            } catch (ProtocolException e) {
                device.handleException(e);
            }
        } catch (NumberFormatException | OutOfRangeException e) {
            Utils.showErrorMessageDialog(e.getMessage());
            if (acquisitionRunning)
                device.getStateMachine().startAcquisition();
            return;
        } catch (Exception e) {
            e.printStackTrace();
            ApplicationLogger.getInstance().warning(e.getMessage());
            if (acquisitionRunning)
                device.getStateMachine().startAcquisition();
            return;
        }

        // Plots and widgets are refreshed after the write because both read the device
        // configuration the write has just changed.
        updateTimeAndFrequencyDomainPlots();
        process();

        // The frame interval is announced and the SDK configuration reapplied only after the new
        // device values are in place.
        UserSettingsManager.getInstance().notifyFrameIntervalForLtr();
        applySdkConfiguration();

        if (acquisitionRunning) {
            try {
                // A 500 ms pause comes before restarting; an interruption is swallowed and
                // acquisition still restarts.
                Thread.sleep(500);
            } catch (InterruptedException e) {
            }
            device.getStateMachine().startAcquisition();
        }
    }

    /**
     * Visibility follows the device's current mode, not the pending one, so it changes only once
     * apply() has written a new mode.
     */
    private void updateTimeAndFrequencyDomainPlots() {
        // Disable Time Domain and Frequency Domain parts unless device is in CW mode.
        device.getStateMachine().setPartVisible("com.zalrilio.tb.tool.radargui.rcp.part.timeDomainView", getDeviceOperationMode() == UserSettingsManager.DEFAULT_OPERATION_MODE ? true : false);
        device.getStateMachine().setPartVisible("com.zalrilio.tb.tool.radargui.rcp.part.freqDomainView", getDeviceOperationMode() == UserSettingsManager.DEFAULT_OPERATION_MODE ? true : false);
    }

    @Override
    public void populateSdkConfiguration(Device device, SdkConfiguration sdkConfiguration) {
        // Copies LTR11 properties from the endpoint into the SDK configuration: one chirp per
        // frame, with the samples of a whole frame as that chirp.
        BGT60LTR11Endpoint ltr11Endpoint = device.getLt11Endpoint();

        sdkConfiguration.IFX_IS_STD_MODE_60GHZ = 0;
        sdkConfiguration.IFX_ENABLE_PRESENCE_DETECTION = 0;
        sdkConfiguration.IFX_ENABLE_SEGMENTATION = 0;

        // getNumberOfSamples derives this from the frame interval and the device sampling
        // frequency.
        sdkConfiguration.IFX_SAMPLES_PER_CHIRP = getNumberOfSamples(); // Samples per chirp = ADC samples per frame.
        sdkConfiguration.IFX_NUMBER_OF_CHIRPS = 1; // Number of chirps in one frame is 1.

        sdkConfiguration.IFX_SAMPLING_FREQ_HZ = ltr11Endpoint.getDeviceConfiguration().sampling_frequency;

        // Get maxRfFrequency_kHz and minRfFrequency_kHz from DeviceInfo.
        float freqRange = (ltr11Endpoint.getDeviceInfo().maxRfFrequency_kHz - ltr11Endpoint.getDeviceInfo().minRfFrequency_kHz);
        float centerFreq = (ltr11Endpoint.getDeviceInfo().minRfFrequency_kHz + freqRange / 2.0f);

        //Center Frequency
        sdkConfiguration.IFX_BANDWIDTH_HZ = 0;
        sdkConfiguration.IFX_CENTER_FREQ_HZ = centerFreq * 1000.0f;
        // The repetition time is one sampling period, taken from the sampling frequency just
        // copied from the device.
        sdkConfiguration.IFX_PRT_SEC = (1 / sdkConfiguration.IFX_SAMPLING_FREQ_HZ);
        sdkConfiguration.IFX_CHIRP_TIME_SEC = 0;
        sdkConfiguration.IFX_IS_FRAME_COMPLEX = 2; // Always 2 in LTR11.

        sdkConfiguration.IFX_TX_MASK = 1; // Assume TX mask to always be 1 for LTR11 module.
        sdkConfiguration.IFX_RX_MASK = 1; // Assume RX mask to always be 1 for LTR11 module.
        sdkConfiguration.IFX_RX_INTERLEAVED = 0;

        // Range Spectrum.
        this.populateRangeSpectrumSdkConfiguration(1, sdkConfiguration);

        // Range Doppler.
        this.populateRangeDopplerMapSdkConfiguration(false, sdkConfiguration);
    }

    @Override
    public void loadDefaults() {
        // Calls inside the debounce window return here without loading defaults.
        if (!isDefaultAllowedByDebouncing())
            return;

        // Defaults replace the pending values and are then written to the device by apply().
        loadDefaultConfigurationValues();
        apply();
        UserSettingsManager.getInstance().notifyFrameIntervalForLtr();
    }

    @Override
    public void revert() {
        // Every pending field, adc included, is overwritten with the device value, so process()
        // below shows no widget as changed.
        operationMode = getDeviceOperationMode();
        pulseWidth = getDevicePulseWidth();
        pulseRepetitionRate = getDevicePulseRepetitionRate();
        holdTime = getDeviceHoldTime();
        txPower = getDeviceTxPower();
        rxIfGain = getDeviceRxIfGain();
        motionSensitivity = getDeviceMotionSensitivity();
        adc = getDeviceAdc();
        process();
    }

    /**
     * Load the default values of the configuration into the GUI components.
     */
    protected void loadDefaultConfigurationValues() {
        // samplingFrequency is not reset here; every other pending field is set to its default
        // before the widgets are redrawn.
        setOperationMode(UserSettingsManager.DEFAULT_OPERATION_MODE);
        pulseWidth = UserSettingsManager.DEFAULT_LTR_PULSE_WIDTH;
        pulseRepetitionRate = UserSettingsManager.DEFAULT_PULSE_REPETITION_RATE;
        holdTime = UserSettingsManager.DEFAULT_HOLD_TIME;
        adc = UserSettingsManager.DEFAULT_LTR_ADC;
        txPower = UserSettingsManager.DEFAULT_LTR_TX_POWER;
        rxIfGain = UserSettingsManager.DEFAULT_RX_IF_GAIN;
        motionSensitivity = UserSettingsManager.DEFAULT_LTR_MOTION_SENSITIVITY;
        process();
    }

    /**
     * The device info section is refilled after the perspective reset; the views of the motion and
     * direction results (drawResults) are shown.
     */
    @Override
    public void resetPerspective(StateMachine stateMachine) {
        // The base reset runs first; the two direction parts are made visible and the device info
        // refilled afterwards.
        super.resetPerspective(stateMachine);
        stateMachine.setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.directiontrackerview", true);
        stateMachine.setModelServicePartVisible("com.zalrilio.tb.tool.radargui.rcp.part.directionview", true);
        setDeviceInfo(device.getLt11Endpoint().getDeviceInfo());
    }

    /**
     * Does nothing before initializeGuiElements or without an info section; otherwise the update
     * is queued for the UI thread.
     */
    public void setDeviceInfo(DeviceInfo deviceInfo) {
        if (!initialized || deviceInfoSection == null)
            return;

        // asyncExec queues the update to run later on the SWT UI thread, so this method can be
        // called from another thread.
        Display.getDefault().asyncExec(new Runnable() {
            @Override
            public void run() {
                // Shows the TX antenna count and the device description with " Shield" appended.
                deviceInfoSection.updateValueInGui(deviceInfo.numAntennasTx, deviceInfo.getDescription() + " Shield");
            }
        });
    }

    public void drawResults(ArrayList<MotionDirection> results, ArrayList<Double> resultTimes) {
        // Returns without drawing when there are no results or when the results and times lists
        // differ in length, since each result is paired with the time at the same index.
        if (results.isEmpty() || (results.size() != resultTimes.size())) {
            return;
        }

        ArrayList<Double> motions = new ArrayList<>();
        ArrayList<Double> directions = new ArrayList<>();
        ArrayList<Double> times = new ArrayList<>();

        for (MotionDirection res : results) {
            // Motion becomes 1.0 when detected and 0.0 otherwise.
            motions.add((double) (res.motion ? 1 : 0));

            // Direction codes: motion with direction true gives 3, motion with direction false
            // gives 2, and no motion gives 4; for example [motion/true, none] becomes [3, 4].
            if (res.motion)
                directions.add(res.direction ? 3d : 2d);
            else
                directions.add((double) (4));
        }

        // Times are copied into a new list, which both setters then share.
        times.addAll(resultTimes);

        setMotions(motions, times);
        setDirections(directions, times);
    }

    protected void setMotions(ArrayList<Double> values, ArrayList<Double> times) {
        // Set values in Motions view.
        if (motionViewGuis != null && !motionViewGuis.isEmpty()) {
            for (MotionView gui : motionViewGuis) {
                // The status view only shows the newest value, the last element of the list.
                gui.setValueInGui(values.get(values.size() - 1), motionState[0], motionState[1]);
            }
        }

        if (movementTrackerViewGuis != null && !movementTrackerViewGuis.isEmpty()) {
            for (MovementTrackerView gui : movementTrackerViewGuis) {
                gui.setValuesInGui(values, times);
            }
        }
    }

    protected void setDirections(ArrayList<Double> values, ArrayList<Double> times) {
        // Set values in Directions view.
        if (directionViewGuis != null && !directionViewGuis.isEmpty()) {
            for (DirectionOfMovement gui : directionViewGuis) {
                // The newest code is read before the tracker loop below rewrites the list; code 4
                // (no motion) is turned into 0 for this view.
                int dir = (int) values.get(values.size() - 1).doubleValue();
                if (dir == 4)
                    dir = 0;
                
                gui.setValueInGui(dir, movementDirections[0], movementDirections[1], movementDirections[2], movementDirections[3]);
            }
        }

        if (directionTrackerViewGuis != null && !directionTrackerViewGuis.isEmpty()) {
            // Rewrites the caller's list in place, mapping each code to its tracker plot position;
            // for example [3, 2, 4] becomes [-1, 1, -999].
            for (int i = 0; i < values.size(); i++) {
                values.set(i, (double)adjustForTrackerPlot((int)(double)values.get(i)));
            }

            for (DirectionTrackerView gui : directionTrackerViewGuis) {
                gui.setValuesInGui(values, times);
            }
        }
    }

    /**
     * Maps a direction code to a tracker plot position; codes outside 0 to 4 fall to the default
     * and are plotted at 0, like code 1.
     */
    protected int adjustForTrackerPlot(int directionOfMovement) {
        switch (directionOfMovement) {
            case 0: // NOT DETECTED
                return -2;
            case 1: // APPROACHING
                return 0;
            case 2: // DEPARTING
                return 1;
            case 3:
                return -1;
            case 4: // NO DETECTION OF DIRECTION.
                return -999;
            default:
                return 0;
        }
    }

    /**
     * contains() relies on equals, so an input already in the list is not added again.
     */
    public void addMotionViewGui(MotionView input) {
        if (!motionViewGuis.contains(input))
            motionViewGuis.add(input);
    }

    /**
     * Removing an input that is not registered does nothing.
     */
    public void removeMotionViewGui(MotionView input) {
        if (motionViewGuis.contains(input))
            motionViewGuis.remove(input);
    }

    public void addMovementTrackerViewGui(MovementTrackerView input) {
        if (!movementTrackerViewGuis.contains(input))
            movementTrackerViewGuis.add(input);
    }

    public void removeMovementTrackerViewGui(MovementTrackerView input) {
        if (movementTrackerViewGuis.contains(input))
            movementTrackerViewGuis.remove(input);
    }

    public void addDirectionTrackerViewGui(DirectionTrackerView input) {
        if (!directionTrackerViewGuis.contains(input))
            directionTrackerViewGuis.add(input);
    }

    public void removeDirectionTrackerViewGui(DirectionTrackerView input) {
        if (directionTrackerViewGuis.contains(input))
            directionTrackerViewGuis.remove(input);
    }

    public void setDeviceInfoSectionGui(LtrDeviceInfoSection input) {
        this.deviceInfoSection = input;
    }

    public void setCurrentConsumptionViewGui(StatusBar input) {
        this.currentConsumptionViewGui = input;
    }

    public void addDirectionViewGui(DirectionOfMovement input) {
        if (!directionViewGuis.contains(input))
            directionViewGuis.add(input);
    }

    public void removeDirectionViewGui(DirectionOfMovement input) {
        if (directionViewGuis.contains(input))
            directionViewGuis.remove(input);
    }

    /**
     * Empties only the four result view lists; settings widgets, the info section and the status
     * bar stay set.
     */
    public void removeRegisteredGuis() {
        directionViewGuis.clear();
        directionTrackerViewGuis.clear();
        motionViewGuis.clear();
        movementTrackerViewGuis.clear();
    }

    /**
     * Queues the status text on the UI thread; nothing happens when no status bar has been set.
     */
    public void updateCurrentConsumption() {
        if (this.currentConsumptionViewGui != null) {
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public void run() {
                    currentConsumptionViewGui.updateConsumptionForLtr(
                        "Current Consumption: " +
                        getDeviceCurrentConsumption(Mode.getValue(getDeviceOperationMode())
                                == Mode.BGT60LTR11_MODE_CW,
                                PulseWidth.getValue(getDevicePulseWidth()),
                                PulseRepetition.getValue(getDevicePulseRepetitionRate())) + "[mA]");
                }
            });
        }
    }

    public void setOperationModeGui(OperationModeComponent input) {
        this.operationModeGui = input;
    }

    public void setPulseRepetitionRateGui(PulseRepetitionTime input) {
        this.pulseRepetitionTimeGui = input;
    }

    public void setHoldTimeGui(HoldTimeComponent input) {
        this.holdTimeGui = input;
    }

    public void setAdcGui(AdcComponent input) { }

    public void setTxPowerGui(TxPowerLtr input) {
        this.txSliderLtrGui = input;
    }

    public void setRxIfGainGui(RxIfGainLtr input) {
        this.rxIfGainGui = input;
    }

    public int getOperationMode() {
        return operationMode;
    }
    
    /**
     * Frame interval times device sampling frequency divided by 1000, truncated; for example 100
     * and 2000 give 200 samples.
     */
    public int getNumberOfSamples() {
        return (int) (getFrameInterval() * 
                device.getLt11Endpoint().getDeviceConfiguration().sampling_frequency / 1000.0);
    }

    public void setPulseWidthDropDownGui(PulseWidthDropDown input) {
        this.pulseWidthDropDown = input;
    }

    public void setMotionSensitivityGui(MotionSensitivity input) {
        this.motionSensitivityGui = input;
    }

    public double getTxPower() {
        return txPower;
    }

    public void setOperationMode(int value) {
        this.operationMode = value;
    }

    public int getPulseWidth() {
        return pulseWidth;
    }

    public void setPulseWidth(int pulseWidth) {
        this.pulseWidth = pulseWidth;
    }

    public void setPulseRepetitionRate(int value) {
        this.pulseRepetitionRate = value;
    }

    public void setHoldTime(HoldTime value) {
        this.holdTime = value;
    }

    public void setTxPower(double value) {
        this.txPower = value;
    }

    public void setRxIfGainLtr(double value) {
        this.rxIfGain = value;
    }

    public ArrayList<Double> getRxIfGainValues(){
        return this.rxIfGainValues;
    }

    public void setMotionSensitivity(int value) {
        this.motionSensitivity = value;
    }

    /**
     * Stores the sensitivity derived from a device detection threshold, using the same conversion
     * as below.
     */
    public void setMotionSensitivityByDetectionThreshold(int detectionThreshold) {
        this.motionSensitivity = getMotionSensitivityForDetectionThreshold(detectionThreshold);
    }

    /**
     * Sensitivity and threshold convert both ways by subtracting from the last list entry, 15:
     * threshold 5 gives 10 and sensitivity 10 gives 5; a threshold above 15 gives a negative
     * result.
     */
    public int getMotionSensitivityForDetectionThreshold(int detectionThreshold) {
        double maxMotionSensitivity = this.motionSensitivityValues.get(motionSensitivityValues.size() - 1);
        return (int) (maxMotionSensitivity - detectionThreshold);
    }

    public void setSamplingFrequency(double value) {
        this.samplingFrequency = value;
    }

    public void setAdc(int value) {
        this.adc = value;
    }

    /**
     * Each device getter reads the endpoint's current configuration on every call rather than a
     * cached copy.
     */
    public int getDeviceOperationMode() {
        return device.getLt11Endpoint().getDeviceConfiguration().mode.getValue();
    }

    public int getDevicePulseWidth() {
        return device.getLt11Endpoint().getDeviceConfiguration().pulse_width.getValue();
    }

    public int getDevicePulseRepetitionRate() {
        return device.getLt11Endpoint().getDeviceConfiguration().pulse_repetition.getValue();
    }

    public HoldTime getDeviceHoldTime() {
        return device.getLt11Endpoint().getDeviceConfiguration().hold_time;
    }

    public int getDeviceAdc() {
        return device.getLt11Endpoint().getDeviceConfiguration().adc;
    }

    public double getDeviceTxPower() {
        return device.getLt11Endpoint().getDeviceConfiguration().tx_power_level;
    }

    public double getDeviceRxIfGain() {
        return device.getLt11Endpoint().getDeviceConfiguration().rx_if_gain;
    }

    /**
     * The device stores a detection threshold; it is converted here so it can be compared with the
     * pending sensitivity.
     */
    public int getDeviceMotionSensitivity() {
        return getMotionSensitivityForDetectionThreshold(
                device.getLt11Endpoint().getDeviceConfiguration().detection_threshold);
    }

    /**
     * Builds the Config written by apply() from the pending fields, converting the integer
     * positions into the protocol's enum values.
     */
    public Config getParamValues() {
        paramValues.mode = getOperationMode() == 0 ? Mode.BGT60LTR11_MODE_CW : Mode.BGT60LTR11_MODE_PULSE;
        paramValues.pulse_width = PulseWidth.getValue(getPulseWidth());
        paramValues.pulse_repetition = PulseRepetition.getValue(pulseRepetitionRate);
        paramValues.hold_time = holdTime;
        paramValues.tx_power_level = (int) txPower;
        paramValues.rx_if_gain = (int) rxIfGain;
        // The pending sensitivity is turned back into a detection threshold, for example 12
        // becomes 3.
        paramValues.detection_threshold = getMotionSensitivityForDetectionThreshold(motionSensitivity);
        
        // CW mode uses the default sampling frequency; pulse mode uses the reciprocal of the
        // repetition value, truncated to int, so a value of 0.001 gives 1000.
        if (paramValues.mode == Mode.BGT60LTR11_MODE_CW)
            paramValues.sampling_frequency = UserSettingsManager.DEFAULT_LTR_CW_SAMPLING_FREQ_HZ;
        else
            paramValues.sampling_frequency = (int) (1. / paramValues.pulse_repetition.getPulseRepetitionValue());
        paramValues.adc = UserSettingsManager.DEFAULT_LTR_ADC;
        return paramValues;
    }

    /**
     * Current consumption values in mA; CW mode returns 120.
        Pulse.Width   ,        Pulse.Rep.Time,   Current                 
        5             ,        250          ,    . 5.5               
        5             ,        500              . 2.9               
        5             ,        1000             . 1.6               
        5             ,        2000             . 0.9               
        10            ,        250              . 7.3               
        10            ,        500              . 3.9               
        10            ,        1000             . 2.1               
        10            ,        2000             . 1.2               
        20            ,        250              . 10.8              
        20            ,        500              . 5.8               
        20            ,        1000             . 3.1               
        20            ,        2000             . 1.7               
        40            ,        250              . 17                
        40            ,        500              . 9.4               
        40            ,        1000             . 5.0               
        40            ,        2000             . 2.7
     */
    protected double getDeviceCurrentConsumption(boolean isContinuousMode, PulseWidth pulseWidth,
                                                 PulseRepetition pulseRepetition){
        // Continuous-wave mode reports a fixed 120, whatever the pulse settings.
        if (isContinuousMode)
            return 120d;
        
        // Looks up the current for a width and repetition pair; a repetition value with no case
        // breaks out of the outer switch.
        switch (pulseWidth) {
            case BGT60LTR11_PULSE_WIDTH_5us:
                switch (pulseRepetition) {
                    case BGT60LTR11_PULSE_REPETITION_250us:
                        return 5.5;
                    case BGT60LTR11_PULSE_REPETITION_500us:
                        return 2.9;
                    case BGT60LTR11_PULSE_REPETITION_1000us:
                        return 1.6;
                    case BGT60LTR11_PULSE_REPETITION_2000us:
                        return 0.9;
                }; break;
            case BGT60LTR11_PULSE_WIDTH_10us:
                switch (pulseRepetition) {
                    case BGT60LTR11_PULSE_REPETITION_250us:
                        return 7.3;
                    case BGT60LTR11_PULSE_REPETITION_500us:
                        return 3.9;
                    case BGT60LTR11_PULSE_REPETITION_1000us:
                        return 2.1;
                    case BGT60LTR11_PULSE_REPETITION_2000us:
                        return 1.2;
                }; break;
            case BGT60LTR11_PULSE_WIDTH_20us:
                switch (pulseRepetition) {
                    case BGT60LTR11_PULSE_REPETITION_250us:
                        return 10.8;
                    case BGT60LTR11_PULSE_REPETITION_500us:
                        return 5.8;
                    case BGT60LTR11_PULSE_REPETITION_1000us:
                        return 3.1;
                    case BGT60LTR11_PULSE_REPETITION_2000us:
                        return 1.7;
                }; break;
            case BGT60LTR11_PULSE_WIDTH_40us:
                switch (pulseRepetition) {
                    case BGT60LTR11_PULSE_REPETITION_250us:
                        return 17.0;
                    case BGT60LTR11_PULSE_REPETITION_500us:
                        return 9.4;
                    case BGT60LTR11_PULSE_REPETITION_1000us:
                        return 5.0;
                    case BGT60LTR11_PULSE_REPETITION_2000us:
                        return 2.7;
            }; break;
        }
        
        // Returned when no pair matched, and shown as is in the status text.
        return -1;
    }

    /**
     * A fixed value from UserSettingsManager, used by getNumberOfSamples.
     */
    public double getFrameInterval() {
        return UserSettingsManager.LTR_FRAME_TIME;
    }

    @Override
    public String getChangedValuesMessage() {
        // Builds one line per setting whose pending value differs from the device value; an empty
        // string means nothing differs.
        String changedValuesMessage = "";

        // The mode, pulse width and repetition values are used as indexes into their label arrays,
        // so both device and pending values need to be valid positions there.
        if(operationMode != getDeviceOperationMode())
            changedValuesMessage += "Operation mode changed from " + operationModes[getDeviceOperationMode()] 
                                            + " to " + operationModes[operationMode] + "\n";
        if(pulseWidth != getDevicePulseWidth())
            changedValuesMessage += "Pulse width changed from " + pulseWidthValues[getDevicePulseWidth()] 
                                            + " to " + pulseWidthValues[pulseWidth] + "\n";
        if(pulseRepetitionRate != getDevicePulseRepetitionRate())
            changedValuesMessage += "Pulse repetition time changed from " + pulseRepetitionValues[getDevicePulseRepetitionRate()] 
                                            + " to " + pulseRepetitionValues[pulseRepetitionRate] + "\n";
        // TX power and motion sensitivity are printed as plain numbers instead of labels.
        if(txPower != getDeviceTxPower())
            changedValuesMessage += "TX power changed from " + getDeviceTxPower() 
                                            + " to " + txPower + "\n";
        if(rxIfGain != getDeviceRxIfGain())
            changedValuesMessage += "RX IF gain changed from " + rxIfGainValues.get((int) getDeviceRxIfGain())
                                            + " to " + rxIfGainValues.get((int) rxIfGain) + "\n";
        if(motionSensitivity != getDeviceMotionSensitivity())
            changedValuesMessage += "Motion sensitivity changed from " + getDeviceMotionSensitivity() 
                                            + " to " + motionSensitivity + "\n";
        return changedValuesMessage;
    }
}
