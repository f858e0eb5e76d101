/*
 * Mirrors the basic state of one endpoint of a protocol device: device info, frame format, driver
 * version, chirp duration, TX power, frame info, temperature and minimum frame interval. Each
 * readXFromDevice method makes a native request that returns only a status code, and the value
 * arrives later through the matching callbackX. That callback checks the protocol handle and hands
 * the value to updateX, which stores it and, for most values, notifies listeners. loadFromXmlNode
 * feeds the same updateX methods from a saved tree, and toXmlNode writes the stored values back.
 * Frame format keeps a received copy and an editable working copy, and the working copy is sent
 * only when changed.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.XMLParserUtils;
import protocol.base.DeviceInfo;
import protocol.base.DriverVersion;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.endpoint.callback.IBaseEndpointCallback;
import protocol.exceptions.ProtocolException;

public class BaseEndpoint extends Endpoint implements IBaseEndpointCallback {

    /**
     * These are the XML element names used both by toXmlNode and by loadFromXmlNode, so changing
     * one changes which saved files can be read back.
     */
    public static String CHIRP_DURATION_NS = "chirpDuration_ns";
    public static String TX_POWER = "txPower";
    public static String MIN_FRAME_INTERVAL = "minFrameInterval_us";

    /**
     * Null until a callback or XML load supplies it.
     */
    protected DeviceInfo deviceInfo = null;
    protected FrameFormat frameFormat = null;
    /**
     * Working copy returned by getFrameFormat; null until the first updateFrameFormat.
     */
    protected FrameFormat submitFrameFormat = null;
    protected DriverVersion driverVersion = null;
    protected int chirpDuration_ns = 0;
    /**
     * Held as the device value divided by 1000; -1 until the first update.
     */
    protected double txPower = -1;
    protected FrameInfo frameInfo = null;
    /**
     * Used until the device or XML reports a value.
     */
    protected int minFrameInterval_us = 100000;
    protected CopyOnWriteArrayList<Listener> frameInfoReceivedListener = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> frameFormatReceivedListener = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> chirpDurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
    /**
     * No temperature is stored; each reading is only passed to these listeners.
     */
    protected CopyOnWriteArrayList<Listener> tempRecievedListeners = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> minFrameIntervalReceivedListeners = new CopyOnWriteArrayList<Listener>();
    protected CopyOnWriteArrayList<Listener> txPowerReceivedListeners = new CopyOnWriteArrayList<Listener>();

    public BaseEndpoint(ProtocolDevice protocol, int endpointNumber) {
        super(protocol, endpointNumber);

    }

    @Override
    public String getName() {
        return BaseEndpoint.class.getSimpleName();
    }

    @Override
    public int isCompatible() {
        return isCompatible(protocolHandle, endpointNumber);
    }

    @Override
    public boolean initialize() {
        // Registers this object with the protocol device as its base callback target; deinitialize
        // removes it.
        protocol.registerBaseCallback(this);
        return true;
    }

    @Override
    public void deinitialize() {
        protocol.deregisterBaseCallback();
    }

    @Override
    public Node toXmlNode(Document doc) {

        Element element = doc.createElement(getName());

        // Requires deviceInfo, frameFormat and driverVersion to have been set, from the device or
        // an earlier load, before saving.
        element.appendChild(deviceInfo.toXmlNode(doc));
        element.appendChild(frameFormat.toXmlNode(doc));
        element.appendChild(driverVersion.toXmlNode(doc));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, CHIRP_DURATION_NS, Integer.toString(chirpDuration_ns)));
        // Multiplying by 1000 restores the device scale that updateTxPower divides out. For
        // example, a stored 12.5 is written as "12500.0" and loads back as 12.5.
        element.appendChild(XMLParserUtils.createNodeWithText(doc, TX_POWER, Double.toString(txPower * 1000)));
        element.appendChild(XMLParserUtils.createNodeWithText(doc, MIN_FRAME_INTERVAL, Integer.toString(minFrameInterval_us)));

        return element;
    }

    @Override
    public void loadFromXmlNode(Node node) {
        NodeList elements = node.getChildNodes();

        for (int i = 0; i < elements.getLength(); i++) {
            Node n = elements.item(i);
            // Only element children count, so whitespace text between elements is skipped, and
            // unknown element names are ignored.
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                if (n.getNodeName().equals(DeviceInfo.class.getSimpleName())) {
                    deviceInfo = new DeviceInfo();
                    deviceInfo.loadFromXmlNode(n);
                    updateDeviceInfo(deviceInfo);
                } else if (n.getNodeName().equals(FrameFormat.class.getSimpleName())) {
                    // Going through updateFrameFormat also rebuilds the working copy and notifies
                    // listeners, just as a device callback would.
                    frameFormat = new FrameFormat();
                    frameFormat.loadFromXmlNode(n);
                    updateFrameFormat(frameFormat);
                } else if (n.getNodeName().equals(DriverVersion.class.getSimpleName())) {
                    driverVersion = new DriverVersion();
                    driverVersion.loadFromXmlNode(n);
                    updateDriverVersion(driverVersion);
                } else if (n.getNodeName().equals(CHIRP_DURATION_NS)) {
                    // Integer.valueOf throws NumberFormatException on non-integer text, which ends
                    // the load with the remaining children unread.
                    updateChirpDuration(Integer.valueOf(n.getTextContent()));
                } else if (n.getNodeName().equals(TX_POWER)) {
                    // The saved text is in device scale, so updateTxPower divides it by 1000
                    // again.
                    updateTxPower(Double.valueOf(n.getTextContent()));
                } else if (n.getNodeName().equals(MIN_FRAME_INTERVAL)) {
                    updateMinFrameInterval(Integer.valueOf(n.getTextContent()));
                }
            }
        }

    }

    /**
     * ********************************* Device Info *************************************
     */
    public int readDeviceInfoFromDevice() throws ProtocolException {
        int returnCode = 0;
        // With a negative handle no native call is made and 0 is returned. The info itself arrives
        // through callbackDeviceInfo.
        if (protocolHandle >= 0) {
            returnCode = getDeviceInfo(protocolHandle, endpointNumber);
            // Hands the code and this method's own name, taken from an anonymous class's enclosing
            // method, to handleReturnCode.
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    public DeviceInfo getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Device info has no listeners; callers read it through getDeviceInfo.
     */
    protected void updateDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * ********************************* Frame format *************************************
     */
    public int readFrameFormatFromDevice() throws ProtocolException {
        int returnCode = 0;
        if (protocolHandle >= 0) {
            // The frame format arrives through callbackFrameFormat, not through this return value.
            returnCode = getFrameFormat(protocolHandle, endpointNumber);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    /**
     * Returns the working copy, so caller edits are what writeFrameFormatToDevice sends, while the
     * received copy stays the comparison baseline.
     */
    public FrameFormat getFrameFormat() {
        return submitFrameFormat;
    }

    protected void updateFrameFormat(FrameFormat frameFormat) {
        this.frameFormat = frameFormat;
        // Any update, including one from a device callback, replaces the working copy and so
        // discards edits that were not yet written.
        this.submitFrameFormat = new FrameFormat(frameFormat); // working copy that is edited and written to the device
        // Listeners receive the received frame format, not the working copy.
        notifyRegisteredListeners(frameFormatReceivedListener, frameFormat);
    }

    public int writeFrameFormatToDevice() throws ProtocolException {
        int returnCode = 0;
        // An unedited working copy skips the device call and returns 0. A write does not change
        // frameFormat; it changes only when a callback or XML load calls updateFrameFormat.
        if (submitFrameFormat.equals(frameFormat)) {
            return returnCode;
        }
        if (protocolHandle >= 0) {
            returnCode = setFrameFormat(protocolHandle, endpointNumber, submitFrameFormat);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    /**
     * ********************************* Chirp Duration *************************************
     */
    public int readChirpDurationFromDevice() throws ProtocolException {
        int returnCode = 0;
        if (protocolHandle >= 0) {
            // The duration arrives through callbackChirpDuration, which stores it and notifies
            // listeners.
            returnCode = getChirpDuration(protocolHandle, endpointNumber);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    public int getChirpDuration() {
        return chirpDuration_ns;
    }

    protected void updateChirpDuration(int chirpDuration_ns) {
        this.chirpDuration_ns = chirpDuration_ns;
        notifyRegisteredListeners(chirpDurationReceivedListeners, chirpDuration_ns);
    }

    /**
     * ********************************* TX Power *************************************
     */
    public double getTxPower(int ant) {
        return txPower;
    }

    public int readTxPowerFromDevice(int ant) throws ProtocolException {
        int returnCode = 0;
        if (protocolHandle >= 0) {
            // The result arrives through callbackTxPower, which passes the raw integer to
            // updateTxPower.
            returnCode = getTxPower(protocolHandle, endpointNumber, ant);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    protected void updateTxPower(double txPower) {
        // For example, a device reading of 12500 is stored as 12.5, and listeners receive the
        // scaled value.
        this.txPower = (double) txPower / (double) 1000.0;
        notifyRegisteredListeners(txPowerReceivedListeners, this.txPower);
    }

    /**
     * ********************************* Frame Info *************************************
     */
    public int readFrameInfoFromDevice(boolean trigger) throws ProtocolException {
        int returnCode = 0;
        if (protocolHandle >= 0) {
            // trigger is passed straight to the native call; the frame arrives through
            // callbackFrameInfo.
            returnCode = getFrameData(protocolHandle, endpointNumber, trigger);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    public FrameInfo getFrameInfo() {
        return frameInfo;
    }

    protected void updateFrameInfo(FrameInfo frameInfo) {
        this.frameInfo = frameInfo;
        notifyRegisteredListeners(frameInfoReceivedListener, frameInfo);
    }

    /**
     * ********************************* Get temperature *************************************
     */
    public int readTemperatureFromDevice(final int sensorID) throws ProtocolException {
        int returnCode = 0;
        if (protocolHandle >= 0) {
            // The reading arrives through callbackTemperature, which divides it by 1000 before
            // listeners see it.
            returnCode = getTemperature(protocolHandle, endpointNumber, sensorID);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    protected void updateTemperature(int temperature) {
        // Nothing is cached, so a listener registered after a reading only sees later ones.
        notifyRegisteredListeners(tempRecievedListeners, temperature);
    }

    /**
     * ********************************* Driver Version *************************************
     */
    public int readDriverVersionFromDevice() throws ProtocolException {
        int returnCode = 0;
        if (protocolHandle >= 0) {
            returnCode = getDriverVersion(protocolHandle, endpointNumber);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    public DriverVersion getDriverVersion() {
        return driverVersion;
    }

    /**
     * Driver version changes notify no listeners; callers read the value through getDriverVersion.
     */
    protected void updateDriverVersion(DriverVersion driverVersion) {
        this.driverVersion = driverVersion;
    }

    /**
     * ********************************* Min Frame Interval *************************************
     */
    public int readMinFrameIntervalFromDevice() throws ProtocolException {
        int returnCode = 0;
        if (protocolHandle >= 0) {
            // The interval arrives through callbackMinFrameInterval, which replaces the default.
            returnCode = getMinFrameInterval(protocolHandle, endpointNumber);
            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
        return returnCode;
    }

    public int getMinFrameInterval() {
        return minFrameInterval_us;
    }

    protected void updateMinFrameInterval(int interval_us) {
        this.minFrameInterval_us = interval_us;
        notifyRegisteredListeners(minFrameIntervalReceivedListeners, interval_us);
    }

    /**
     * Sends the automatic frame trigger interval to the device.
     *
     * @param frameInterval_ns trigger interval passed on to the device
     * @return the return code of the device call
     * @throws ProtocolException if the return code signals an error
     */
    public int writeAutomaticFrameTriggerToDevice(int frameInterval_ns) throws ProtocolException {

        int returnCode = 0;

        if (protocolHandle >= 0) {

            // The value is passed straight to the native call and kept in no field, so nothing
            // here reports it back.
            returnCode = setAutomaticFrameTrigger(protocolHandle, endpointNumber, frameInterval_ns);

            handleReturnCode(returnCode, new Object() {
            }.getClass().getEnclosingMethod().getName());

        }
        return returnCode;
    }

    /**
     * ***** Callbacks
     */
    @Override
    public void callbackFrameInfo(int protocolHandle, int endpointNumber, FrameInfo frameInfo) {
        // A callback whose handle fails checkConnectionHandler is only logged and leaves the state
        // as it was.
        if (checkConnectionHandler(protocolHandle)) {
            updateFrameInfo(frameInfo);
        } else {
            logger.warning("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    @Override
    public void callbackFrameFormat(int protocolHandle, int endpointNumber, FrameFormat frameFormat) {
        logger.info("JAVA: callbackFrameFormat");
        if (checkConnectionHandler(protocolHandle)) {
            // A new format from the device also resets the working copy through updateFrameFormat.
            updateFrameFormat(frameFormat);
        } else {
            logger.severe("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    @Override
    public void callbackDeviceInfo(int protocolHandle, int endpointNumber, DeviceInfo deviceInfo) {
        logger.info("JAVA: callbackDeviceInfo");
        if (checkConnectionHandler(protocolHandle)) {
            updateDeviceInfo(deviceInfo);
        } else {
            logger.severe("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    @Override
    public void callbackDriverVersion(int protocolHandle, int endpointNumber, DriverVersion driverVersion) {
        logger.info("JAVA: callbackDriverVersion ");
        if (checkConnectionHandler(protocolHandle)) {
            updateDriverVersion(driverVersion);
        } else {
            logger.severe("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    @Override
    public void callbackChirpDuration(int protocolHandle, int endpointNumber, int chirpDuration_ns) {
        logger.info("JAVA: callbackChirpDuration");
        if (checkConnectionHandler(protocolHandle)) {
            updateChirpDuration(chirpDuration_ns);
        } else {
            logger.severe("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    @Override
    public void callbackTemperature(int protocolHandle, int endpointNumber, int tempSensor, int temp) {
        if (checkConnectionHandler(protocolHandle)) {
            // Integer division truncates toward zero: 45678 becomes 45, and -1500 becomes -1.
            updateTemperature(temp/1000);
        } else {
            logger.severe("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    @Override
    public void callbackTxPower(int protocolHandle, int endpointNumber, int ant, int txpower) {
        logger.info("JAVA: callbackTxPower");
        if (checkConnectionHandler(protocolHandle)) {
            // The raw integer is scaled by updateTxPower, so 12500 is stored as 12.5.
            updateTxPower(txpower);
        } else {
            logger.severe("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    @Override
    public void callbackMinFrameInterval(int protocolHandle, int endpointNumber, int minframeinterval) {
        logger.info("JAVA: callbackMinFrameInterval");
        if (checkConnectionHandler(protocolHandle)) {
            updateMinFrameInterval(minframeinterval);
        } else {
            logger.severe("Invalid protocol handle" + new Object() {
            }.getClass().getEnclosingMethod().getName());
        }
    }

    /**
     * Null is ignored, and duplicates are found by reference, so each listener object is added
     * once. The register and deregister pairs below follow the same pattern.
     */
    public void registerTxPowerListener(Listener listener) {
        if (null == listener) {
            return;
        }
        for (Listener l : txPowerReceivedListeners) {
            if (l == listener) {
                return;
            }
        }
        txPowerReceivedListeners.add(listener);
    }

    public void deregisterTxPowerListener(Listener listener) {
        // CopyOnWriteArrayList.remove matches by equals, so a listener is removed even during an
        // ongoing notification pass, which keeps iterating over its snapshot.
        if (null != listener) {
            txPowerReceivedListeners.remove(listener);
        }
    }

    public void registerFrameFormatListener(Listener listener) {
        if (null == listener) {
            return;
        }
        for (Listener l : frameFormatReceivedListener) {
            if (l == listener) {
                return;
            }
        }
        frameFormatReceivedListener.add(listener);
    }

    public void deregisterFrameFormatListener(Listener listener) {
        if (null != listener) {
            frameFormatReceivedListener.remove(listener);
        }
    }

    public void registerChirpDurationListener(Listener listener) {
        if (null == listener) {
            return;
        }
        for (Listener l : chirpDurationReceivedListeners) {
            if (l == listener) {
                return;
            }
        }
        chirpDurationReceivedListeners.add(listener);
    }

    public void deregisterChirpDurationListener(Listener listener) {
        if (null != listener) {
            chirpDurationReceivedListeners.remove(listener);
        }
    }

    public void registerTemperatureListener(Listener listener) {
        if (null == listener) {
            return;
        }
        for (Listener l : tempRecievedListeners) {
            if (l == listener) {
                return;
            }
        }
        tempRecievedListeners.add(listener);
    }

    public void deregisterTemperatureListener(Listener listener) {
        if (null != listener) {
            tempRecievedListeners.remove(listener);
        }
    }

    public void registerMinFrameIntervalListener(Listener listener) {
        if (null == listener) {
            return;
        }
        for (Listener l : minFrameIntervalReceivedListeners) {
            if (l == listener) {
                return;
            }
        }
        minFrameIntervalReceivedListeners.add(listener);
    }

    public void deregisterMinFrameIntervalListener(Listener listener) {
        if (null != listener) {
            minFrameIntervalReceivedListeners.remove(listener);
        }
    }

    public void registerFrameInfoListener(Listener listener) {
        if (null == listener) {
            return;
        }
        for (Listener l : frameInfoReceivedListener) {
            if (l == listener) {
                return;
            }
        }
        frameInfoReceivedListener.add(listener);
    }

    public void deregisterFrameInfoListener(Listener listener) {
        if (null != listener) {
            frameInfoReceivedListener.remove(listener);
        }
    }

    /**
     * The get and set methods return a status code, which the read and write methods pass to
     * handleReturnCode. The data itself comes back through the callback methods above.
     */
    protected native int isCompatible(int protocolHandle, int endpointNumber);

    protected native void setCallbackDataFrame();

    protected native void setCallbackDeviceInfo();

    protected native void setCallbackFrameFormat();

    protected native void setCallbackChirpDuration();

    protected native void setCallbackDriverVersion();

    protected native void setCallbackTemperature();

    protected native void setCallbackMinFrameInterval();
    
    protected native void setCallbackTxPower();
    
    protected native int getFrameData(int protocolHandle, int endpointNumber, boolean trigger);

    protected native int setAutomaticFrameTrigger(int protocolHandle, int endpointNumber, int interval_us);

    protected native int getDeviceInfo(int protocolHandle, int endpointNumber);

    protected native int getFrameFormat(int protocolHandle, int endpointNumber);

    protected native int setFrameFormat(int protocolHandle, int endpointNumber, FrameFormat frameFormat);

    protected native int getChirpDuration(int protocolHandle, int endpointNumber);

    protected native int getDriverVersion(int protocolHandle, int endpointNumber);
    
    protected native int getMinFrameInterval(int protocolHandle, int endpointNumber);

    protected native int getTxPower(int protocolHandle, int endpointNumber, int ant);

    protected native int getTemperature(int protocolHandle, int endpointNumber, int sensorId);
}
