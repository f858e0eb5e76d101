package protocol;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60TRxxInputs;
import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60TRxxOutputs;
import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60Tr13CInputs;
import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60Tr13COutputs;
import com.zalrilio.tb.tool.radargui.rcp.customization.SdkResult;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.FftWindow;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.SpectrumMode;

import java.util.logging.Logger;

import protocol.logger.ApplicationLogger;

/**
 * Wrapper of the radar SDK (native library radar_sdk_executable): builds the processing chain
 * from an SdkConfiguration, runs it on frames and hands out the results, and computes the
 * BGT60 chirp and frame settings from the user's radar parameters. The spectrum settings the user
 * chose are kept here and go into the next configuration.
 */
public class ifxRadarSDK
{
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    static
    {
        try
        {
            System.loadLibrary("radar_sdk_executable");
        }
        catch (UnsatisfiedLinkError ex)
        {
            logger.severe(ex.getMessage());
        }
    }

    /** Handle of the SDK instance the native side created; 0 when none */
    public long ptr = 0;

    protected SdkConfiguration inputConfiguration = new SdkConfiguration();

    protected int fftLength = 256;
    protected FftWindow fftWindow = UserSettingsManager.DEFAULT_FFT_WINDOW;
    protected int attenuation = 60;
    protected double scaleFactor = 1.0;
    protected boolean meanRemoval = true;
    protected SpectrumMode spectrumMode = UserSettingsManager.DEFAULT_SPECTRUM_MODE;

    protected int fft1LengthRangeDoppler = 256;
    protected FftWindow fft1WindowRangeDoppler = UserSettingsManager.DEFAULT_FFT_WINDOW;
    protected int attenuationRD1 = 60;
    protected boolean meanRemovalRD1 = true;
    protected int fft2LengthRangeDoppler = 64;
    protected FftWindow fft2WindowRangeDoppler = UserSettingsManager.DEFAULT_FFT2_RD_WINDOW;
    protected int attenuationRD2 = 60;
    protected boolean meanRemovalRD2 = true;

    protected native long createSdk(String jsonConfiguration);

    protected native void destroySdk(long ptr);

    protected native int runSdk(long ptr, float[] frame);

    protected native int getSdkResult(long ptr, SdkResult result);

    protected native void processBgt60(Bgt60TRxxInputs inputs, Bgt60TRxxOutputs outputs);

    protected native void processBgt60Tr13C(Bgt60Tr13CInputs inputs, Bgt60Tr13COutputs outputs);

    /**
     * Builds the processing chain; returns 0 on success.
     */
    public synchronized int create(SdkConfiguration configuration)
    {
        inputConfiguration = configuration;
        ptr = createSdk(configuration.toJson());
        return ptr != 0 ? 0 : -1;
    }

    public synchronized void close()
    {
        if (ptr != 0)
        {
            destroySdk(ptr);
            ptr = 0;
        }
    }

    /**
     * Processes one frame; returns 0 on success, negative before create or on a bad frame.
     */
    public synchronized int run(float[] frame)
    {
        return ptr == 0 ? -1 : runSdk(ptr, frame);
    }

    /**
     * Results of the last frame run; fields stay empty when there is none.
     */
    public synchronized SdkResult getResult()
    {
        SdkResult result = new SdkResult();
        if (ptr != 0)
        {
            getSdkResult(ptr, result);
        }
        return result;
    }

    /** Configuration the SDK runs with (filled by the processors before create) */
    public SdkConfiguration getInputConfiguration()
    {
        return inputConfiguration;
    }

    /** Chirp and frame settings, limits and power figures of a BGT60TRxx for the given inputs */
    public void process(Bgt60TRxxInputs inputs, Bgt60TRxxOutputs outputs)
    {
        processBgt60(inputs, outputs);
    }

    /** Chirp and frame settings, limits and power figures of a BGT60TR13C for the given inputs */
    public void process(Bgt60Tr13CInputs inputs, Bgt60Tr13COutputs outputs)
    {
        processBgt60Tr13C(inputs, outputs);
    }

    public int getFftLength() { return fftLength; }
    public void setFftLength(int length) { fftLength = length; }
    public FftWindow getFftWindow() { return fftWindow; }
    public void setFftWindow(FftWindow window) { fftWindow = window; }
    public int getAttenuation() { return attenuation; }
    public void setAttenuation(int attenuation_dB) { attenuation = attenuation_dB; }
    public double getScaleFactor() { return scaleFactor; }
    public void setScaleFactor(double factor) { scaleFactor = factor; }
    public boolean isMeanRemoval() { return meanRemoval; }
    public void setMeanRemoval(boolean removal) { meanRemoval = removal; }
    public SpectrumMode getSpectrumMode() { return spectrumMode; }
    public void setSpectrumMode(SpectrumMode mode) { spectrumMode = mode; }

    public int getFft1LengthRangeDoppler() { return fft1LengthRangeDoppler; }
    public void setFft1LengthRangeDoppler(int length) { fft1LengthRangeDoppler = length; }
    public FftWindow getFft1WindowRangeDoppler() { return fft1WindowRangeDoppler; }
    public void setFft1WindowRangeDoppler(FftWindow window) { fft1WindowRangeDoppler = window; }
    public int getAttenuationRD1() { return attenuationRD1; }
    public void setAttenuationRD1(int attenuation_dB) { attenuationRD1 = attenuation_dB; }
    public boolean isMeanRemovalRD1() { return meanRemovalRD1; }
    public void setMeanRemovalRD1(boolean removal) { meanRemovalRD1 = removal; }

    public int getFft2LengthRangeDoppler() { return fft2LengthRangeDoppler; }
    public void setFft2LengthRangeDoppler(int length) { fft2LengthRangeDoppler = length; }
    public FftWindow getFft2WindowRangeDoppler() { return fft2WindowRangeDoppler; }
    public void setFft2WindowRangeDoppler(FftWindow window) { fft2WindowRangeDoppler = window; }
    public int getAttenuationRD2() { return attenuationRD2; }
    public void setAttenuationRD2(int attenuation_dB) { attenuationRD2 = attenuation_dB; }
    public boolean isMeanRemovalRD2() { return meanRemovalRD2; }
    public void setMeanRemovalRD2(boolean removal) { meanRemovalRD2 = removal; }
}
