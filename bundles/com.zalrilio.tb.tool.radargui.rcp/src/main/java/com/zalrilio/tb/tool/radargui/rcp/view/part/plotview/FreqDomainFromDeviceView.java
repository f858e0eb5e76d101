/*
 * Spectrum view that registers with its processor on construction and deregisters in preDestroy.
 * The processor calls setValueInGui with each result set, and the results go to the inherited
 * processData with no frame info. Settings are saved through the settings saver and reloaded from
 * its data. On reload the y range always comes from the initial FFT range and not from the saved
 * bounds, and threshold data is always shown.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.plotview;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import protocol.base.FrameInfo;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.state.SettingsData;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.widgets.Composite;
import org.swtchart.ISeries;
import org.swtchart.Range;

import protocol.base.DspSettings;
import protocol.base.TargetList;

/**
 * Displays the Frequency Domain Data. This view is used to display real time
 * data and values from processing the Real Time raw data.
 */
public class FreqDomainFromDeviceView extends FreqDomainView {

    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        super.postConstruct(parent);
        UserSettingsManager.getBgt60Processor().addFreqDomainFromDeviceViewGui(this);
    }

    @Override
    @PreDestroy
    protected void preDestroy() {
        super.preDestroy();

        UserSettingsManager.getBgt60Processor().removeFreqDomainFromDeviceViewGui(this);
    }

    public void setValueInGui(ResultSet resultSet, int numSamplesPerChirp, TargetList targets) {
        // Only the result set and the target list are passed on, and the frame info is null.
        processData(resultSet, targets, (FrameInfo) null);
    }

    @Override
    protected void updateSpectrumTitle(DspSettings data) {
        // Any nonzero enableMtiFilter selects the "Spectrum (MTI)" title.
        plot.getTitle().setText(data.enableMtiFilter == 0 ? "Spectrum" : "Spectrum (MTI)");
    }

    @Override
    protected void registerEventListeners() {
    }

    @Override
    protected void deregisterEventListeners() {
    }

    @Override
    protected boolean showFftConfig() {
        return false;
    }

    /**
     * Save all GUI settings
     */
    @Override
    public void saveAllSettings() {
        // Stores the current y bounds, log scale, bar or line type, display flags, auto adjust and
        // dB unit flag, in the order the saver's parameters expect.
        UserSettingsManager.getInstance().
                getSettingsSaver().
                saveFreqDomainViewSettings(plot.getYRange().upper,
                        plot.getYRange().lower,
                        plot.islogScaleEnable(),
                plot.getSeriesType() == ISeries.SeriesType.BAR,
                        true,
                        showThresholdData,
                        showTargets,
                autoAdjust,
                UserSettingsManager.getInstance().isFFTMagnitudeUnitdB());
    }

    /**
     * Load GUI settings
     */
    @Override
    public void loadGuiSettings() {
        loadSettings(UserSettingsManager.getInstance().getSettingsSaver().getData());
    }

    @Override
    protected void loadSettings(SettingsData data) {
        // Null data leaves every setting unchanged.
        if (data != null) {
            // The saved y bounds are not applied here, since the range comes from
            // getInitialFftRange instead.
            Range range = getInitialFftRange();
            plot.setYBoundaryRange(range);
            plot.logScaleEnable(data.islogScaleEnable());
            plot.setSeriesType(data.isSeriesTypeBar() ? ISeries.SeriesType.BAR : ISeries.SeriesType.LINE);
            showThresholdData = true;
            showTargets = data.showTargets();
            setAutoAdjust(data.getFreqDomainAutoAdjust());
        }
    }
}
