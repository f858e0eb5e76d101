package protocol;

import java.util.ArrayList;
import java.util.logging.Logger;

import protocol.base.AdcxmcConfiguration;
import protocol.base.AlgoCalibration;
import protocol.base.DeviceInfo;
import protocol.base.DopplerConfiguration;
import protocol.base.DriverVersion;
import protocol.base.DspSettings;
import protocol.base.EndpointInfo;
import protocol.base.FiveGAlarms;
import protocol.base.FiveGConfiguration;
import protocol.base.FiveGInfo;
import protocol.base.FiveGMeasurements;
import protocol.base.FmcwConfiguration;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.SmartMicInfo;
import protocol.base.TargetInfo;
import protocol.base.enums.ProtocolErrorCodes;
import protocol.base.fivegevb.FiveGEvbDeviceInfo;
import protocol.base.fivegevb.LongMessage;
import protocol.base.fivegevb.ShortMessage;
import protocol.base.fivegevb.SramBeamWeights;
import protocol.base.soli.AdcSoliConfiguration;
import protocol.base.soli.BasebandConfiguration;
import protocol.base.soli.BasebandTestConfiguration;
import protocol.base.soli.PhaseConfiguration;
import protocol.base.solib.PllConfiguration;
import protocol.endpoint.callback.IAdcxmcEndpointCallback;
import protocol.endpoint.callback.IBaseEndpointCallback;
import protocol.endpoint.callback.ICalibrationEndpointCallback;
import protocol.endpoint.callback.IDopplerEndpointCallback;
import protocol.endpoint.callback.IFiveGEndpointCallback;
import protocol.endpoint.callback.IFiveGEvbEndpointCallback;
import protocol.endpoint.callback.IFmcwEndpointCallback;
import protocol.endpoint.callback.IIndustrialEndpointCallback;
import protocol.endpoint.callback.IPositionToGoEndpointCallback;
import protocol.endpoint.callback.ISmartMicEndpointCallback;
import protocol.endpoint.callback.ISoliBEndpointCallback;
import protocol.endpoint.callback.ISoliEndpointCallback;
import protocol.endpoint.callback.ITargetDetectionEndpointCallback;
import protocol.exceptions.CommunicationErrorException;
import protocol.logger.ApplicationLogger;

/**
 * Main ComProtocol class which handles ComProtocol library and the communication with devices.<br>
 * This class cannot be instantiated with constructor, must be used 'getInstance()'. <br>
 * 
 */
public class UsbComProtocol {
    /**
     * Declared above the static block on purpose: static initializers run in textual order, so the
     * logger is already set when the library load below reports its result. Moving this field
     * below the block would leave it null there.
     */
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    // singleton instance initialization
    private static UsbComProtocol instance = null;

    static {
        // A failed library load is only logged, so the class still loads. The first native call
        // then throws UnsatisfiedLinkError. That first call is init() in the constructor, so
        // getInstance() throws and the instance field stays null. The next getInstance() call
        // tries construction again.
        try {
            System.loadLibrary("UsbComProtocol");
            logger.info("Load library - success");
        } catch (UnsatisfiedLinkError e) {
            logger.severe(e.getMessage());
        }
    }

    /**
     * Different listeners to different type of endpoints
     */
    private ArrayList<IBaseEndpointCallback> baseEndpointListeners;
    /**
     * Each list is read only by its own group of callback methods below. Listeners get events in
     * the order they were registered. A listener added twice gets each event twice.
     */
    private ArrayList<ITargetDetectionEndpointCallback> targetDetectionEndpointListeners;
    private ArrayList<ICalibrationEndpointCallback> calibrationEndpointListeners;
    private ArrayList<IFmcwEndpointCallback> fmcwEndpointListeners;
    private ArrayList<IDopplerEndpointCallback> dopplerEndpointListeners;
    private ArrayList<IAdcxmcEndpointCallback> adcxmcEndpointListeners;
    private ArrayList<ISmartMicEndpointCallback> smartMicEndpointListeners;
    private ArrayList<IFiveGEndpointCallback> fiveGEndpointListeners;
    private ArrayList<IFiveGEvbEndpointCallback> fiveGEvbEndpointListeners;
    private ArrayList<IIndustrialEndpointCallback> industrialEndpointListeners;
    private ArrayList<IPositionToGoEndpointCallback> position2GoEndpointListeners;
    private ArrayList<ISoliEndpointCallback> soliEndpointListeners;
    private ArrayList<ISoliBEndpointCallback> soliBEndpointListeners;

    /**
     * handle of connected device.
     */
    private int protocolHandle = -1;

    /**
     * UsbComProtocol constructor is private - so constructor cannot be instantiated.<br>
     * 
     */
    private UsbComProtocol() {
        // create the different lists
        baseEndpointListeners = new ArrayList<IBaseEndpointCallback>();
        // All lists are created before init() runs. Any callback that reaches a dispatch method
        // therefore finds an empty list rather than a null field.
        targetDetectionEndpointListeners = new ArrayList<ITargetDetectionEndpointCallback>();
        fmcwEndpointListeners = new ArrayList<IFmcwEndpointCallback>();
        dopplerEndpointListeners = new ArrayList<IDopplerEndpointCallback>();
        adcxmcEndpointListeners = new ArrayList<IAdcxmcEndpointCallback>();
        smartMicEndpointListeners = new ArrayList<ISmartMicEndpointCallback>();
        calibrationEndpointListeners = new ArrayList<ICalibrationEndpointCallback>();
        fiveGEndpointListeners = new ArrayList<IFiveGEndpointCallback>();
        fiveGEvbEndpointListeners = new ArrayList<IFiveGEvbEndpointCallback>();
        industrialEndpointListeners = new ArrayList<IIndustrialEndpointCallback>();
        position2GoEndpointListeners = new ArrayList<IPositionToGoEndpointCallback>();
        // soli
        soliEndpointListeners = new ArrayList<ISoliEndpointCallback>();
        soliBEndpointListeners = new ArrayList<ISoliBEndpointCallback>();

        // Runs last, after every listener list exists.
        init();
    }

    /**
     * Returns single instance of <i>UsbComProtocol</i> class.<br>
     * 
     * @return <i>UsbComProtocol</i> class single instance
     */
    public static UsbComProtocol getInstance() {
        // Created lazily. The first call constructs the object and runs native init(). Every later
        // call returns the same object, even after deinitialize(), and init() is not run again.
        if (instance == null) {
            instance = new UsbComProtocol();
        }
        return instance;
    }

    /**
     * Deinitialize USB com protocol lib.
     */
    public void deinitialize() {
        // Listeners are cleared before deinit(). Any callback the native side delivers during or
        // after shutdown then finds empty lists and reaches no listener.
        deregisterCallbacks();
        deinit();
    }

    /**
     * Deregister all callbacks - removes all registered listeners.
     */
    public void deregisterCallbacks() {
        // Clears every listener type at once. The object stays usable, and new listeners can be
        // registered afterwards.
        baseEndpointListeners.clear();
        targetDetectionEndpointListeners.clear();
        calibrationEndpointListeners.clear();
        fmcwEndpointListeners.clear();
        dopplerEndpointListeners.clear();
        adcxmcEndpointListeners.clear();
        smartMicEndpointListeners.clear();
        fiveGEndpointListeners.clear();
        fiveGEvbEndpointListeners.clear();
        industrialEndpointListeners.clear();
        position2GoEndpointListeners.clear();
        soliEndpointListeners.clear();
        soliBEndpointListeners.clear();
    }

    /**
     * Publish an object which implements {@link IBaseEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link IBaseEndpointCallback} interface.
     */
    public void registerBaseCallback(IBaseEndpointCallback callbacks) {
        // The listener is stored as given, with no check for duplicates or null. A null entry
        // makes the dispatch loop throw NullPointerException on the first event of this type, and
        // the other register methods behave the same way.
        baseEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link IBaseEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterBaseCallback() {
        // Removes every listener of this type, not only one. There is no way here to remove a
        // single listener.
        baseEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link ITargetDetectionEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link ITargetDetectionEndpointCallback} interface.
     */
    public void registerTargetDetectionCallback(ITargetDetectionEndpointCallback callbacks) {
        targetDetectionEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link ITargetDetectionEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterTargetDetectionCallback() {
        targetDetectionEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link IDopplerEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link IDopplerEndpointCallback} interface.
     */
    public void registerDopplerCallback(IDopplerEndpointCallback callbacks) {
        dopplerEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link IDopplerEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterDopplerCallback() {
        dopplerEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link IFmcwEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link IFmcwEndpointCallback} interface.
     */
    public void registerFmcwCallback(IFmcwEndpointCallback callbacks) {
        fmcwEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link IFmcwEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterFmcwCallback() {
        fmcwEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link IAdcxmcEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link IAdcxmcEndpointCallback} interface.
     */
    public void registerAdcxmcCallback(IAdcxmcEndpointCallback callbacks) {
        adcxmcEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link IAdcxmcEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterAdcxmcCallback() {
        adcxmcEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link ISmartMicEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link ISmartMicEndpointCallback} interface.
     */
    public void registerSmartMicCallback(ISmartMicEndpointCallback callbacks) {
        smartMicEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link ISmartMicEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterSmartMicCallback() {
        smartMicEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link ICalibrationEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link ICalibrationEndpointCallback} interface.
     */
    public void registerCalibrationCallback(ICalibrationEndpointCallback callbacks) {
        calibrationEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link ICalibrationEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterCalibrationCallback() {
        calibrationEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link IFiveGEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link IFiveGEndpointCallback} interface.
     */
    public void registerFiveGCallback(IFiveGEndpointCallback callbacks) {
        fiveGEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link IFiveGEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterFiveGCallback() {
        fiveGEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link IFiveGEvbEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link IFiveGEvbEndpointCallback} interface.
     */
    public void registerFiveGEvbCallback(IFiveGEvbEndpointCallback callbacks) {
        fiveGEvbEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link IFiveGEvbEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterfiveGEvbCallback() {
        fiveGEvbEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link IIndustrialEndpointCallback} to intercept callback
     * events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link IIndustrialEndpointCallback} interface.
     */
    public void registerIndustrialCallback(IIndustrialEndpointCallback callbacks) {
        industrialEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link IIndustrialEndpointCallback} to intercept callback
     * events.<br>
     * 
     */
    public void deregisterIndustrialCallback() {
        industrialEndpointListeners.clear();
    }

    /**
     * register an object which implements {@link IPositionToGoEndpointCallback} to intercept callback
     * events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link IPositionToGoEndpointCallback} interface.
     */
    public void registerPositionToGoCallback(IPositionToGoEndpointCallback callbacks) {
        position2GoEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link IPositionToGoEndpointCallback} to intercept callback
     * events.<br>
     * 
     */
    public void deregisterPositionToGoCallback() {
        position2GoEndpointListeners.clear();
    }
    
    /**
     * register an object which implements {@link ISoliEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link ISoliEndpointCallback} interface.
     */
    public void registerSoliCallback(ISoliEndpointCallback callbacks) {
        soliEndpointListeners.add(callbacks);
    }

    /**
     * un-Publish an object which implements {@link ISoliEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterSoliCallback() {
        soliEndpointListeners.clear();
    }
    
    /**
     * register an object which implements {@link ISoliBEndpointCallback} to intercept callback events.<br>
     * 
     * @param callbacks
     *            - An implementation of the {@link ISoliBEndpointCallback} interface.
     */
    public void registerSoliBCallback(ISoliBEndpointCallback callbacks) {
        soliBEndpointListeners.add(callbacks);
    }
    
    /**
     * un-Publish an object which implements {@link ISoliBEndpointCallback} to intercept callback events.<br>
     * 
     */
    public void deregisterSoliBCallback() {
        soliBEndpointListeners.clear();
    }

    /**
     * UsbComProtocol initialize command.<br>
     */
    private native void init();

    /**
     * UsbComProtocol deinitialize command.<br>
     */
    private native void deinit();

    /**
     * Return the protocol handle of connected device.<br>
     * 
     * @return protocol handle
     */
    public int getProtocolHandle() {
        return protocolHandle;
    }

    /**
     * Attempt to connect the selected COM port, return COM port handle<br>
     * 
     * 
     * @param comPort
     *            - COM port selected by user
     * @return protocol handle
     * @throws CommunicationErrorException
     *             - Throws an Exception when connection fails.
     */
    public int connectToPort(String comPort) throws NullPointerException, CommunicationErrorException {
        // Reset first. If the name is null, the previous handle is dropped and isConnected()
        // returns false, although the native disconnect(int) is not called for it.
        protocolHandle = -1;

        // A null name never reaches the native connect().
        if (comPort == null) {
            throw new NullPointerException("Port name is NULL");

        } else {
            // connect to COM port
            protocolHandle = connect(comPort);

            // handle of connection is less than zero - notify exceptions on failure to connect
            if (protocolHandle < 0) {
                // A negative result is both the failure flag and the status code. It is used as
                // the code for the description and for ProtocolErrorCodes. It also stays in
                // protocolHandle, so isConnected() returns false after a failed connect.
                String codeDesc = getStatusCodeDescription(protocolHandle);
                logger.warning(ProtocolErrorCodes.getValue(protocolHandle).toString());
                // The anonymous class is only a way to get the name of the current method, here
                // "connectToPort", for the exception.
                throw new CommunicationErrorException(
                        protocolHandle, codeDesc, new Object() {
                        }.getClass().getEnclosingMethod().getName());
            }
        }
        // Only a non-negative handle gets here.
        return protocolHandle;
    }

    /**
     * Populates the created device and sets it's capabilities - also creates and enters every endpoint into
     * 'device'.<br>
     * 
     * @param device
     *            - Device instance.
     * @throws CommunicationErrorException
     *             - Throws an Exception when trying to populate fails.
     */
    public void populateDevice(ProtocolDevice device) throws CommunicationErrorException {
        // get the number of endpoints for connected device
        int endpointNumber = getNumEndpoints();

        // number of endpoints is greater than zero - collect endpoints to device
        if (endpointNumber > 0) {
            // Endpoints are numbered from 1 up to endpointNumber inclusive.
            collectEndpoints(device, endpointNumber);
        }

        // no endpoints available - notify exceptions on failure to connect
        else {
            // Reached when the device reports zero endpoints. It is also reached when there is no
            // connection, because getNumEndpoints() then returns -1 without throwing.
            String codeDesc = getStatusCodeDescription(protocolHandle);
            logger.warning(ProtocolErrorCodes.getValue(protocolHandle).toString());
            throw new CommunicationErrorException(protocolHandle, codeDesc,
                    new Object() {
                    }.getClass().getEnclosingMethod().getName());
        }
    }

    /**
     * Disconnect the connected device from ComProtocol.
     * 
     */
    public void disconnect() {
        // The native disconnect is called only for a valid handle. Because the handle is then set
        // to -1, a second call does nothing on the native side.
        if (protocolHandle >= 0) {
            disconnect(protocolHandle);
        }
        protocolHandle = -1;
    }

    /**
     * Return the number of endpoints of connected device.<br>
     * 
     * @return number of endpoints
     * @throws CommunicationErrorException
     *             - Throws an Exception when trying to get endpoint number fails.
     */
    public int getNumEndpoints() throws CommunicationErrorException {
        // Stays -1 when there is no connection. That case returns -1 and does not throw.
        int endpointNumber = -1;

        // connection exists - get number of endpoints
        if (protocolHandle >= 0) {
            // The native side returns a negative value on failure. Only that case throws.
            endpointNumber = getNumEndpoints(protocolHandle);

            // number of endpoints is less than zero - notify exceptions on failure
            if (endpointNumber < 0) {
                String codeDesc = getStatusCodeDescription(endpointNumber);
                logger.warning(ProtocolErrorCodes.getValue(endpointNumber).toString());
                throw new CommunicationErrorException(endpointNumber, codeDesc,
                        new Object() {
                        }.getClass().getEnclosingMethod().getName());
            }
        }
        return endpointNumber;
    }

    /**
     * Return the endpoints information selected by user.<br>
     * 
     * @param endpoint
     *            - Endpoint number selected by user.
     * @return endpoint information
     */
    public EndpointInfo getEndpointInfo(int endpoint) {
        // Returns null when there is no connection, without calling the native side.
        EndpointInfo endpointInfo = null;

        // connection exists - get endpoint information
        if (protocolHandle >= 0) {
            endpointInfo = getEndpointInfo(protocolHandle, endpoint);
        }
        return endpointInfo;
    }

    /**
     * Return the description of given status code.<br>
     * 
     * @param statusCode
     *            - Status code.
     * @return status code description
     */
    public String getStatusCodeDescription(int statusCode) {
        String strStatusCode = "";

        // Always passes the current handle, which may be -1 or a negative code left by a failed
        // connect.
        strStatusCode = getStatusCodeDescription(protocolHandle, statusCode);

        return strStatusCode;
    }

    /**
     * Checks if the connection to device is active.<br>
     * 
     * @return true if connection is available, false no
     */
    public boolean isConnected() {
        // Any negative value means not connected. After a failed connect that value is an error
        // code, not -1.
        return protocolHandle >= 0;
    }

    /**
     * Populates given device with endpoints, and set it's capabilities.<br>
     * 
     * @param device
     *            - Device instance.
     * @param endpointNumber
     *            - Number of endpoint
     */
    private void collectEndpoints(ProtocolDevice device, int endpointNumber) {
        int i;
        int eNum = endpointNumber;
        EndpointInfo eInfo;

        // loop through all endpoints and add them to selected device
        for (i = 1; i <= eNum; i++) {
            // For example, endpointNumber 3 fetches endpoints 1, 2 and 3. If the connection is
            // gone, getEndpointInfo returns null and that null is passed to the device.
            eInfo = getEndpointInfo(i);
            // The loop index is passed as the endpoint number. The device therefore sees the same
            // 1-based numbering the native side uses.
            device.addEndpoint(eInfo, i);
        }
    }

    /**
     * Native functions that need to be implemented in other modules.
     */
    public native String getComPortList();

    /**
     * Returns a handle of zero or more on success, or a negative status code on failure.
     */
    public native int connect(String comPort);

    public native void disconnect(int protocolHandle);

    /**
     * Returns the endpoint count, or a negative status code on failure.
     */
    public native int getNumEndpoints(int protocolHandle);

    public native EndpointInfo getEndpointInfo(int protocolHandle, int endpoint);

    /**
     * Turns a status code into text. Callers in this class pass negative codes from failed calls.
     */
    public native String getStatusCodeDescription(int protocolHandle, int statusCode);

    /*
     ***********************************************************
     *    Begin BaseEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new driver version.
     */
    private void callbackDriverVersion(int protocolHandle, int endpoint, DriverVersion driverVer) {
        // Like every private callback below, this method has no Java caller. The native layer
        // calls it by name and parameter list, so renaming it or changing its parameters stops the
        // event from being delivered.
        for (int i = 0; i < baseEndpointListeners.size(); i++) {
            // An exception thrown by one listener ends the loop, so later listeners miss that
            // event. Every listener gets the same object reference, so a change one listener makes
            // is seen by the listeners after it.
            baseEndpointListeners.get(i).callbackDriverVersion(protocolHandle, endpoint, driverVer);
        }
    }

    /**
     * Callback event - new minimal frame interval.
     * 
     * Private - called from native layer.
     * 
     * @param protocolHandle
     *            - Protocol COM handle.
     * @param endpoint
     *            - Endpoint number.
     */
    private void callbackMinFrameInterval(int protocolHandle, int endpoint, int minFrameInterval) {
        for (int i = 0; i < baseEndpointListeners.size(); i++) {
            baseEndpointListeners.get(i).callbackMinFrameInterval(protocolHandle, endpoint, minFrameInterval);
        }
    }

    /**
     * Callback event - new temperature.
     */
    private void callbackTemperature(int protocolHandle, int endpoint, int tempSensor, int temperature) {
        for (int i = 0; i < baseEndpointListeners.size(); i++) {
            baseEndpointListeners.get(i).callbackTemperature(protocolHandle, endpoint, tempSensor, temperature);
        }
    }

    /**
     * Callback event - new transmit power.
     */
    private void callbackTxPower(int protocolHandle, int endpoint, int antenna, int txPower) {
        for (int i = 0; i < baseEndpointListeners.size(); i++) {
            baseEndpointListeners.get(i).callbackTxPower(protocolHandle, endpoint, antenna, txPower);
        }
    }

    /**
     * Callback event - new data frame.
     */
    private void callbackDataFrame(int protocolHandle, int endpoint, FrameInfo frameInfo) {
        // The native-facing name is callbackDataFrame, but the listener method it forwards to is
        // callbackFrameInfo.
        for (int i = 0; i < baseEndpointListeners.size(); i++) {
            baseEndpointListeners.get(i).callbackFrameInfo(protocolHandle, endpoint, frameInfo);
        }
    }

    /**
     * Callback event - new frame format.
     */
    private void callbackFrameFormat(int protocolHandle, int endpoint, FrameFormat frame) {
        for (int i = 0; i < baseEndpointListeners.size(); i++) {
            baseEndpointListeners.get(i).callbackFrameFormat(protocolHandle, endpoint, frame);
        }
    }

    /**
     * Callback event - new device info.
     */
    private void callbackDeviceInfo(int protocolHandle, int endpoint, DeviceInfo deviceInfo) {
        for (int i = 0; i < baseEndpointListeners.size(); i++) {
            baseEndpointListeners.get(i).callbackDeviceInfo(protocolHandle, endpoint, deviceInfo);
        }
    }

    /**
     * Callback event - new chirp duration.
     */
    private void callbackChirpDuration(int protocolHandle, int endpoint, int chirpDuration_ns) {
        for (int i = 0; i < baseEndpointListeners.size(); i++) {
            baseEndpointListeners.get(i).callbackChirpDuration(protocolHandle, endpoint, chirpDuration_ns);
        }
    }

    /*
     ***********************************************************
     *    End BaseEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin TargetDetectionEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - target processing data frame.
     */
    private void callbackTargetProcessing(int protocolHandle, int endpoint, TargetInfo targets[], int numOfTargets) {
        for (int i = 0; i < targetDetectionEndpointListeners.size(); i++) {
            // All listeners share the one targets array. numOfTargets is passed through as given
            // and is not compared with the array length.
            targetDetectionEndpointListeners.get(i).callbackTargetsProcessing(protocolHandle, endpoint, targets,
                    numOfTargets);
        }
    }

    /**
     * Callback event - new DSP settings.
     */
    private void callbackDspSettings(int protocolHandle, int endpoint, DspSettings dspSettings) {
        for (int i = 0; i < targetDetectionEndpointListeners.size(); i++) {
            targetDetectionEndpointListeners.get(i).callbackDspSettings(protocolHandle, endpoint, dspSettings);
        }
    }

    /**
     * Callback event - new range threshold.
     */
    private void callbackRangeThreshold(int protocolHandle, int endpoint, int threshold) {
        for (int i = 0; i < targetDetectionEndpointListeners.size(); i++) {
            targetDetectionEndpointListeners.get(i).callbackRangeThreshold(protocolHandle, endpoint, threshold);
        }
    }

    /*
     ***********************************************************
     *    End TargetDetectionEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin FMCWEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new FMCW configuration.
     */
    private void callbackFMCWConfiguration(int protocolHandle, int endpoint, FmcwConfiguration configuration) {
        for (int i = 0; i < fmcwEndpointListeners.size(); i++) {
            fmcwEndpointListeners.get(i).callbackConfiguration(protocolHandle, endpoint, configuration);
        }
    }

    /**
     * Callback event - new FMCW bandwidth per second.
     */
    private void callbackFMCWBandwidthPerSecond(int protocolHandle, int endpoint, int bandwidthPerSecond) {
        for (int i = 0; i < fmcwEndpointListeners.size(); i++) {
            fmcwEndpointListeners.get(i).callbackBandwidthPerSecond(protocolHandle, endpoint, bandwidthPerSecond);
        }
    }

    /*
     ***********************************************************
     *    End FMCWEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin DopplerEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new Doppler configuration.
     */
    private void callbackDopplerConfiguration(int protocolHandle, int endpoint, DopplerConfiguration configuration) {
        for (int i = 0; i < dopplerEndpointListeners.size(); i++) {
            dopplerEndpointListeners.get(i).callbackConfiguration(protocolHandle, endpoint, configuration);
        }
    }

    /*
     ***********************************************************
     *    End DopplerEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin ADCXMCEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new ADC XMC configuration.
     */
    private void callbackADCXMCConfiguration(int protocolHandle, int endpoint, AdcxmcConfiguration configuration) {
        for (int i = 0; i < adcxmcEndpointListeners.size(); i++) {
            adcxmcEndpointListeners.get(i).callbackConfiguration(protocolHandle, endpoint, configuration);
        }
    }

    /*
     ***********************************************************
     *    End ADCXMCEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin SmartMicEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new SmartMic info.
     */
    private void callbackSmartMicInfo(int protocolHandle, int endpoint, SmartMicInfo smartMicInfo) {
        for (int i = 0; i < smartMicEndpointListeners.size(); i++) {
            smartMicEndpointListeners.get(i).callbackInfo(protocolHandle, endpoint, smartMicInfo);
        }
    }

    /**
     * Callback event - new SmartMic threshold.
     */
    private void callbackSmartMicDoAThreshold(int protocolHandle, int endpoint, int doaThreshold_db) {
        for (int i = 0; i < smartMicEndpointListeners.size(); i++) {
            smartMicEndpointListeners.get(i).callbackDoAThreshold(protocolHandle, endpoint, doaThreshold_db);
        }
    }

    /*
     ***********************************************************
     *    End SmartMicEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin FiveGEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new 5G info.
     */
    private void callbackG5InfoCallback(int protocolHandle, int endpoint, FiveGInfo info) {
        for (int i = 0; i < fiveGEndpointListeners.size(); i++) {
            fiveGEndpointListeners.get(i).callbackInfo(protocolHandle, endpoint, info);
        }
    }

    /**
     * Callback event - new 5G measurement.
     */
    private void callbacG5MeasurementsCallback(int protocolHandle, int endpoint, FiveGMeasurements measurements) {
        for (int i = 0; i < fiveGEndpointListeners.size(); i++) {
            fiveGEndpointListeners.get(i).callbackMeasurements(protocolHandle, endpoint, measurements);
        }
    }

    /**
     * Callback event - new 5G alarm.
     */
    private void callbacG5AlarmsCallback(int protocolHandle, int endpoint, FiveGAlarms alarms) {
        for (int i = 0; i < fiveGEndpointListeners.size(); i++) {
            fiveGEndpointListeners.get(i).callbackAlarms(protocolHandle, endpoint, alarms);
        }
    }

    /**
     * Callback event - new 5G configuration.
     */
    private void callbackG5ConfigurationCallback(int protocolHandle, int endpoint, FiveGConfiguration configuration) {
        for (int i = 0; i < fiveGEndpointListeners.size(); i++) {
            fiveGEndpointListeners.get(i).callbackConfiguration(protocolHandle, endpoint, configuration);
        }
    }

    /*
     ***********************************************************
     *    End FiveGEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin FiveGEvbEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new 5G EVB info.
     */
    private void callbackG5EvbInfo(int protocolHandle, int endpoint, FiveGEvbDeviceInfo info) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            fiveGEvbEndpointListeners.get(i).callbackInfo(protocolHandle, endpoint, info);
        }
    }

    /**
     * Callback event - new 5G EVB temperature.
     */
    private void callbackG5EvbTemperature(int protocolHandle, int endpoint, int temperature, int clkType) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            fiveGEvbEndpointListeners.get(i).callbackTemperature(protocolHandle, endpoint, temperature, clkType);
        }
    }

    /**
     * Callback event - new 5G EVB power.
     */
    private void callbackG5EvbPower(int protocolHandle, int endpoint, int powerDetectorType, int power, int clkType) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            fiveGEvbEndpointListeners.get(i).callbackPower(protocolHandle, endpoint, powerDetectorType, power,
                    clkType);
        }
    }

    /**
     * Callback event - new 5G EVB short message.
     */
    private void callbacG5EvbShortMessage(int protocolHandle, int endpoint, ShortMessage message) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            fiveGEvbEndpointListeners.get(i).callbackShortMessage(protocolHandle, endpoint, message);
        }
    }

    /**
     * Callback event - new 5G EVB long message.
     */
    private void callbackG5EvbLongMessage(int protocolHandle, int endpoint, LongMessage message) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            fiveGEvbEndpointListeners.get(i).callbackLongMessage(protocolHandle, endpoint, message);
        }
    }

    /**
     * Callback event - new 5G EVB TxRx mode.
     */
    private void callbackG5EvbTxRxMode(int protocolHandle, int endpoint, int mode) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            fiveGEvbEndpointListeners.get(i).callbackTxRxMode(protocolHandle, endpoint, mode);
        }
    }

    /**
     * Callback event - new 5G EVB SRAM beam weights.
     */
    private void callbackG5EvbBeamWeights(int protocolHandle, int endpoint, int mode, SramBeamWeights[] beamWeights) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            // All listeners share the same beamWeights array. A listener that changes entries
            // affects the listeners after it.
            fiveGEvbEndpointListeners.get(i).callbackSramBeamWeights(protocolHandle, endpoint, mode, beamWeights);
        }
    }

    /**
     * Callback event - new 5G EVB SRAM preset.
     */
    private void callbackG5EvbSramPreset(int protocolHandle, int endpoint, int mode, int sramPreset) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            fiveGEvbEndpointListeners.get(i).callbackSramPreset(protocolHandle, endpoint, mode, sramPreset);
        }
    }

    /**
     * Callback event - new 5G EVB SRAM status.
     */
    private void callbackG5EvbSramStatus(int protocolHandle, int endpoint, int sramStatus) {
        for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
            fiveGEvbEndpointListeners.get(i).callbackSramStatus(protocolHandle, endpoint, sramStatus);
        }
    }

    /*
     ***********************************************************
     *    End FiveGEvbEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin CalibrationEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new ADC calibration data.
     */
    private void callbackAdcCalibrationData(int protocolHandle, int endpoint, float[] samples) {
        for (int i = 0; i < calibrationEndpointListeners.size(); i++) {
            // All listeners share the same samples array. Changes made by one listener are visible
            // to the listeners after it.
            calibrationEndpointListeners.get(i).callbackAdcCalibrationData(protocolHandle, endpoint, samples);
        }
    }

    /**
     * Callback event - new algorithm calibration data.
     */
    private void callbackAlgoCalibrationData(int protocolHandle, int endpoint, AlgoCalibration calibration) {
        for (int i = 0; i < calibrationEndpointListeners.size(); i++) {
            calibrationEndpointListeners.get(i).callbackAlgoCalibrationData(protocolHandle, endpoint, calibration);
        }
    }

    /*
     ***********************************************************
     *    End CalibrationEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin IndustrialEndpointCallback interface implementation.
     ***********************************************************
     */
    private void callbackBgtLnaStauts(int protocolHandle, int endpoint, int isEnabled) {
        // isEnabled is forwarded unchanged as an int.
        for (int i = 0; i < industrialEndpointListeners.size(); i++) {
            industrialEndpointListeners.get(i).callbackBgtLnaStatus(protocolHandle, endpoint, isEnabled);
        }
    }

    /**
     * This method name, like callbackBgtLnaStauts above, is what the native layer calls. Both
     * differ from the listener methods they forward to, so keep them as they stand.
     */
    private void callbackDutyCycleStauts(int protocolHandle, int endpoint, int isEnabled) {
        for (int i = 0; i < industrialEndpointListeners.size(); i++) {
            industrialEndpointListeners.get(i).callbackDutyCycleStatus(protocolHandle, endpoint, isEnabled);
        }
    }

    /*
     ***********************************************************
     *    End IndustrialEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin PositionToGoEndpointCallback interface implementation.
     ***********************************************************
     */

    /**
     * Callback event - new PGA level.
     */
    private void callbackPgaLevel(int protocolHandle, int endpoint, int pgaLevel) {
        for (int i = 0; i < position2GoEndpointListeners.size(); i++) {
            position2GoEndpointListeners.get(i).callbackPgaLevel(protocolHandle, endpoint, pgaLevel);
        }
    }

    /*
     ***********************************************************
     *    End PositionToGoEndpointCallback interface implementation.
     ***********************************************************
     */
    
    /*
     ***********************************************************
     *    Begin SoliEndpointCallback interface implementation.
     ***********************************************************
     */
    private void callbackAdcSoliSamplerate(int protocolHandle, int endpoint, int samplerate_Hz) {
        for (int i = 0; i < soliEndpointListeners.size(); i++) {
            soliEndpointListeners.get(i).callbackAdcSoliSamplerate(protocolHandle, endpoint, samplerate_Hz);
        }
    }
    
    /**
     * The native layer calls this by name and signature, like the other Soli callbacks in this
     * group.
     */
    private void callbackAdcSoliConfiguration(int protocolHandle, int endpoint, AdcSoliConfiguration configuration) {
        for (int i = 0; i < soliEndpointListeners.size(); i++) {
            soliEndpointListeners.get(i).callbackAdcSoliConfiguration(protocolHandle, endpoint, configuration);
        }
    }
    
    private void callbackTxMode(int protocolHandle, int endpoint, int txMode) {
        for (int i = 0; i < soliEndpointListeners.size(); i++) {
            soliEndpointListeners.get(i).callbackTxMode(protocolHandle, endpoint, txMode);
        }
    }
    
    private void callbackBasebandConfiguration(int protocolHandle, int endpoint, BasebandConfiguration configuration) {
        for (int i = 0; i < soliEndpointListeners.size(); i++) {
            soliEndpointListeners.get(i).callbackBasebandConfiguration(protocolHandle, endpoint, configuration);
        }
    }
    
    private void callbackPhaseConfiguration(int protocolHandle, int endpoint, PhaseConfiguration configuration) {
        for (int i = 0; i < soliEndpointListeners.size(); i++) {
            soliEndpointListeners.get(i).callbackPhaseConfiguration(protocolHandle, endpoint, configuration);
        }
    }
    
    private void callbackBasebandTestConfiguration(int protocolHandle, int endpoint, BasebandTestConfiguration configuration) {
        for (int i = 0; i < soliEndpointListeners.size(); i++) {
            soliEndpointListeners.get(i).callbackBasebandTestConfiguration(protocolHandle, endpoint, configuration);
        }
    }
    
    /*
     ***********************************************************
     *    End SoliEndpointCallback interface implementation.
     ***********************************************************
     */

    /*
     ***********************************************************
     *    Begin SoliBEndpointCallback interface implementation.
     ***********************************************************
     */
    private void callbackSoliBConfiguration(int protocolHandle, int endpoint, PllConfiguration configuration) {
        for (int i = 0; i < soliBEndpointListeners.size(); i++) {
            soliBEndpointListeners.get(i).callbackPllConfiguration(protocolHandle, endpoint, configuration);
        }
    }    
    /*
     ***********************************************************
     *    End SoliBEndpointCallback interface implementation.
     ***********************************************************
     */
    
    /**
     * Destructor.
     */
    @Override
    protected void finalize() throws Throwable {
        // While the static instance field refers to this object, it stays reachable and this
        // method does not run. Native shutdown therefore needs an explicit deinitialize() call.
        deinitialize();
        super.finalize();
    }

}
