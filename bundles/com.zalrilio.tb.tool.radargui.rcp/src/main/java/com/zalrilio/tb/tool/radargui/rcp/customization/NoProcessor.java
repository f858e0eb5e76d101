/*
 * Serves the case where no algorithm is chosen. Each lifecycle call logs a warning. apply and
 * loadDefaults drive the settings manager's deprecated paths, and apply pushes an SDK
 * configuration. populateSdkConfiguration turns off standard mode, presence detection and
 * segmentation, copies the frame format and ADC rate the device reports, and derives the
 * bandwidth, center frequency, chirp and repetition times and antenna masks. loadDefaults ends by
 * calling apply, so that path passes two debounce checks.
 */
package com.zalrilio.tb.tool.radargui.rcp.customization;

import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import protocol.SdkConfiguration;
import protocol.endpoint.AdcxmcEndpoint;
import protocol.endpoint.BaseEndpoint;
import protocol.endpoint.FmcwEndpoint;
import protocol.logger.ApplicationLogger;

/**
 * No processing specific to any algorithm
 */
public class NoProcessor extends Processor
{
    public NoProcessor()
    {
        super();
    }
    @Override
    public void process()
    {
        ApplicationLogger.getInstance().warning("NoProcessor process called" );
    }    
    @Override
    public void apply()
    {
        ApplicationLogger.getInstance().warning("NoProcessor apply called" );

        // If the debounce check refuses, nothing is applied and acquisition is left as it was.
        if (!isApplyAllowedByDebouncing())return;

        UserSettingsManager.getInstance().applyDeprecated();

        // Acquisition is stopped around applySdkConfiguration and restarted only if it was running
        // before, so an idle device stays idle.
        boolean wasAcquiring = device.getStateMachine().isAcquisition();
        if (wasAcquiring)device.getStateMachine().stopAcquisition();

        applySdkConfiguration();

        if (wasAcquiring)device.getStateMachine().startAcquisition();
    }
    @Override
    public void populateSdkConfiguration(final Device device, SdkConfiguration sdkConfiguration)
    {
        FmcwEndpoint fmcwEndpoint         = device.getFmcwEndpoint();
        BaseEndpoint baseEndpoint         = device.getBaseEndpoint();
        AdcxmcEndpoint adcxmcEndpoint     = device.getAdcxmcEndpoint();

        sdkConfiguration.IFX_IS_STD_MODE_60GHZ          = 0;
        sdkConfiguration.IFX_ENABLE_PRESENCE_DETECTION  = 0;
        sdkConfiguration.IFX_ENABLE_SEGMENTATION        = 0;

        // Frame shape and sample rate come from the device's current state, not from GUI values.
        sdkConfiguration.IFX_SAMPLES_PER_CHIRP          = baseEndpoint.getDeviceFrameFormat().numSamplesPerChirp;
        sdkConfiguration.IFX_NUMBER_OF_CHIRPS           = baseEndpoint.getDeviceFrameFormat().numChirpsPerFrame;
        sdkConfiguration.IFX_SAMPLING_FREQ_HZ           = adcxmcEndpoint.getDeviceAdcxmcConfiguration().samplerateHz;

        float fmcw_bw                                   = 0;
        float fmcw_cf                                   = 0;
        if (fmcwEndpoint != null)
        {
            // Bandwidth is upper minus lower frequency in kHz, and the center is their midpoint.
            // Lower 58,000,000 and upper 63,000,000 give a bandwidth of 5,000,000 and a center of
            // 60,500,000.
            fmcw_bw                                     = (fmcwEndpoint.getConfiguration().upperFrequency_kHz - fmcwEndpoint.getConfiguration().lowerFrequency_kHz);
            fmcw_cf                                     = fmcwEndpoint.getConfiguration().lowerFrequency_kHz + fmcw_bw/2;
        }
        else
        {
            // center of the device RF range, in kHz
            double minFreq                              = device.getDeviceInfo().getMaxRFFreqGHz() - device.getDeviceInfo().getMinRFFreqGHz();
            // Here the bandwidth stays 0. For a range of 58 to 64 GHz the center is (58 + 6/2) *
            // 1e6 = 61,000,000 kHz.
            fmcw_cf                                     = (float)((device.getDeviceInfo().getMinRFFreqGHz() + minFreq/2) * 1e6);
        }

        // Both kHz values become Hz here.
        sdkConfiguration.IFX_BANDWIDTH_HZ               = fmcw_bw*1000;
        sdkConfiguration.IFX_CENTER_FREQ_HZ             = fmcw_cf*1000;

        // Dividing by 1e9 treats the chirp duration as nanoseconds, so 128,000 gives 0.000128 s.
        sdkConfiguration.IFX_CHIRP_TIME_SEC             = device.getBaseEndpoint().getChirpDuration()/1000000000f;

        // Adds a fixed gap of 0.2 ms when isPosition2Go() holds and 0.5 ms otherwise. Pure Doppler
        // devices instead use one sample period, so 2000 Hz gives 0.5 ms.
        sdkConfiguration.IFX_PRT_SEC                    = sdkConfiguration.IFX_CHIRP_TIME_SEC + (device.isPosition2Go() ? 0.0002f : 0.0005f);
        if (device.isPureDoppler())
        {
            sdkConfiguration.IFX_PRT_SEC                = 1.0f/adcxmcEndpoint.getDeviceAdcxmcConfiguration().samplerateHz;
        }
        sdkConfiguration.IFX_IS_FRAME_COMPLEX           = baseEndpoint.getDeviceInfo().dataFormat;
        // Only the first transmitter is enabled.
        sdkConfiguration.IFX_TX_MASK                    = 0b1;
        sdkConfiguration.IFX_RX_MASK                    = 0b1;

        // Sets one bit per receive antenna. With 3 antennas, bits 1 and 2 are ORed in, giving
        // 0b111; with 1 or 0 antennas the mask stays 0b1.
        for (int i = 1; i < baseEndpoint.getDeviceInfo().numAntennasRx; i++)
        {
            sdkConfiguration.IFX_RX_MASK = sdkConfiguration.IFX_RX_MASK | (0b1 << i);
        }
        sdkConfiguration.IFX_RX_INTERLEAVED             = baseEndpoint.getDeviceInfo().interleavedRX ? 0b1 : 0b0;

        populateRangeSpectrumSdkConfiguration(0, sdkConfiguration);
        populateRangeDopplerMapSdkConfiguration(false, sdkConfiguration);
    }


    @Override
    public void loadDefaults()
    {
        ApplicationLogger.getInstance().warning("NoProcessor loadDefaults called" );

        // Debounced like apply; if the check refuses, no defaults are loaded.
        if (!isDefaultAllowedByDebouncing())return;
        
        UserSettingsManager.getInstance().loadDefaultsToAllSectionsDeprecated();
        // apply makes its own debounce check, so the loaded defaults can still go unpushed.
        apply(); // now overwrite the defaults to app
    }
    @Override
    public void revert()
    {
        ApplicationLogger.getInstance().warning("NoProcessor revert called" );    
        // Unlike loadDefaults, revert neither checks debouncing nor calls apply.
        UserSettingsManager.getInstance().revertDeprecated();
    }
    @Override
    public void initializeGuiElements()
    {
        ApplicationLogger.getInstance().warning("NoProcessor initializeGuiElements called" );
    }
    @Override
    public String getChangedValuesMessage()
    {
        // The text is fixed whatever the settings are.
        return "No processor.";
    }
}
