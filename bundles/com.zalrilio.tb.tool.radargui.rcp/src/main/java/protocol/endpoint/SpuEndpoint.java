/*
 * Connects the application to a radar device's SPU through native calls. It keeps two
 * configurations. The staged one is written to the device by writeSpuConfiguration, which then
 * reads the device's configuration back. The other is the device configuration, which sizes the
 * FFT buffers and slice sample counts. Native code calls back into this object through the
 * ISPUEndpointCallback methods. Configuration callbacks that pass the length and bin checks go
 * through updateParameterValues into the standard or expert processor. 1D and 2D data slices are
 * added to a frame buffer, and registered SWT listeners receive it once it is exactly full.
 * initialize must run first, because it registers this object and its native callbacks with the
 * protocol.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60ExpertModeProcessor;
import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60Processor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.base.SPU.SPUConfig;
import protocol.endpoint.callback.ISPUEndpointCallback;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;
import protocol.logger.DeviceOutputLogger;

/**
 * Every native method below takes the protocol handle and this endpoint's number, and its int
 * return code is checked by handleReturnCode in the calling wrapper.
 */
public class SpuEndpoint extends Endpoint implements ISPUEndpointCallback {
    //Listener callbacks to application
    protected CopyOnWriteArrayList<Listener> fft1dDataSliceReceivedListener = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> fft2dDataSliceReceivedListener = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> fft1dDataSliceSizeReceivedListener = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> fft2dDataSliceSizeReceivedListener = new CopyOnWriteArrayList<Listener>();

    /**
     * Holds the configuration accepted from the device, or loaded for playback. All buffer sizes
     * and the bytes-per-sample choice are derived from this object, not from the staged one.
     */
    private SPUConfig deviceSpuConfiguration = new SPUConfig();
    /**
     * Holds the staged values that writeSpuConfiguration sends. They do not reach the device until
     * that method runs.
     */
    private SPUConfig submitSpuConfiguration = new SPUConfig();

    /**
     * The first object is a copy of the submitted values taken just before setConfiguration. The
     * second is refreshed in updateParameterValues. Together they let the logger warn when the two
     * differ.
     */
    protected SPUConfig  verificationSpuConfiguration = new SPUConfig();
    protected SPUConfig  verificationSpuConfigurationReturned = new SPUConfig();

    /**
     * Slice sizes are counted in samples. The byte counts below remember the last size written, so
     * the same size is not written to the device twice.
     */
    public int fft1dSliceSize = 0;
    public int fft2dSliceSize = 0;
    private int fft1dSliceSizeBytes = 0;
    private int fft2dSliceSizeBytes = 0;

    /**
     * The arrays hold one frame being assembled. Each size field counts the ints filled so far,
     * not the array length.
     */
    protected int spuFft1dBuffer[] = null;
    protected int spuFft1dBufferSize = 0;
    protected int spuFft2dBuffer[] = null;
    protected int spuFft2dBufferSize = 0;

    @Override
    public String getName() {
        return SpuEndpoint.class.getSimpleName();
    }


    public SpuEndpoint(ProtocolDevice device, int endPointNumber)
    {
        super(device, endPointNumber);
    }

    @Override
    protected int isCompatible() {
        //TODO: Implement this
        return 0;
    }

    /**
     * The callback is registered before the native callback setters run. If registration throws,
     * the method returns false and none of the callbacks are set. Only in expert mode is the
     * configuration requested at once, and its return code is not checked here. In standard mode
     * the values come through initializeForStandardMode instead.
     */
    @Override
    public boolean initialize()
    {
        //On initialization register with JNI set the callbacks and get the config
        try {
            protocol.registerSPUCallback(this);
        }
        catch(Exception ex)
        {
            ApplicationLogger.getInstance().severe("JAVA: registerSPUCallback failed");
            return false;
        }
        setCallbackGetConfiguration();
        setCallbackGetFft1DDataSlice();
        setCallbackGetFft2DDataSlice();
        setCallbackFft1dSliceSize();
        setCallbackFft2dSliceSize();
        if(!UserSettingsManager.isStandardMode())
        {
            getConfiguration(protocolHandle, endpointNumber);
        }
        return true;
    }

    @Override
    public void deinitialize()
    {
        protocol.deregisterSPUCallback();
    }


    /**
     * Only stages the configuration. Nothing reaches the device until writeSpuConfiguration is
     * called.
     */
    public void initializeForStandardMode(SPUConfig configuration)
    {
        submitSpuConfiguration.loadValues(configuration);
    }

    public void setSubmitSPUConfiguration(SPUConfig values)
    {
        submitSpuConfiguration.loadValues(values);
    }

    /**
     * The sixteen values are passed to SPUConfig.loadValues in exactly this order, so callers must
     * keep the argument order.
     */
    public void setSubmitSPUConfiguration(int chirps_per_frame, int samples_per_chirp, int num_of_rx_antenna, int num_of_tx_antenna, int num_of_adc_bits, int mode, int fft_1_length_index, int fft_2_length_index,
			int num_of_range_bins_index, int num_of_doppler_bins_index, int fft_1_highRes_index, int fft_2_highRes_index, int fft_1_window_index, int fft_2_window_index, int fft_1_gain_index, int fft_2_gain_index) {
		this.submitSpuConfiguration.loadValues(chirps_per_frame, samples_per_chirp, num_of_rx_antenna, num_of_tx_antenna, num_of_adc_bits, mode, fft_1_length_index, fft_2_length_index,
				num_of_range_bins_index, num_of_doppler_bins_index, fft_1_highRes_index, fft_2_highRes_index, fft_1_window_index, fft_2_window_index, fft_1_gain_index, fft_2_gain_index);
    }

    public SPUConfig getDeviceSpuConfiguration() {
        return deviceSpuConfiguration;
    }

    /**
     * When protocolHandle is negative, nothing is called and 0 is returned. Each native call runs
     * while holding the UsbComProtocol singleton's monitor, so calls from different endpoints are
     * serialized. handleReturnCode gets this method's name through an anonymous class and may
     * throw ProtocolException.
     */
    public int readSpuConfiguration() throws ProtocolException {
        int returnCode = 0;
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                returnCode = getConfiguration(protocolHandle, this.endpointNumber);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    /**
     * The steps are: enable or disable the SPU on a fake device, write the staged configuration,
     * then read the configuration back. The lock is released between the write and the read. When
     * both run, the returned code is the one from the read-back.
     */
    public int writeSpuConfiguration() throws ProtocolException {
        int returnCode = 0;
        ApplicationLogger.getInstance().finest("JAVA: SPUEndpoint called writeSPUConfiguration");
        // paramValuesChanged returns true, so this early return is never taken.
        if(!paramValuesChanged())
        {
            return returnCode;
        }
        if(UserSettingsManager.getInstance().isFakeDevice())
        {
            // spu_mode 0 disables the SPU and any other value enables it. This happens before the
            // configuration write.
            if(submitSpuConfiguration.spu_mode == 0)
            {
                writeSpuDisable();
            }
            else
            {
                writeSpuEnable();
            }
        }
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                ApplicationLogger.getInstance().info("JAVA: SPUEndpoint writeSPUConfiguration writes: " + submitSpuConfiguration.toString());
                // The copy is taken before the write, so the warning compares what was sent with
                // the values in verificationSpuConfigurationReturned.
                verificationSpuConfiguration.loadValues(submitSpuConfiguration);
                returnCode = setConfiguration(protocolHandle, this.endpointNumber, submitSpuConfiguration);
                DeviceOutputLogger.logReturnedValueWarning("SPUConfig", verificationSpuConfiguration, verificationSpuConfigurationReturned);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        // Reading back after the write lets the device report the values it actually accepted.
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                returnCode = getConfiguration(protocolHandle, this.endpointNumber);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    public int writeSpuEnable() throws ProtocolException {
        int returnCode = 0;
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                ApplicationLogger.getInstance().info("JAVA: SPUEndpoint writeSpuEnable calls spuEnable");
                returnCode = spuEnable(protocolHandle, this.endpointNumber);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    public int writeSpuDisable() throws ProtocolException {
        int returnCode = 0;
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                ApplicationLogger.getInstance().info("JAVA: SPUEndpoint writeSpuDisable calls spuDisable");
                returnCode = spuDisable(protocolHandle, this.endpointNumber);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    /**
     * size is in bytes. The call is skipped when the handle is negative or the size equals the
     * last one written. The sample count uses 2 bytes per sample when fft_1_resolution is 0 and 4
     * otherwise. For example, 4096 bytes gives 2048 samples at resolution 0 and 1024 at resolution
     * 1. If handleReturnCode throws, the cached byte count is not updated, so the next call with
     * the same size tries again. The nested synchronized block reenters the same monitor.
     */
    public int writeFft1dSliceSize(int size) throws ProtocolException {
        int returnCode = 0;
        if((protocolHandle >= 0) && (fft1dSliceSizeBytes != size))
        {
            synchronized (UsbComProtocol.getInstance())
            {
                ApplicationLogger.getInstance().info("JAVA: SPUEndpoint writeFft1dSliceSize: " + size + " bytes");
                returnCode = setFft1dSliceSize(protocolHandle, this.endpointNumber, size);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
            synchronized (UsbComProtocol.getInstance())
            {
                ApplicationLogger.getInstance().info("JAVA: SPUEndpoint readFft1dSliceSize");
                readFft1dSliceSize();
            }
            int bytesPerSample = getDeviceSpuConfiguration().fft_1_resolution == 0 ? 2 : 4;
            fft1dSliceSize = size / bytesPerSample;
            fft1dSliceSizeBytes = size;
        }
        return (returnCode);
    }

    /**
     * Works like writeFft1dSliceSize, but uses fft_2_resolution to choose 2 or 4 bytes per sample.
     */
    public int writeFft2dSliceSize(int size) throws ProtocolException {
        int returnCode = 0;
        if((protocolHandle >= 0) && (fft2dSliceSizeBytes != size))
        {
            synchronized (UsbComProtocol.getInstance())
            {
                ApplicationLogger.getInstance().info("JAVA: SPUEndpoint writeFft2dSliceSize: " + size + " bytes");
                returnCode = setFft2dSliceSize(protocolHandle, this.endpointNumber, size);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
            synchronized (UsbComProtocol.getInstance())
            {
                ApplicationLogger.getInstance().info("JAVA: SPUEndpoint readFft2dSliceSize");
                readFft2dSliceSize();
            }
            int bytesPerSample = getDeviceSpuConfiguration().fft_2_resolution == 0 ? 2 : 4;
            fft2dSliceSize = size / bytesPerSample;
            fft2dSliceSizeBytes = size;
        }
        return (returnCode);
    }

    /**
     * Resets only the fill count and keeps the array. The next slice is written from index 0, so
     * any partial frame is dropped.
     */
    public void clearSpuFft1DBuffering()
    {
        spuFft1dBufferSize = 0;
    }

    public void clearSpuFft2DBuffering()
    {
        spuFft2dBufferSize = 0;
    }

    public int getFft1dSliceSize()
    {
        return this.fft1dSliceSize;
    }

    public int getFft2dSliceSize()
    {
        return this.fft2dSliceSize;
    }

    /**
     * For example, 64 bins, 32 chirps, and 3 receive by 1 transmit antenna give 2 * 64 * 32 * 3 =
     * 12288 ints.
     */
    public int getSpuFft1DBufferSize()
    {
        //two values per bin, chirp and virtual antenna
        return 2 * getSpuFft1DBinsLength() * getDeviceSpuConfiguration().chirps_per_frame * getSpuNumVirtualAntennas();
    }

    /**
     * For example, 64 range bins, 32 doppler bins and 3 virtual antennas give 2 * 64 * 32 * 3 =
     * 12288 ints.
     */
    public int getSpuFft2DBufferSize()
    {
        //two values per range bin, doppler bin and virtual antenna
        return 2 * getSpuFft1DBinsLength() * getSpuFft2DBinsLength() * getSpuNumVirtualAntennas();
    }

    public int getSpuFft1DBinsLength()
    {
        return getDeviceSpuConfiguration().fft_1_bins;
    }

    /**
     * The virtual antenna count is the product of receive and transmit antennas. For example, 3
     * receive and 2 transmit antennas give 6.
     */
    public int getSpuNumVirtualAntennas()
    {
        return getDeviceSpuConfiguration().num_of_rx_antenna * getDeviceSpuConfiguration().num_of_tx_antenna;
    }

    public int getSpuFft2DBinsLength()
    {
        return getDeviceSpuConfiguration().fft_2_bins;
    }


    /**
     * Returns only the native return code. Slice data reaches Java only through
     * callbackGetFft1dDataSlice.
     */
    public int readFft1dDataSlice() throws ProtocolException {
        int returnCode = 0;
        ApplicationLogger.getInstance().finest("JAVA: readFft1dDataSlice called");
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                returnCode = getFft1dDataSlice(protocolHandle, this.endpointNumber);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        return (returnCode);
    }

    /**
     * Returns only the native return code. Slice data reaches Java only through
     * callbackGetFft2dDataSlice.
     */
    public int readFft2dDataSlice() throws ProtocolException {
        int returnCode = 0;
        ApplicationLogger.getInstance().finest("JAVA: readFft2dDataSlice called");
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                returnCode = getFft2dDataSlice(protocolHandle, this.endpointNumber);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        return (returnCode);
    }

    /**
     * Called from writeFft1dSliceSize after each write. Returns only the native return code.
     */
    public int readFft1dSliceSize() throws ProtocolException {
        int returnCode = 0;
        ApplicationLogger.getInstance().finest("JAVA: readFft1dDataSlice called");
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                returnCode = getFft1dSliceSize(protocolHandle, this.endpointNumber);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        return (returnCode);
    }

    public int readFft2dSliceSize() throws ProtocolException {
        int returnCode = 0;
        ApplicationLogger.getInstance().finest("JAVA: readFft2dDataSlice called");
        if(protocolHandle >= 0)
        {
            synchronized (UsbComProtocol.getInstance())
            {
                returnCode = getFft2dSliceSize(protocolHandle, this.endpointNumber);
            }
            super.handleReturnCode(returnCode, new Object(){ }.getClass().getEnclosingMethod().getName());
        }
        return (returnCode);
    }

    /**
     * null is ignored. Duplicates are detected by identity (==), not equals, so a listener object
     * is added at most once.
     */
    public void registerFft1dDataSliceListener(Listener listener)
    {
        if (listener != null)
        {
            for (Listener changeListener : fft1dDataSliceReceivedListener)
            {
                if (changeListener == listener) return;
            }
            fft1dDataSliceReceivedListener.add(listener);
        }
    }

    public void registerFft2dDataSliceListener(Listener listener)
    {
        if (listener != null)
        {
            for (Listener changeListener : fft2dDataSliceReceivedListener)
            {
                if (changeListener == listener) return;
            }
            fft2dDataSliceReceivedListener.add(listener);
        }
    }

    public void registerFft1dDataSliceSizeListener(Listener listener)
    {
        if (listener != null)
        {
            for (Listener changeListener : fft1dDataSliceSizeReceivedListener)
            {
                if (changeListener == listener) return;
            }
            fft1dDataSliceSizeReceivedListener.add(listener);
        }
    }

    public void registerFft2dDataSliceSizeListener(Listener listener)
    {
        if (listener != null)
        {
            for (Listener changeListener : fft2dDataSliceSizeReceivedListener)
            {
                if (changeListener == listener) return;
            }
            fft2dDataSliceSizeReceivedListener.add(listener);
        }
    }

    /**
     * null is ignored. The listener is removed by the list's equals-based remove, and an unknown
     * listener leaves the list unchanged.
     */
    public void deregisterFft1dDataSliceListener(Listener listener)
    {
        if (listener != null)
        {
            fft1dDataSliceReceivedListener.remove(listener);
        }
    }

    public void deregisterFft2dDataSliceListener(Listener listener)
    {
        if (listener != null)
        {
            fft2dDataSliceReceivedListener.remove(listener);
        }
    }

    public void deregisterFft1dDataSliceSizeListener(Listener listener)
    {
        if (listener != null)
        {
            fft1dDataSliceSizeReceivedListener.remove(listener);
        }
    }

    public void deregisterFft2dDataSliceSizeListener(Listener listener)
    {
        if (listener != null)
        {
            fft2dDataSliceSizeReceivedListener.remove(listener);
        }
    }

    private boolean paramValuesChanged()
    {
        //TODO: check if the submitSpuConfiguration changed from the last time it was submitted
        return true;
    }

    /**
     * The target size comes from the device configuration of the device's SPU endpoint. When that
     * size differs from the current array, a new array is made and the fill count resets, which
     * discards any partial frame. A slice is appended only if it fits completely, otherwise it is
     * not stored. For example, with a 12288-int buffer and 2048-int slices, the sixth slice fills
     * it and listeners are notified. Listeners receive the buffer array itself. The count is not
     * reset here, so each later call sees a full buffer and notifies again with the same array
     * until clearSpuFft1DBuffering runs or the size changes.
     */
    protected void accumulateFft1dDataSlices(int [] sliceData)
    {
        SpuEndpoint spuEndpoint;
        int bufferSize;

        spuEndpoint = device.getSpuEndpoint();
        bufferSize = spuEndpoint.getSpuFft1DBufferSize();

        if((spuFft1dBuffer == null) || (spuFft1dBuffer.length != bufferSize))
        {
            spuFft1dBufferSize = 0;
            spuFft1dBuffer = new int[bufferSize];
        }

        if(spuFft1dBufferSize + sliceData.length <= spuFft1dBuffer.length)
        {
            try {
                System.arraycopy(sliceData, 0, spuFft1dBuffer, spuFft1dBufferSize, sliceData.length);
                spuFft1dBufferSize += sliceData.length;
                ApplicationLogger.getInstance().finest("SPU: spuFft1dBufferSize: " + spuFft1dBufferSize);
            }
            catch (Exception e)
            {
                ApplicationLogger.getInstance().finest("SPU: spuFft1dBufferSize overflows");
            }
        }
        if(spuFft1dBufferSize == spuFft1dBuffer.length)
        {
            notifyRegisteredListeners(fft1dDataSliceReceivedListener, spuFft1dBuffer);
        }

    }

    /**
     * Follows the same rules as accumulateFft1dDataSlices, sized by getSpuFft2DBufferSize, and
     * fills spuFft2dBuffer for the 2D listeners.
     */
    protected void accumulateFft2dDataSlices(int [] sliceData)
    {
        SpuEndpoint spuEndpoint;
        int bufferSize;

        spuEndpoint = device.getSpuEndpoint();
        bufferSize = spuEndpoint.getSpuFft2DBufferSize();

        if((spuFft2dBuffer == null) || (spuFft2dBuffer.length != bufferSize))
        {
            spuFft2dBufferSize = 0;
            spuFft2dBuffer = new int[bufferSize];
        }

        if(spuFft2dBufferSize + sliceData.length <= spuFft2dBuffer.length)
        {
            try {
                System.arraycopy(sliceData, 0, spuFft2dBuffer, spuFft2dBufferSize, sliceData.length);
                spuFft2dBufferSize += sliceData.length;
                ApplicationLogger.getInstance().finest("SPU: Fft2dBufferCounter: " + spuFft2dBufferSize);
            }
            catch (Exception e)
            {
                ApplicationLogger.getInstance().finest("SPU: spuFft2dBufferSize overflows");
            }
        }
        if(spuFft2dBufferSize == spuFft2dBuffer.length)
        {
            notifyRegisteredListeners(fft2dDataSliceReceivedListener, spuFft2dBuffer);
        }
    }


    /**
     * Saves the device configuration, not the staged one, under an element named by getName.
     */
    @Override
    public Node toXmlNode(Document doc)
    {
        Element element = doc.createElement(getName());
        element.appendChild(deviceSpuConfiguration.toXmlNode(doc));
        return element;
    }

    /**
     * Playback devices take a path that never writes to hardware. Each SPUConfig child element is
     * loaded into the staged configuration and checked: lengths must be at least 4 and bins at
     * least 16. An invalid config, or a ProtocolException from the write, ends the method before
     * updateParameterValues runs.
     */
    @Override
    public void loadFromXmlNode(Node node)
    {
        if (device instanceof PlayerDevice)
        {
            loadFromXmlNodePlayback(node);
            return;
        }

        NodeList elements = node.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++)
        {
            Node n = elements.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            if (n.getNodeName().equals(SPUConfig.class.getSimpleName()))
            {
                submitSpuConfiguration.loadFromXmlNode(n);
                if ((submitSpuConfiguration.fft_1_length < 4) || (submitSpuConfiguration.fft_2_length < 4)
                    || (submitSpuConfiguration.fft_1_bins < 16) || (submitSpuConfiguration.fft_2_bins < 16))
                {
                    ApplicationLogger.getInstance().severe("JAVA: loadFromXmlNode loads invalid SPU config: " + submitSpuConfiguration.toString());
                    return;
                }
                try 
                {
                    writeSpuConfiguration();
                }
                catch (ProtocolException ex) 
                {
                    ex.printStackTrace();
                    return;
                }
            }
        }
        // This runs even when no SPUConfig child was found, and then it pushes the existing staged
        // values. Either way, the device configuration ends up holding the staged values.
        updateParameterValues(submitSpuConfiguration);
    }

    /**
     * Applies each valid SPUConfig element directly through updateParameterValues, without any
     * native call. On invalid input, only the device configuration's two FFT lengths are set to
     * the minimum of 4. The staged configuration keeps the values it loaded.
     */
    public void loadFromXmlNodePlayback(Node node)
    {
        NodeList elements = node.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++)
        {
            Node n = elements.item(i);
            if (n.getNodeType() != Node.ELEMENT_NODE)
            {
                continue;
            }
            if (n.getNodeName().equals(SPUConfig.class.getSimpleName()))
            {
                submitSpuConfiguration.loadFromXmlNode(n);
                if ((submitSpuConfiguration.fft_1_length < 4) || (submitSpuConfiguration.fft_2_length < 4)
                    || (submitSpuConfiguration.fft_1_bins < 16) || (submitSpuConfiguration.fft_2_bins < 16))
                {
                    ApplicationLogger.getInstance().severe("JAVA: loadFromXmlNodePlayback loads invalid SPU config: " + submitSpuConfiguration.toString());
                    deviceSpuConfiguration.fft_1_length = 4;
                    deviceSpuConfiguration.fft_2_length = 4;
                    return;
                }
                updateParameterValues(submitSpuConfiguration);
            }
        }
    }

    /**
     * Updates the setting processor parameters from the given config
     */
    protected void updateParameterValues(SPUConfig config)
    {
        submitSpuConfiguration.loadValues(config);
        deviceSpuConfiguration.loadValues(config);
        verificationSpuConfigurationReturned.loadValues(config);
        int index = 0;
        if (UserSettingsManager.isStandardMode())
        {
            Bgt60Processor processor = UserSettingsManager.getBgt60Processor();
            processor.setSpuModeIndex(getDeviceSpuConfiguration().spu_mode);
            processor.setFft1HighResolutionIndex(getDeviceSpuConfiguration().fft_1_resolution);
            processor.setFft2HighResolutionIndex((getDeviceSpuConfiguration().fft_2_resolution));
            processor.setFft1WindowIndex(getDeviceSpuConfiguration().fft_1_window);
            index = getDeviceSpuConfiguration().fft_1_bins / 16 - 1;
            processor.setRangeBinsIndex(index);
            processor.setFft2WindowIndex(getDeviceSpuConfiguration().fft_2_window);
            index = getDeviceSpuConfiguration().fft_2_bins / 16 - 1;
            processor.setDopplerBinsIndex(index);
            index = processor.translateFft1LengthIndex(getDeviceSpuConfiguration().fft_1_length - 4);
            processor.setFft1LengthIndex(index);
            index = processor.translateFft2LengthIndex(getDeviceSpuConfiguration().fft_2_length - 4);
            processor.setFft2LengthIndex(index);
            processor.setFft1GainIndex(getDeviceSpuConfiguration().fft_1_gain);
            processor.setFft2GainIndex(getDeviceSpuConfiguration().fft_2_gain);
            processor.process();
        }
        else
        {
            Bgt60ExpertModeProcessor processor = UserSettingsManager.getBgt60ExpertModeProcessor();
            processor.setSpuModeIndex(getDeviceSpuConfiguration().spu_mode);
            processor.setFft1HighResolutionIndex(getDeviceSpuConfiguration().fft_1_resolution);
            processor.setFft2HighResolutionIndex((getDeviceSpuConfiguration().fft_2_resolution));
            processor.setFft1WindowIndex(getDeviceSpuConfiguration().fft_1_window);
            index = getDeviceSpuConfiguration().fft_1_bins / 16 - 1;
            processor.setRangeBinsIndex(index);
            processor.setFft2WindowIndex(getDeviceSpuConfiguration().fft_2_window);
            index = getDeviceSpuConfiguration().fft_2_bins / 16 - 1;
            processor.setDopplerBinsIndex(index);
            index = processor.translateFft1LengthIndex(getDeviceSpuConfiguration().fft_1_length - 4);
            processor.setFft1LengthIndex(index);
            index = processor.translateFft2LengthIndex(getDeviceSpuConfiguration().fft_2_length - 4);
            processor.setFft2LengthIndex(index);
            processor.setFft1GainIndex(getDeviceSpuConfiguration().fft_1_gain);
            processor.setFft2GainIndex(getDeviceSpuConfiguration().fft_2_gain);
            processor.process();
        }
    }


    /**
     * Implemented in native code. The handle and endpoint number identify the connection, and the
     * int result is a return code.
     */
    protected native int isCompatible(int protocol_handle, int endpoint);

    protected native int spuEnable(int protocol_handle, int endpoint);

    protected native  int spuDisable(int protocol_handle, int endpoint);

    protected native  int getConfiguration(int protocol_handle, int endpoint);

    protected native  int setConfiguration(int protocol_handle, int endpoint, SPUConfig config);

    /**
     * The parameterless setCallback methods are called once each from initialize, after
     * registerSPUCallback.
     */
    protected native  void setCallbackGetConfiguration();

    protected native  int getFft1dDataSlice(int protocol_handle, int endpoint);

    protected native  int getFft2dDataSlice(int protocol_handle, int endpoint);

    protected native  void setCallbackGetFft1DDataSlice();

    protected native  void setCallbackGetFft2DDataSlice();

    protected native  int getFft1dSliceSize(int protocol_handle, int endpoint);

    protected native  int getFft2dSliceSize(int protocol_handle, int endpoint);

    protected native  int setFft1dSliceSize(int protocol_handle, int endpoint, int size);

    protected native  int setFft2dSliceSize(int protocol_handle, int endpoint, int size);

    protected native  void setCallbackFft1dSliceSize();

    protected native  void setCallbackFft2dSliceSize();


    /**
     * An invalid configuration is logged and ignored, so the previous device configuration and
     * processor settings stay in place.
     */
    @Override
    public void callbackGetConfiguration(int protocol_handle, int endpoint, SPUConfig config) {
        ApplicationLogger.getInstance().finest("JAVA: callbackGetConfiguration sends: " + config.toString());
        if ((config.fft_1_length < 4) || (config.fft_2_length < 4) || (config.fft_1_bins < 16) || (config.fft_2_bins < 16))
        {
            ApplicationLogger.getInstance().severe("JAVA: callbackGetConfiguration sends invalid SPU config: " + config.toString());
            return;
        }
        updateParameterValues(config);
    }

    /**
     * nSamples is only logged. The array length of fft_data decides how much is added to the
     * buffer.
     */
    @Override
    public void callbackGetFft1dDataSlice(int protocol_handle, int endpoint, int[] fft_data, int nSamples) {
        ApplicationLogger.getInstance().finest("JAVA: callbacGetFft1dDataSlice sends " + nSamples + " samples");
        accumulateFft1dDataSlices(fft_data);
    }

    @Override
    public void callbackGetFft2dDataSlice(int protocol_handle, int endpoint, int[] fft_data, int nSamples) {
        ApplicationLogger.getInstance().finest("JAVA: callbacGetFft2dDataSlice sends " + nSamples + " samples");
        accumulateFft2dDataSlices(fft_data);
    }

    /**
     * Only positive byte counts are passed on to listeners. Zero or negative sizes are logged and
     * dropped.
     */
    @Override
    public void callbackFft1dSliceSize(int protocol_handle, int endpoint, int nBytes) {
        ApplicationLogger.getInstance().info("JAVA: callbackFft1dSliceSize sends " + nBytes + " bytes");
        if (nBytes > 0)
        {
            notifyRegisteredListeners(fft1dDataSliceSizeReceivedListener, nBytes);
        }
    }

    /**
     * Uses the same rule as the 1D size callback: only a positive nBytes reaches the 2D size
     * listeners.
     */
    @Override
    public void callbackFft2dSliceSize(int protocol_handle, int endpoint, int nBytes) {
        ApplicationLogger.getInstance().info("JAVA: callbackFft2dSliceSize sends " + nBytes + " bytes");
        if (nBytes > 0)
        {
            notifyRegisteredListeners(fft2dDataSliceSizeReceivedListener, nBytes);
        }
    }
}
