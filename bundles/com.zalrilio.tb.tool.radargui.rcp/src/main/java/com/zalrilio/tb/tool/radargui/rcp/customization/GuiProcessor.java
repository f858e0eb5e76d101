/*
 * Turns each SDK frame result into plot data and hands it to the registered plot, list and polar
 * views on the SWT UI thread. Views register through add/remove pairs into one list per view kind.
 * process queues a task that checks the device state and builds reusable time-domain and
 * frequency-domain antenna buffers through getResultSet. The task then feeds each view kind and
 * the per-device processors reached via UserSettingsManager. Spectrum settings such as side,
 * x-axis type, scale and range live in fields here, are read while building axis data, and some
 * setters push changes straight to the views. X-axis data is rebuilt only when a buffer shape
 * changes or updateXAxisByUser() has been called.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.draw.rangedopplerplot.RangeDopplerPlot;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Antenna;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.AntennaSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumSide;
import com.zalrilio.tb.tool.radargui.rcp.math.RadarMath;
import com.zalrilio.tb.tool.radargui.rcp.view.part.PolarView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.SimpleTabView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.TargetListView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.ZonePolarView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.ActivationDataView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.FreqDomainFromSdkView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.HoldDataView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.TimeDomainFromSdkView;
import com.zalrilio.tb.tool.radargui.rcp.view.part.plotview.VelocityPlotView;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Display;

import protocol.ProtocolDevice;
import protocol.base.BGTLTR11.MotionDirection;
import protocol.base.S2glpFmcw.FmcwResultCnf;
import protocol.base.TJFR.TJPU.TJPUPulseResult;
import protocol.base.TargetList;
import protocol.logger.ApplicationLogger;

public class GuiProcessor {

    protected static final String[] timeDomainSignalNames = {"I Signal", "Q Signal"};

    public static final String timeDomainFromSdkView = "com.zalrilio.tb.tool.radargui.rcp.part.timeDomainFromSdkView";
    public static final String timeDomainExpertModeFromSdkView = "com.zalrilio.tb.tool.radargui.rcp.part.timeDomainExpertModeFromSdkView";

    /**
     * One list per view kind, filled by the add methods below. add never checks for duplicates, so
     * a view added twice is drawn twice per frame.
     */
    protected ArrayList<TimeDomainFromSdkView> timeDomainFromSdkViewGuis = new ArrayList<>();
    protected ArrayList<FreqDomainFromSdkView> freqDomainFromSdkViewGuis = new ArrayList<>();
    protected ArrayList<VelocityPlotView> velocityPlotViewGuis = new ArrayList<>();
    protected ArrayList<TargetListView> targetListViewGuis = new ArrayList<>();
    protected ArrayList<SimpleTabView> simpleTabViewGuis = new ArrayList<>();
    protected ArrayList<PolarView> polarViewGuis = new ArrayList<>();
    protected ArrayList<ZonePolarView> zonePolarViewGuis = new ArrayList<>();
    protected ArrayList<RangeDopplerPlot> rangeDopplerPlotGuis = new ArrayList<>();
    protected ArrayList<ActivationDataView> activationDataViewGuis = new ArrayList<>();
    protected ArrayList<HoldDataView> holdDataViewGuis = new ArrayList<>();
    protected ArrayList<ScaleChangeable> scaleChangeableViewGuis = new ArrayList<>();

    // buffers
    protected AntennaSet timeDomainData = new AntennaSet();
    /**
     * Buffers kept across frames and refilled in place. createAntennae rebuilds them only when the
     * mask, antenna count, signal count, lengths or device change.
     */
    protected AntennaSet freqDomainData = new AntennaSet();

    // update x axis
    protected boolean updateXAxisByUser = false;

    // spectrum
    protected int spectrumRange_cm = 1000;
    /**
     * Stored here and exposed through getters and setters; setting these does not notify any view.
     */
    protected boolean autoFit = true;
    protected double fftYAxisMaximum = 1000.0;
    protected double fftYAxisMinimum = 0.0;
    /**
     * Linear scale is the opposite of the default "magnitude in dB" setting.
     */
    protected boolean isScaleLinear = !UserSettingsManager.DEFAULT_FFT_MAGNITUDE_UNIT_IS_DB;
    protected SpectrumSide spectrumSide = UserSettingsManager.DEFAULT_SPECTRUM_SIDE;
    /**
     * Selects how FFT bins are scaled on the x axis: 0 raw bins, 1 frequency, 2 range, 3 velocity
     * (see extractFreqDomainSignals and getFftPlotXAxisTypeTextWithUnit).
     */
    protected int fftPlotXAxisType = 0;

    //verification for data drawing
    public boolean isPreviousFrameDrawn = true;

    /**
     * Queues drawing with Display.asyncExec so every view update runs on the SWT UI thread, and
     * returns at once. Inside the task, a frame is drawn only if the device exists, is in
     * acquisition or playback, and ptr still equals the current SDK handle. A frame produced for
     * an older SDK handle is therefore only logged and skipped. isPreviousFrameDrawn on the
     * manager's GuiProcessor is set back to true on both paths, and total drawing time is recorded
     * on both paths.
     */
    public void process(SdkResult sdkResult, int frameNumber, Device device, long ptr) {

        // draw data
        Display.getDefault().asyncExec(() -> {

            long profilingStartTime = System.currentTimeMillis();

            // only draw frames of the current acquisition or playback
            if (device != null && (device.getStateMachine().isAcquisition() || device.getStateMachine().isPlayback()) && ptr == UserSettingsManager.getRadarSDK().ptr) {

                // The number of shown chirps follows the frame's row count.
                UserSettingsManager.getInstance().setNumberOfChirpsShown(sdkResult.frameRows);

                UserSettingsManager.getStatusBarProcessor().setFrameNumber(frameNumber);

                // get result set for signal processing
                ResultSet resultSet = getResultSet(sdkResult, device);

                // getResultSet returns null after logging when frame data does not fit the
                // buffers. In that case only the time and frequency plots are skipped, while
                // targets, results, range-Doppler and sub-applications are still drawn.
                // Accumulated processor results are reset only after every draw step has read
                // them.
                if (resultSet != null) {

                    // time domain from sdk
                    drawTimeDomainFromSdk(resultSet, sdkResult.frameColumns);

                    // frequency domain from sdk
                    drawFftFromSdk(resultSet, sdkResult.frameColumns, UserSettingsManager.getProcessor().getLastTargetList());

                }

                // get result times
                ArrayList<Double> resultTimes = UserSettingsManager.getProcessor().getResultTimes();

                // targets
                drawTargets(UserSettingsManager.getProcessor().getTargetLists(), resultTimes);

                // additional results
                drawResults(device, resultTimes);

                // range doppler
                drawRangeDoppler(sdkResult);

                // sub application
                drawSubApplication();

                // reset results
                UserSettingsManager.getProcessor().resetResults();

            } else {
                ApplicationLogger.getInstance().finest("GuiProcessor.process: skipping old frames");
            }
             // ready for next drawing loop
            UserSettingsManager.getGuiProcessor().isPreviousFrameDrawn = true;

            // time profiling
            UserSettingsManager.getInstance().getTimeProfilingInstance().updateCustomProcessTime("TotalGUIPlotsDrawingTime", profilingStartTime);

        });

    }

    /**
     * Passes the shared result set and the per-chirp sample count to each registered time-domain
     * view; returns early without profiling when none are registered.
     */
    protected void drawTimeDomainFromSdk(ResultSet resultSet, int numSamplesPerChirp) {

        // validate
        if (timeDomainFromSdkViewGuis == null || timeDomainFromSdkViewGuis.isEmpty()) {
            return;
        }

        // time profiling
        long profilingStartTime = System.currentTimeMillis();

        // draw data
        for (TimeDomainFromSdkView gui : timeDomainFromSdkViewGuis) {
            gui.setValueInGui(resultSet, numSamplesPerChirp);
        }

        // time profiling
        UserSettingsManager.getInstance().getTimeProfilingInstance().updateCustomProcessTime("TimeDomainDrawingTime", profilingStartTime);

    }

    /**
     * Same pattern as the time-domain draw, and also passes the processor's last target list so
     * each spectrum view can use it.
     */
    protected void drawFftFromSdk(ResultSet resultSet, int numSamplesPerChirp, TargetList targets) {

        // validate
        if (freqDomainFromSdkViewGuis == null || freqDomainFromSdkViewGuis.isEmpty()) {
            return;

        }

        // time profiling
        long profilingStartTime = System.currentTimeMillis();

        // draw data
        for (FreqDomainFromSdkView gui : freqDomainFromSdkViewGuis) {
            gui.setValueInGui(resultSet, numSamplesPerChirp, targets);
        }

        // time profiling
        UserSettingsManager.getInstance().getTimeProfilingInstance().updateCustomProcessTime("FrequencyDomainDrawingTime", profilingStartTime);

    }

    /**
     * Velocity plots receive the whole history of target lists together with their times.
     * Target-list, tab and polar views receive only the newest list, which is the last element.
     * When the velocity views are drawn, the monitor of resultTimes is held while they read both
     * lists, so resultTimes must not be null there; synchronizing on null throws
     * NullPointerException.
     */
    protected void drawTargets(ArrayList<TargetList> targetLists, ArrayList<Double> resultTimes) {

        // velocity graph
        if (velocityPlotViewGuis != null && !velocityPlotViewGuis.isEmpty()) {

            // sync on results
            synchronized (resultTimes) {

                // An empty or null history skips the velocity views and does not record profiling
                // time for them.
                if (targetLists != null && !targetLists.isEmpty()) {

                    // time profiling
                    long profilingStartTime = System.currentTimeMillis();

                    // draw data
                    for (VelocityPlotView gui : velocityPlotViewGuis) {
                        gui.setValueInGui(targetLists, resultTimes);
                    }

                    // time profiling
                    doTimeProfiling(profilingStartTime, "VelocityPlotDrawingTime");

                }

            }

        }

        // target list
        if (targetLists != null && !targetLists.isEmpty()) {

            if (targetListViewGuis != null && !targetListViewGuis.isEmpty()) {

                // time profiling
                long profilingStartTime = System.currentTimeMillis();

                // draw data
                for (TargetListView gui : targetListViewGuis) {
                    // Only the last list is shown, so with three buffered lists, index 2 is drawn
                    // and lists 0 and 1 are ignored by this view kind.
                    gui.setValueInGui(targetLists.get(targetLists.size() - 1));
                }

                // time profiling
                doTimeProfiling(profilingStartTime, "TargetListDrawingTime");

            }

            if (simpleTabViewGuis != null && !simpleTabViewGuis.isEmpty()) {

                // time profiling
                long profilingStartTime = System.currentTimeMillis();

                // draw data
                for (SimpleTabView gui : simpleTabViewGuis) {
                    gui.setValueInGui(targetLists.get(targetLists.size() - 1));
                }

                // time profiling
                doTimeProfiling(profilingStartTime, "SimpleTabsDrawingTime");

            }

            // zonePolarViewGuis is never read here; only plain polar views are fed.
            if (polarViewGuis != null && !polarViewGuis.isEmpty()) {

                // time profiling
                long profilingStartTime = System.currentTimeMillis();

                for (PolarView gui : polarViewGuis) {
                    gui.setValueInGui(targetLists.get(targetLists.size() - 1));
                }

                // time profiling
                doTimeProfiling(profilingStartTime, "PolarViewDrawingTime");

            }

        }

    }

    /**
     * Holds the resultTimes monitor while reading each result kind. Each kind is drawn only if the
     * device type matches and the list is non-empty: motion direction for LTR11, pulse results for
     * TJPU, and FMCW results for TJSF. device must be non-null; process only reaches this after
     * its own null check.
     */
    protected void drawResults(ProtocolDevice device, ArrayList<Double> resultTimes) {

        // additional results
        synchronized (resultTimes) {

            // ltr11 results
            ArrayList<MotionDirection> motionResults = UserSettingsManager.getProcessor().getMotionDirectionResults();

            // Each branch hands drawing to a separate processor obtained from UserSettingsManager,
            // passing the shared result times so their plots share one time base.
            if (device.isLt11() && motionResults != null && !motionResults.isEmpty()) {

                // time profiling
                long profilingStartTime = System.currentTimeMillis();

                // draw data
                UserSettingsManager.getLtrProcessor().drawResults(motionResults, resultTimes);

                // time profiling
                doTimeProfiling(profilingStartTime, "ltr11GUIPlots");

            }

            // TJPU pulse results
            ArrayList<TJPUPulseResult> pulseResults = UserSettingsManager.getProcessor().getTjpuPulseResults();

            if (device.isTjpu() && pulseResults != null && !pulseResults.isEmpty()) {

                // time profiling
                long profilingStartTime = System.currentTimeMillis();

                // draw data
                UserSettingsManager.getSenseToGoLPulseProcessor().drawResults(pulseResults, resultTimes);

                // time profiling
                doTimeProfiling(profilingStartTime, "s2goPulseGUIPlots");

            }

            // FMCW results
            ArrayList<FmcwResultCnf> fmcwResults = UserSettingsManager.getProcessor().getFmcwResults();

            if (device.isTjsf() && fmcwResults != null && !fmcwResults.isEmpty()) {

                // time profiling
                long profilingStartTime = System.currentTimeMillis();

                // draw data
                UserSettingsManager.getDistanceToGoLProcessor().drawResults(fmcwResults, resultTimes);

                // time profiling
                doTimeProfiling(profilingStartTime, "steppedFMCWGUIPlots");
            }

        }
    }

    /**
     * Delegates to the sub-application state machine, which decides what to draw.
     */
    protected void drawSubApplication() {
        UserSettingsManager.getSubApplicationsStateMachine().draw();
    }

    protected void drawDeviceFFT() {
    }

    /**
     * Each range-Doppler plot receives the raw SDK result rather than the extracted result set;
     * null entries in the list are skipped.
     */
    protected void drawRangeDoppler(SdkResult sdkResult) {

        // validate
        if (rangeDopplerPlotGuis == null || rangeDopplerPlotGuis.isEmpty()) {
            return;
        }

        // time profiling
        long profilingStartTime = System.currentTimeMillis();

        // draw range doppler plot
        for (RangeDopplerPlot gui : rangeDopplerPlotGuis) {
            if (gui != null) {
                gui.setValueInGui(sdkResult);
            }
        }

        // time profiling
        doTimeProfiling(profilingStartTime, "RangeDopplerDrawingTime");

    }

    /**
     * Feeds only the newest FMCW result to activation and hold views, profiled separately.
     * getFmcwResults() must return a non-null list here, because isEmpty is called on it without a
     * check.
     */
    protected void drawActivationAndHoldData() {
        if (!UserSettingsManager.getProcessor().getFmcwResults().isEmpty()) {

            // last available fmcw result
            FmcwResultCnf lastFmcwResult = UserSettingsManager.getProcessor().getFmcwResults().get(UserSettingsManager.getProcessor().getFmcwResults().size() - 1);

            // time profiling
            long profilingStartTime = System.currentTimeMillis();

            // draw data
            for (ActivationDataView gui : activationDataViewGuis) {
                gui.setValueInGui(lastFmcwResult);
            }

            // time profiling
            doTimeProfiling(profilingStartTime, "ActivationData");

            // time profiling
            profilingStartTime = System.currentTimeMillis();

            // draw data
            for (HoldDataView gui : holdDataViewGuis) {
                gui.setValueInGui(lastFmcwResult);
            }

            // time profiling
            doTimeProfiling(profilingStartTime, "HoldData");
        }
    }

    // registration of guis
    public void addTimeDomainFromSdkViewGui(TimeDomainFromSdkView input) {
        // Appends without checking for duplicates; a second add makes the same view receive every
        // frame twice.
        timeDomainFromSdkViewGuis.add(input);
    }

    public void removeTimeDomainFromSdkViewGui(TimeDomainFromSdkView input) {
        // remove(Object) drops only the first equal entry, so after a duplicate add one remove
        // still leaves the view registered.
        if (timeDomainFromSdkViewGuis.contains(input)) {
            timeDomainFromSdkViewGuis.remove(input);
        }
    }

    /**
     * The device argument is accepted but not used; registration is the same for every device.
     */
    public void addFreqDomainFromSdkViewGui(FreqDomainFromSdkView input, Device device) {

        // add to gui list
        freqDomainFromSdkViewGuis.add(input);
    }

    public void removeFreqDomainFromSdkViewGui(FreqDomainFromSdkView input) {
        if (freqDomainFromSdkViewGuis.contains(input)) {
            freqDomainFromSdkViewGuis.remove(input);
        }
    }

    public void addVelocityPlotViewGui(VelocityPlotView input) {
        velocityPlotViewGuis.add(input);
    }

    public void removeVelocityPlotViewGui(VelocityPlotView input) {
        if (velocityPlotViewGuis.contains(input)) {
            velocityPlotViewGuis.remove(input);
        }
    }

    public void addTargetListViewGui(TargetListView input) {
        targetListViewGuis.add(input);
    }

    public void removeTargetListViewGui(TargetListView input) {
        if (targetListViewGuis.contains(input)) {
            targetListViewGuis.remove(input);
        }
    }

    public void addSimpleTabViewGui(SimpleTabView input) {
        simpleTabViewGuis.add(input);
    }

    public void removeSimpleTabViewGui(SimpleTabView input) {
        if (simpleTabViewGuis.contains(input)) {
            simpleTabViewGuis.remove(input);
        }
    }

    public void addPolarViewGui(PolarView input) {
        polarViewGuis.add(input);
    }

    public void removePolarViewGui(PolarView input) {
        if (polarViewGuis.contains(input)) {
            polarViewGuis.remove(input);
        }
    }

    public void addZonePolarViewGui(ZonePolarView input) {
        zonePolarViewGuis.add(input);
    }

    public void removeZonePolarViewGui(ZonePolarView input) {
        if (zonePolarViewGuis.contains(input)) {
            zonePolarViewGuis.remove(input);
        }
    }

    public void addRangeDopplerPlotGui(RangeDopplerPlot input) {
        rangeDopplerPlotGuis.add(input);
    }

    public void removeRangeDopplerPlotGui(RangeDopplerPlot input) {
        if (rangeDopplerPlotGuis.contains(input)) {
            rangeDopplerPlotGuis.remove(input);
        }
    }

    public void addActivationDataViewGui(ActivationDataView input) {
        activationDataViewGuis.add(input);
    }

    public void removeActivationDataViewGui(ActivationDataView input) {
        if (activationDataViewGuis.contains(input)) {
            activationDataViewGuis.remove(input);
        }
    }

    public void addHoldDataViewGui(HoldDataView input) {
        holdDataViewGuis.add(input);
    }

    public void removeHoldDataViewGui(HoldDataView input) {
        if (holdDataViewGuis.contains(input)) {
            holdDataViewGuis.remove(input);
        }
    }

    public void addScaleChangeableViewGui(ScaleChangeable input) {
        scaleChangeableViewGuis.add(input);
    }

    public void removeScaleChangeableViewGui(ScaleChangeable input) {
        if (scaleChangeableViewGuis.contains(input)) {
            scaleChangeableViewGuis.remove(input);
        }
    }

    /**
     * Empties every view list here, then asks the LTR, pulse and FMCW processors to drop their own
     * registered views, so no view keeps receiving frames afterwards.
     */
    public void removeRegisteredGuis() {

        // gui
        scaleChangeableViewGuis.clear();
        zonePolarViewGuis.clear();
        velocityPlotViewGuis.clear();
        timeDomainFromSdkViewGuis.clear();
        targetListViewGuis.clear();
        simpleTabViewGuis.clear();
        rangeDopplerPlotGuis.clear();
        polarViewGuis.clear();
        freqDomainFromSdkViewGuis.clear();
        activationDataViewGuis.clear();
        holdDataViewGuis.clear();

        // processors
        UserSettingsManager.getLtrProcessor().removeRegisteredGuis();
        UserSettingsManager.getSenseToGoLPulseProcessor().removeRegisteredGuis();
        UserSettingsManager.getDistanceToGoLProcessor().removeRegisteredGuis();

    }

    /**
     * Extracts result set
     */
    public ResultSet getResultSet(SdkResult sdkResult, ProtocolDevice device) {

        // determine max rx antennae numbers
        int maxRxAntennaeNumber = device.getDeviceInfo().numAntennasRx;
        // Active receivers come from the set bits of rxMask; for example, mask 0b1011 gives 3
        // antennas. The maximum antenna count comes from device info and bounds the name loops.
        int numAntennasRx = Integer.bitCount(sdkResult.rxMask);

        // update time domain data
        boolean isTimeDomainSignalLengthChanged = false;

        // The revisit branch reads samples as real values, one per antenna slot. The other branch
        // reads interleaved I/Q pairs. In both, the time buffer length is columns times rows; for
        // example, 64 columns by 32 rows gives 2048.
        if (device.isBgt60trxx() && device.revisit()) {

            int rxMask = sdkResult.rxMask;

            // With MIMO, each tx/rx pair becomes its own virtual receiver. The rx mask is widened
            // to the 8 virtual bits built in getRxMaskForMimo, so the antenna count is recounted
            // from that widened mask.
            if (device.getBgt60trxxcEndpoint().isMimoOn()) {
                maxRxAntennaeNumber = 8;
                rxMask = getRxMaskForMimo(sdkResult.txMask, sdkResult.rxMask);
                numAntennasRx = Integer.bitCount(rxMask);
            }

            // revisit logic
            isTimeDomainSignalLengthChanged = createAntennae(timeDomainData, rxMask,
                                                             maxRxAntennaeNumber, (sdkResult.isFrameComplex == 0) ? 1 : 2,
                                                             sdkResult.frameColumns * sdkResult.frameRows, -1, false, (Device) device);

            // update fft points for spectrum view
            createAntennae(freqDomainData, rxMask,
                           maxRxAntennaeNumber, (sdkResult.isFrameComplex == 0) ? 1 : 2,
                           sdkResult.frameColumns, sdkResult.rangeSpectrumResultColumns, true, (Device) device);

            // The real extractor throws when an index passes the end of frameData. The failure is
            // logged and null is returned, so process skips the time and frequency plots for this
            // frame.
            try {
                // update time domain points
                extractRealTimeDomainData(timeDomainData.getAntennae(), sdkResult, numAntennasRx);

            } catch (Exception e) {
                ApplicationLogger.getInstance().severe("GuiProcessor: getResultSet: buffer overflow");
                ApplicationLogger.getInstance().severe(e.getMessage());
                return null;
            }

        } else {

            // non-revisit logic
            isTimeDomainSignalLengthChanged = createAntennae(timeDomainData, sdkResult.rxMask,
                                                             maxRxAntennaeNumber, (sdkResult.isFrameComplex == 0) ? 1 : 2,
                                                             sdkResult.frameColumns * sdkResult.frameRows, -1, false, (Device) device);

            // update fft points for spectrum view
            createAntennae(freqDomainData, sdkResult.rxMask,
                           maxRxAntennaeNumber, 1,
                           sdkResult.frameColumns, sdkResult.rangeSpectrumResultColumns, true, (Device) device);

            // In this branch the spectrum buffer is built with one signal per antenna, while the
            // time buffer uses two when the frame is complex. Any exception while extracting,
            // including an array index out of range, is logged and yields null.
            try {
                // update time doman points
                extractComplexTimeDomainData(timeDomainData.getAntennae(), sdkResult, numAntennasRx);

            } catch (Exception e) {
                ApplicationLogger.getInstance().severe("GuiProcessor: getResultSet: buffer overflow");
                ApplicationLogger.getInstance().severe(e.getMessage());
                return null;
            }

        }

        // update xData for time domain
        if (isTimeDomainSignalLengthChanged || updateXAxisByUser) {
            // Axis rebuilding runs before frequency extraction, so any spectrum side or x-axis
            // type forced by adjustSpectrumSideLimitsAndXAxisType already applies to this frame's
            // spectrum x values.
            fillTimeXAxisData(timeDomainData.getAntennae(), sdkResult.frameColumns * sdkResult.frameRows);
            adjustSpectrumSideLimitsAndXAxisType(device);
        }

        // The user flag is cleared only after extraction succeeds. If extraction throws, the flag
        // stays set and the next frame rebuilds the axes again.
        try {
            // update xData and yData for frequency domain
            extractFreqDomainSignals(sdkResult, freqDomainData,
                                     isTimeDomainSignalLengthChanged || updateXAxisByUser);
            updateXAxisByUser = false;

        } catch (Exception e) {
            ApplicationLogger.getInstance().severe("GuiProcessor: getResultSet: buffer overflow in extractSignals call");
            ApplicationLogger.getInstance().severe(e.getMessage());
            // error
            return null;
        }

        // create result set
        return new ResultSet((Device) device, timeDomainData.getAntennae(), freqDomainData.getAntennae());

    }

    /**
     * Returns true when the set had to be rebuilt. getResultSet uses that result for the time
     * buffer to decide whether x data must be refilled. Because && binds tighter than ||,
     * fftLength is compared only for spectrum sets, so time sets pass -1 without forcing a
     * rebuild. The device is compared by reference, so switching to another Device instance always
     * rebuilds.
     */
    public boolean createAntennae(AntennaSet antennaSet, int rxAntennaMask,
                                  int maxRxAntennaeNumber, int numberOfSignalsPerAntenna,
                                  int signalLength, int fftLength, boolean isSpectrum, Device device) {


        // check if antennas already created
        if (antennaSet.getAntennae() == null
                || antennaSet.rxAntennaMask != rxAntennaMask
                || antennaSet.maxRxAntennaeNumber != maxRxAntennaeNumber
                || antennaSet.numberOfSignalsPerAntenna != numberOfSignalsPerAntenna
                || antennaSet.signalLength != signalLength
                || isSpectrum && antennaSet.fftLength != fftLength
                || antennaSet.device != device) {

            // get signal names
            ArrayList<String> signalNames = getSignalNamesForDevice(rxAntennaMask, maxRxAntennaeNumber,
                                                                    numberOfSignalsPerAntenna, isSpectrum,
                                                                    device);

            // create antennas
            antennaSet.create(rxAntennaMask, maxRxAntennaeNumber,
                              numberOfSignalsPerAntenna, signalNames, signalLength, fftLength,
                              isSpectrum, device);

            // signal length has changed flag
            return true;
        }

        // Same shape as before: the existing antennas and their y arrays are reused and only
        // overwritten in place.
        return false;

    }

    /**
     * Tests bit antennaeNumber of the mask; for example, mask 0b101 enables antennas 0 and 2, and
     * antenna 1 returns false.
     */
    public static boolean isAntennaeEnabledByDevice(int rxMask, int antennaeNumber) {

        // check if antennae is enabled in rxMask
        if ((rxMask & (1 << antennaeNumber)) != 0) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * Sample indices become the x values. For signalLength 2048, linspace is asked for 2048 points
     * from 0 to 2047, and every antenna shares the same array instance.
     */
    protected void fillTimeXAxisData(Antenna[] antenna, int signalLength) {

        // create X axis data
        double[] timeXSeries = RadarMath.linspace(0, signalLength - 1, signalLength);

        for (Antenna an : antenna) {

            an.setXData(timeXSeries);

        }
    }

    /**
     * Row an of rangeSpectrumResultData belongs to antenna an. Its y values start at an times the
     * column count, so with 128 columns, antenna 2 starts at offset 256. X data is rebuilt only
     * when updateXAxis is true; otherwise earlier x arrays stay in place. Each row is written to
     * signal 0 only, and the set needs at least as many antennas as there are result rows.
     */
    public void extractFreqDomainSignals(SdkResult sdkResult, AntennaSet points, boolean updateXAxis) throws Exception {

        for (int an = 0; an < sdkResult.rangeSpectrumResultRows; an++) {

            // x-axis
            if (updateXAxis) {

                // calculate x axis as FFT bins
                int fftLength = sdkResult.rangeSpectrumResultColumns;
                double[] xData = null;

                // For a full ordered spectrum the bins are centered on zero: 128 bins ask linspace
                // for -64 to 64. Other sides ask for 0 to 128. Integer division means 127 bins
                // also give -63 to 63.
                if (spectrumSide == SpectrumSide.FULL_ORDERED) {
                    xData = RadarMath.linspace(-fftLength / 2, fftLength / 2, fftLength);
                } else {
                    xData = RadarMath.linspace(0, fftLength, fftLength);
                }

                // determine factor to convert bins to x-axis
                double factor = 0;

                // Type 0 keeps bins as-is. Type 1 divides frequency per bin by 1000 for the kHz
                // title. Types 2 and 3 scale per-bin distance or speed by the user's unit factor.
                // Any other value leaves the factor at 0 and flattens every x value to zero.
                switch (fftPlotXAxisType) {
                    case 0:
                        factor = 1;
                        break;
                    case 1:
                        factor = sdkResult.rangeSpectrumResultFreqPerBin / 1000.0;
                        break;
                    case 2:
                        factor = sdkResult.rangeSpectrumResultDistancePerBin * UserSettingsManager.getInstance().getRangeUnitFactor();
                        break;
                    case 3:
                        factor = sdkResult.rangeSpectrumResultSpeedPerBin * UserSettingsManager.getInstance().getSpeedUnitFactor();
                        break;
                    default:
                        break;
                }

                // recalculate axis in accordance with factor
                for (int i = 0; i < xData.length; i++) {
                    // Scales in place; for example, bin 10 with a distance per bin of 0.05 and a
                    // unit factor of 100 becomes 50.
                    xData[i] *= factor;
                }

                // fill x axis
                points.getAntennae()[an].setXData(xData);
            }

            // y-axis
            points.getAntennae()[an].getSignals()[0].setYData(sdkResult.rangeSpectrumResultData, an * sdkResult.rangeSpectrumResultColumns, sdkResult.rangeSpectrumResultColumns);

        }

    }

    public void extractComplexTimeDomainData(Antenna[] timeDomainData, SdkResult sdkResult, int numRxAntennas) {

        for (int antennaNumber = 0; antennaNumber < numRxAntennas; antennaNumber++) {

            // get data
            double[] iSignal = timeDomainData[antennaNumber].getSignals()[0].getYData();
            double[] qSignal = timeDomainData[antennaNumber].getSignals()[1].getYData();

            int bufferOffset = antennaNumber * sdkResult.frameRows * sdkResult.frameColumns * 2;

            // Overwrites the buffer arrays in place, so views holding these arrays see the new
            // samples.
            for (int i = 0; i < iSignal.length; i++) {

                // update signals
                iSignal[i] = sdkResult.frameData[bufferOffset + 2 * i];
                qSignal[i] = sdkResult.frameData[bufferOffset + 2 * i + 1];

            }

        }

    }

    /**
     * Each antenna takes a block of rows times columns real samples; with 32 rows and 128 columns,
     * antenna 2 starts at 8192. Unlike the complex variant, this one checks bounds itself and
     * throws a described exception before reading past frameData.
     */
    public void extractRealTimeDomainData(Antenna[] timeDomainData, SdkResult sdkResult, int numRxAntennas) throws Exception {

        for (int antennaNumber = 0; antennaNumber < numRxAntennas; antennaNumber++) {

            // get data
            double[] iSignal = timeDomainData[antennaNumber].getSignals()[0].getYData();

            int bufferOffset = antennaNumber * sdkResult.frameColumns * sdkResult.frameRows;

            for (int i = 0; i < iSignal.length; i++) {

                if (bufferOffset + i >= sdkResult.frameData.length) {
                    throw new Exception("GuiProcessor: extractRealTimeDomainData: buffer overflow: " + (bufferOffset + i) + " >= " + sdkResult.frameData.length);
                }

                // update signal
                iSignal[i] = sdkResult.frameData[bufferOffset + i];

            }

        }

    }

    public int getSpectrumRange() {
        return spectrumRange_cm;
    }

    /**
     * The argument is multiplied by 100 and truncated into centimetres; 2.5 becomes 250 and 1.239
     * becomes 123. Settings are saved before the spectrum views get the unconverted value as their
     * x boundary.
     */
    public void setSpectrumRange(double range) {

        // save into internal var
        spectrumRange_cm = (int) (range * 100);

        // store profile
        UserSettingsManager.getInstance().saveSettings();

        if (freqDomainFromSdkViewGuis != null && !freqDomainFromSdkViewGuis.isEmpty()) {

            for (FreqDomainFromSdkView gui : freqDomainFromSdkViewGuis) {
                gui.setXBoundaryRange(range);
            }

        } else {
            return;
        }

    }

    public boolean isAutoFit() {
        return autoFit;
    }

    public void setAutoFit(boolean value) {
        autoFit = value;
    }

    public double getFftYAxisMaximum() {
        return fftYAxisMaximum;
    }

    public void setFftYAxisMaximum(double value) {

        // new value
        fftYAxisMaximum = value;

    }

    public double getFftYAxisMinimum() {
        return fftYAxisMinimum;
    }

    public void setFftYAxisMinimum(double value) {

        // new value
        fftYAxisMinimum = value;

    }

    public boolean isScaleLinear() {
        return isScaleLinear;
    }

    /**
     * Acts only on a real change. Setting the current value again neither saves settings nor
     * notifies scale-changeable views.
     */
    public void setScaleLinear(boolean isLinear) {

        if (isLinear != isScaleLinear) {

            // new value
            isScaleLinear = isLinear;

            // stor profile
            UserSettingsManager.getInstance().saveSettings();

            // draw guis
            if (scaleChangeableViewGuis != null && !scaleChangeableViewGuis.isEmpty()) {

                for (ScaleChangeable gui : scaleChangeableViewGuis) {
                    gui.setScaleLinearInGui(isLinear);
                }

            } else {
                return;
            }

        }

    }

    public int getFftPlotXAxisType() {
        return fftPlotXAxisType;
    }

    /**
     * Only the axis titles change at once. The x values are rescaled on the next frame where the
     * time signal length changes or updateXAxisByUser() has been called.
     */
    public void setFftPlotXAxisType(int type) {

        fftPlotXAxisType = type;

        updateFftPlotXAxisTitle();

    }

    public void updateFftPlotXAxisTitle() {

        if (freqDomainFromSdkViewGuis != null && !freqDomainFromSdkViewGuis.isEmpty()) {

            for (FreqDomainFromSdkView gui : freqDomainFromSdkViewGuis) {
                gui.setPlotXAxisTitle(getFftPlotXAxisTypeTextWithUnit(fftPlotXAxisType));
            }

        } else {
            return;
        }

    }

    /**
     * Range and velocity titles append the user's current unit; an unknown type gives an empty
     * title.
     */
    protected String getFftPlotXAxisTypeTextWithUnit(int type) {

        switch (type) {
            case 0:
                return "FFT Bins";
            case 1:
                return "Frequency [kHz]";
            case 2:
                return "Range " + UserSettingsManager.getInstance().getRangeUnit().toString();
            case 3:
                return "Velocity " + UserSettingsManager.getInstance().getSpeedUnit().toString();
            default:
                return "";
        }

    }

    public SpectrumSide getSpectrumSide() {
        return spectrumSide;
    }

    public void setSpectrumSide(SpectrumSide value) {
        spectrumSide = value;
    }

    /**
     * Chooses the naming scheme: fixed gain names for TJSF, tx/rx pairs for ATR24 devices, and
     * generic antenna names otherwise. The list order must match the order in which the antenna
     * set creates signals.
     */
    protected ArrayList<String> getSignalNamesForDevice(int rxAntennaMask, int maxRxAntennaeNumber,
                                                      int numberOfSignalsPerAntenna, boolean isSpectrum, Device device) {

        // signal names array
        if (device.isTjsf()) {
            return getTjsfSignalNames(rxAntennaMask, numberOfSignalsPerAntenna, isSpectrum);
        } else if (UserSettingsManager.getBgt60Processor().isAtr24Device(device)) {
            return getAtr24SignalNames(rxAntennaMask, maxRxAntennaeNumber, numberOfSignalsPerAntenna, isSpectrum, device);
        } else {
            return getSignalNames(rxAntennaMask, maxRxAntennaeNumber, numberOfSignalsPerAntenna, isSpectrum, device);
        }

    }

    /**
     * Adds one name per signal of each enabled antenna, in antenna order. With mask 0b011, a
     * maximum of 3 and two time signals, it yields Rx1 I, Rx1 Q, Rx2 I, Rx2 Q. Spectrum names
     * carry no I/Q part, so a name repeats once per signal.
     */
    protected ArrayList<String> getSignalNames(int rxAntennaMask, int maxRxAntennaeNumber,
                                             int numberOfSignalsPerAntenna, boolean isSpectrum, Device device) {

        ArrayList<String> signalNames = new ArrayList<>();

        for (int an = 0; an < maxRxAntennaeNumber; an++) {

            if (isAntennaeEnabledByDevice(rxAntennaMask, an)) {
                for (int j = 0; j < numberOfSignalsPerAntenna; j++) {
                    signalNames.add((isSpectrum) ? "Antenna Tx1 Rx" + (an + 1) : generateTimeDomainSignalName(an + 1, j, device));
                }
            }

        }

        return signalNames;
    }

    protected ArrayList<String> getTjsfSignalNames(int rxAntennaMask, int numberOfSignalsPerAntenna, boolean isSpectrum) {

        ArrayList<String> signalNames = new ArrayList<>();

        String iSignalAppendix = "";
        String qSignalAppendix = "";

        if (!isSpectrum) {
            iSignalAppendix = "-I Signal";
            qSignalAppendix = "-Q Signal";
        }

        // tjsf signal names
        if (isAntennaeEnabledByDevice(rxAntennaMask, 0)) {
            signalNames.add("High Gain" + iSignalAppendix);
            if (numberOfSignalsPerAntenna > 1) {
                signalNames.add("High Gain" + qSignalAppendix);
            }
        }

        if (isAntennaeEnabledByDevice(rxAntennaMask, 1)) {
            signalNames.add("Low Gain" + iSignalAppendix);
            if (numberOfSignalsPerAntenna > 1) {
                signalNames.add("Low Gain" + qSignalAppendix);
            }
        }

        return signalNames;

    }

    protected ArrayList<String> getAtr24SignalNames(int rxAntennaMask, int maxRxAntennaeNumber,
                                                  int numberOfSignalsPerAntenna, boolean isSpectrum, Device device) {

        ArrayList<String> signalNames = new ArrayList<>();

        // Four receivers are named with one tx number for all. Any other count is treated as
        // interleaved tx/rx pairs.
        if (maxRxAntennaeNumber == 4) {

            // atr24 x-device
            for (int rxAn = 0; rxAn < maxRxAntennaeNumber; rxAn++) {

                if (isAntennaeEnabledByDevice(rxAntennaMask, rxAn)) {

                    // The tx number is the ordinal of the applied tx mode at index 0 plus one, so
                    // ordinal 1 labels every receiver "Tx2".
                    int txMask = device.getBgt6xEndpoint().getAppliedTxMode(0).ordinal() + 1;

                    for (int j = 0; j < numberOfSignalsPerAntenna; j++) {
                        signalNames.add((isSpectrum) ? "Antenna Tx" + txMask + " Rx" + (rxAn + 1) : generateAtr24TimeDomainSignalName(txMask, rxAn + 1));
                    }

                }

            }

        } else {

            // s-device
            int txMask = 0;

            // Each enabled bit alternates between Tx1 and Tx2, and every two bits share one rx
            // number. Mask 0b1111 gives Tx1 Rx1, Tx2 Rx1, Tx1 Rx2, Tx2 Rx2.
            for (int rxAn = 0; rxAn < maxRxAntennaeNumber; rxAn++) {

                if (isAntennaeEnabledByDevice(rxAntennaMask, rxAn)) {

                    for (int j = 0; j < numberOfSignalsPerAntenna; j++) {
                        signalNames.add((isSpectrum) ? "Antenna Tx" + (txMask + 1) + " Rx" + ((rxAn / 2) + 1) : generateAtr24TimeDomainSignalName(txMask + 1, (rxAn / 2) + 1));
                    }

                    // The toggle advances only on enabled bits. With mask 0b0101, bit 2 is
                    // therefore labelled Tx2 Rx2, not Tx1.
                    txMask++;
                    txMask %= 2;

                }

            }

        }

        return signalNames;

    }

    /**
     * signalIndex must be 0 or 1, because the array is indexed before the device check even when
     * the suffix is then dropped. BGT60TRxx devices get no I/Q suffix.
     */
    protected String generateTimeDomainSignalName(int antennaIndex, int signalIndex, Device device) {

        String signalType = ", " + timeDomainSignalNames[signalIndex];

        if (device != null && device.isBgt60trxx()) {
            signalType = "";
        }

        return "Antenna Tx1 Rx" + antennaIndex + signalType;
    }

    protected String generateAtr24TimeDomainSignalName(int txAntennaIndex, int rxAntennaIndex) {
        return "Antenna Tx" + txAntennaIndex + " Rx" + rxAntennaIndex;
    }

    /**
     * Requests an x-axis rebuild on the next processed frame; getResultSet clears the flag after a
     * successful frequency extraction.
     */
    public void updateXAxisByUser() {
        updateXAxisByUser = true;
    }

    // ------- MIMO UTILS
    protected int getRxMaskForMimo(int sdkTxMask, int sdkRxMask) {

        int rxMask = 0;

        // Receiver bit i combines with each tx bit to give virtual bit 2i for tx1 and 2i+1 for
        // tx2, and each term adds its bit only when both sources are set. For example, tx 0b11
        // with rx 0b0101 gives 1+2+16+32 = 51.
        rxMask += (1 & ((sdkTxMask & 1) != 0 ? 1 : 0) & ((sdkRxMask & 1) != 0 ? 1 : 0));
        rxMask += (2 & ((sdkTxMask & 2) != 0 ? 2 : 0) & ((sdkRxMask & 1) != 0 ? 2 : 0));

        rxMask += (4 & ((sdkTxMask & 1) != 0 ? 4 : 0) & ((sdkRxMask & 2) != 0 ? 4 : 0));
        rxMask += (8 & ((sdkTxMask & 2) != 0 ? 8 : 0) & ((sdkRxMask & 2) != 0 ? 8 : 0));

        rxMask += (16 & ((sdkTxMask & 1) != 0 ? 16 : 0) & ((sdkRxMask & 4) != 0 ? 16 : 0));
        rxMask += (32 & ((sdkTxMask & 2) != 0 ? 32 : 0) & ((sdkRxMask & 4) != 0 ? 32 : 0));

        rxMask += (64 & ((sdkTxMask & 1) != 0 ? 64 : 0) & ((sdkRxMask & 8) != 0 ? 64 : 0));
        rxMask += (128 & ((sdkTxMask & 2) != 0 ? 128 : 0) & ((sdkRxMask & 8) != 0 ? 128 : 0));

        return rxMask;
    }

    /**
     * Corrects settings only where they conflict with the device. A pure Doppler device forces a
     * full ordered spectrum and turns a range axis into a velocity axis. Other devices force the
     * positive half only when their data format is 0, and turn a velocity axis into range unless
     * in test mode. Changing the axis type also refreshes view titles through setFftPlotXAxisType.
     */
    public void adjustSpectrumSideLimitsAndXAxisType(ProtocolDevice device) {

        if (device != null) {

            if (device.isPureDoppler()) {

                // spectrum side
                if (spectrumSide != SpectrumSide.FULL_ORDERED) {
                    setSpectrumSide(SpectrumSide.FULL_ORDERED);
                }

                // x axis type
                if (fftPlotXAxisType == 2) {
                    setFftPlotXAxisType(3);
                }

            } else {

                // spectrum side
                if (device.getDeviceInfo().dataFormat == 0 && spectrumSide != SpectrumSide.POSITIVE_HALF) {
                    // Stays silent when the side already matches, so repeated frames do not
                    // reassign it.
                    setSpectrumSide(SpectrumSide.POSITIVE_HALF);
                }

                // x axis type
                if (fftPlotXAxisType == 3 && !device.isTestMode()) {
                    setFftPlotXAxisType(2);
                }

            }

        }
    }

    /**
     * Unlike the adjust method, this overwrites both settings unconditionally. Pure Doppler
     * devices get a full ordered spectrum on a frequency axis. Others get the positive half, with
     * frequency in test mode and range otherwise. A null device changes nothing.
     */
    public void setDefaultSpectrumSideLimitsAndXAxisType(ProtocolDevice device) {

        if (device != null) {

            if (device.isPureDoppler()) {

                // spectrum side
                setSpectrumSide(SpectrumSide.FULL_ORDERED);

                // x axis type
                setFftPlotXAxisType(1);

            } else {

                // spectrum side
                setSpectrumSide(SpectrumSide.POSITIVE_HALF);

                // x axis type
                if (device.isTestMode()) {
                    setFftPlotXAxisType(1);
                } else {
                    setFftPlotXAxisType(2);
                }

            }

        }

    }

    /**
     * Records elapsed time since the start time under the given name in the shared time-profiling
     * instance.
     */
    protected void doTimeProfiling(long profilingStartTime, String name) {
        UserSettingsManager.getInstance().getTimeProfilingInstance().updateCustomProcessTime(name, profilingStartTime);
    }

}
