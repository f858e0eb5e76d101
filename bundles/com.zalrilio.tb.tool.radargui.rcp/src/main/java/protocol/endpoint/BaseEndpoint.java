package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;

import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.XMLParserUtils;
import protocol.base.DeviceInfo;
import protocol.base.DriverVersion;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.FirmwareVersionInformation;
import protocol.base.enums.EndpointType;
import protocol.endpoint.callback.IBaseEndpointCallback;
import protocol.exceptions.ProtocolException;

/**
 * Device BaseEndpoint class. This class provides access to device Base config data.
 */
public class BaseEndpoint extends Endpoint implements IBaseEndpointCallback {

    /**
     * These names are used as XML element names both when saving and when loading. Changing one
     * makes earlier saved files load without that value.
     */
    public static String CHIRP_DURATION_NS = "chirpDuration_ns";
    public static String TX_POWER = "txPower";
    public static String MIN_FRAME_INTERVAL = "minFrameInterval_us";

    /** Device information */
    protected DeviceInfo deviceInfo = null;

    /** Current frame format shown in gui */
    protected FrameFormat frameFormat = new FrameFormat();
    /** Frame format ready to be sent to the device */
    protected FrameFormat submitFrameFormat  = new FrameFormat();
    /** Number of shapes */
    public int NUMBER_OF_SHAPES = 4;
    /** Frame format list in bgt radar, frameFormats.length = numOfShapes * 2 */
    protected FrameFormat frameFormats[] = new FrameFormat[2 * NUMBER_OF_SHAPES];
    /** Frame format list ready to sent to bgt, submitFrameFormats.length = numOfShapes * 2 */
    protected FrameFormat submitFrameFormats[] = new FrameFormat[2 * NUMBER_OF_SHAPES];
    /** Initialize with normal shape 0 */
    protected int currentFrameFormat = 0;

    /** Driver version */
    protected DriverVersion driverVersion = null;

    /** Chirp duration in ns. */
    protected int chirpDuration_ns = 0;

    /** Single TX power in dBm. A value of '-1' indicates 'disabled'.*/
    protected double txPower = -1;

    /** Last received MAC frame data. */
    protected FrameInfo frameInfo = null;
    /** Shortest time between the start of two frames in microseconds. */
    protected int minFrameInterval_us = 100000;

    /** Frame info listeners */
    protected CopyOnWriteArrayList<Listener> frameInfoReceivedListener = new CopyOnWriteArrayList<Listener>();

    /** Frame format listeners */
    protected CopyOnWriteArrayList<Listener> frameFormatReceivedListener = new CopyOnWriteArrayList<Listener>();

    /**
     * These listeners cover the whole per-shape array and are notified with submitFrameFormats
     * after each per-shape frame format callback.
     */
    protected CopyOnWriteArrayList<Listener> frameFormatsReceivedListener = new CopyOnWriteArrayList<Listener>();

    /** Chirp duration data received listeners */
    protected CopyOnWriteArrayList<Listener> chirpDurationReceivedListeners = new CopyOnWriteArrayList<Listener>();

    /** Temperature info received listeners */
    protected CopyOnWriteArrayList<Listener> tempRecievedListeners = new CopyOnWriteArrayList<Listener>();

    /** Min frame interval received listeners */
    protected CopyOnWriteArrayList<Listener> minFrameIntervalReceivedListeners = new CopyOnWriteArrayList<Listener>();

    /** Tx power info received listeners */
    protected CopyOnWriteArrayList<Listener> txPowerReceivedListeners = new CopyOnWriteArrayList<Listener>();

    /** Antennas info received listeners */
    protected CopyOnWriteArrayList<Listener> antennasReceivedListener = new CopyOnWriteArrayList<Listener>();

    /** Task responsible for updating TxPower|Temperature info on device */
    private UpdateTemperatureTxPowerTask updateTemperatureTxPowerTask;

    /** Timer used to run the updateTemperatureTxPowerTask */
    private Timer updateTemperatureTxPowerTaskTimer = new Timer("Temperature and TxPower Monitoring Timer on 1s");

    /** Period of the temperature and tx power polling in ms */
    private final int TEMPERATURE_TXPOWER_CHECK_RATE = 1000;

    public BaseEndpoint(ProtocolDevice device, int endpointID) {
        super(device, endpointID);
    }

    @Override
    public String getName() {
        return BaseEndpoint.class.getSimpleName();
    }

    @Override
    public int isCompatible() {
        int result = -1;

        // Every native call holds the monitor of the UsbComProtocol singleton, which the callbacks
        // below also take. Java monitors are reentrant, so a callback arriving on the same thread
        // during a native call can take the lock again.
        synchronized (UsbComProtocol.getInstance()) {
            result = isCompatible(this.protocolHandle, this.endpointNumber);
        }

        return result;
    }

    @Override
    public boolean initialize() {
        // build a blank minimal frame format for initialization
        for (int i = 0; i< 2 * NUMBER_OF_SHAPES; i++)
            this.submitFrameFormats[i] = new FrameFormat();

        // The callback is registered before polling starts, since the first poll is queued
        // immediately.
        protocol.registerBaseCallback(this);

        this.scheduleUpdateTemperatureTask();

        return true;
    }

    @Override
    public void deinitialize() {
        protocol.deregisterBaseCallback();

        this.cancleUpdateTemperatureTask();
    }

    /**
     * Only entry 0 is taken from the user defaults, field by field, so its other fields keep their
     * values. initialize() must have run first so that entry 0 is not null.
     */
    public void initializeForStandardMode(){
        FrameFormat defaultFormat = UserSettingsManager.getInstance().getDefaultFrameFormat();
        submitFrameFormats[0].numChirpsPerFrame = defaultFormat.numChirpsPerFrame;
        submitFrameFormats[0].numSamplesPerChirp = defaultFormat.numSamplesPerChirp;
        submitFrameFormats[0].rxMask = defaultFormat.rxMask;
        submitFrameFormats[0].signalPart = defaultFormat.signalPart;
    }

    @Override
    public Node toXmlNode(Document doc) {
        Element e = doc.createElement(getName());
        e.appendChild(deviceInfo.toXmlNode(doc));
        // BGT61TRXX devices save all eight entries, indexed 0 to 7; other devices save the single
        // format. deviceInfo, driverVersion and, in the first branch, every frameFormats entry
        // must be set before saving.
        if (this.device.hasEndpoint(EndpointType.BGT61TRXX)){
            for(int i = 0; i < 2* NUMBER_OF_SHAPES; i++){
                e.appendChild(frameFormats[i].toXmlNode(doc,i));
            }
        }else{
            e.appendChild(frameFormat.toXmlNode(doc));
        }

        e.appendChild(driverVersion.toXmlNode(doc));
        e.appendChild(XMLParserUtils.createNodeWithText(doc, CHIRP_DURATION_NS, Integer.toString(chirpDuration_ns)));
        // txPower is held in dBm but saved multiplied by 1000, because loadFromXmlNode passes the
        // stored text to updateTxPower, which divides by 1000. For example, 12.5 dBm is saved as
        // 12500.0 and reads back as 12.5, and the disabled value -1 is saved as -1000.0 and reads
        // back as -1.
        e.appendChild(XMLParserUtils.createNodeWithText(doc, TX_POWER, Double.toString(txPower * 1000)));
        e.appendChild(XMLParserUtils.createNodeWithText(doc, MIN_FRAME_INTERVAL, Integer.toString(minFrameInterval_us)));
        return e;
    }

    @Override
    public void loadFromXmlNode(Node baseNode) {
        NodeList children = baseNode.getChildNodes();
        for (int j = 0; j < children.getLength(); j++) {
            Node n = children.item(j);

            // Whitespace text and comments between elements are skipped.
            if (n.getNodeType() != Node.ELEMENT_NODE){
                continue;
            }

            // The bound 8 equals 2 * NUMBER_OF_SHAPES only while that field keeps its initial
            // value 4, which also sized both arrays at construction. Elements named FrameFormat0
            // to FrameFormat7 fill the matching index. The unindexed FrameFormat name never
            // matches here and is handled by the branch below.
            for (int i = 0; i < 8; i++) {
                if (n.getNodeName().equals(FrameFormat.class.getSimpleName() + i)) {
                    frameFormats[i] = new FrameFormat();
                    frameFormats[i].loadFromXmlNode(n);
                    submitFrameFormats[i] = new FrameFormat();
                    // The pending entry gets its own object loaded with the same values. Edits to
                    // it therefore leave frameFormats[i] unchanged, and writeFrameFormatsToDevice
                    // can still see which entries differ. Indexed entries load without notifying
                    // any listener.
                    submitFrameFormats[i].loadValues(frameFormats[i]);
                }
            }

            if (n.getNodeName().equals(DeviceInfo.class.getSimpleName())){
                deviceInfo = new DeviceInfo();
                deviceInfo.loadFromXmlNode(n);
                // Loading goes through the update methods, so listeners fire just as for data
                // received from the device.
                this.updateDeviceInfo(deviceInfo);
            }else if(n.getNodeName().equals(FrameFormat.class.getSimpleName())){
                frameFormat = new FrameFormat();
                frameFormat.loadFromXmlNode(n);
                this.updateFrameFormat(frameFormat);
            }else if(n.getNodeName().equals(DriverVersion.class.getSimpleName())){
                driverVersion = new DriverVersion();
                driverVersion.loadFromXmlNode(n);
                this.updateDriverVersion(driverVersion);
            }else if(n.getNodeName().equals(CHIRP_DURATION_NS)){
                // The text must parse as a plain integer. Anything else, including surrounding
                // whitespace, throws NumberFormatException and stops the load.
                this.updateChirpDuration(Integer.valueOf(n.getTextContent()));
            }else if(n.getNodeName().equals(TX_POWER)){
                this.updateTxPower(Double.valueOf(n.getTextContent()));
            }else if(n.getNodeName().equals(MIN_FRAME_INTERVAL)){
                this.updateMinFrameInterval(Integer.valueOf(n.getTextContent()));
            }
        }
    }

    /**
     * Reads out the device information from the sensor. <br>
     * If a device is connected, the hardware is addressed.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int readDeviceInfoFromDevice() throws ProtocolException{
        int result = 0;

        // A negative handle means there is no connection: nothing is sent and 0 is returned.
        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.getDeviceInfo(this.protocolHandle, this.endpointNumber);
            }

            // The anonymous class yields the name of the enclosing method, here
            // readDeviceInfoFromDevice, for error reporting.
            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
        }

        return result;
    }

    /**
     * Returns the device information read out from the sensor. <br>
     * If a device is connected, readDeviceInfoFromDevice() should be called at first.
     *
     * @return Device information
     */
    public DeviceInfo getDeviceInfo(){
        return this.deviceInfo;
    }

    /**
     * Stores the received device information.
     *
     * @param deviceInfo Device information
     */
    protected void updateDeviceInfo(DeviceInfo deviceInfo){
        this.deviceInfo = deviceInfo;
    }

    /**
     * Reads out the frame format from the sensor.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int readFrameFormatFromDevice() throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.getFrameFormat(this.protocolHandle, this.endpointNumber);
            }

            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
        }

        return result;
    }

    /**
     * Reads out the frame format for all shapes from the sensor.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int readAllFrameFormatsFromDevice() throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            for(int i = 0; i < 2*NUMBER_OF_SHAPES; i++) {
                synchronized (UsbComProtocol.getInstance()) {
                    // Flat index i holds two entries per shape: the shape is i / 2 and the second
                    // argument is i % 2, so i = 5 selects shape 2 with 1. Selecting and reading
                    // share one lock, so no other protocol call can run between them.
                    device.writeShapeToConfigure(i / 2, i % 2);
                    result = this.getFrameFormat(this.protocolHandle, this.endpointNumber);
                }
                handleReturnCode(result, new Object() {
                }.getClass().getEnclosingMethod().getName());
            }
            // This returns 0 whether or not a device is connected. Errors for each entry surface
            // only through handleReturnCode.
            return 0;
        }else {
            return 0;
        }
    }

    /**
     * Returns the frame format read out from the sensor. <br>
     * If a device is connected, readFrameFormatFromDevice() should be called at first.
     *
     * @return The frame format
     */
    public FrameFormat getFrameFormat(){
        // This returns the pending format, not the last received one. Changes made to the returned
        // object are what writeFrameFormatToDevice sends.
        return this.submitFrameFormat;
    }

    public void setFrameFormat(FrameFormat definition) {
        // The given object itself becomes the pending format and is compared against frameFormat
        // on the next write.
        this.submitFrameFormat = definition;
    }

    /**
     * Store the received frame format in the FrameFormat data structure.
     *
     * @param frameFormat Frame format
     */
    protected void updateFrameFormat(FrameFormat frameFormat){
        this.frameFormat = frameFormat;
        // The pending format is a new object, not the received reference. Edits made through
        // getFrameFormat() therefore do not reach frameFormat, and writeFrameFormatToDevice can
        // tell whether anything changed. Right after a device report both compare equal, so
        // nothing is pending.
        this.submitFrameFormat = new FrameFormat(frameFormat);

        this.notifyRegisteredListeners(this.frameFormatReceivedListener, frameFormat);
    }

    /**
     * Sends the frame format already set with setFrameFormat() to the hardware. <br>
     * If a device is connected, the hardware is addressed.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int writeFrameFormatToDevice() throws ProtocolException{
        int result = 0;

        // if the current frame format is the same as the to-be-written frame format, nothing needs to be written
        if (this.submitFrameFormat.equals(this.frameFormat))
            return result;

        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.setFrameFormat(this.protocolHandle, this.endpointNumber, this.submitFrameFormat);
            }

            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
        }

        return result;
    }

    /**
     * Sends the frame formats already set with setFrameFormat() to the hardware. <br>
     * If a device is connected, the hardware is addressed.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int writeFrameFormatsToDevice() throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            for(int i = 0; i < 2 * NUMBER_OF_SHAPES; i++) {
                // Only entries that differ from the last received state are sent. result keeps the
                // code of the last write and stays 0 when no entry differs.
                if (!submitFrameFormats[i].equals(frameFormats[i])){
                    synchronized (UsbComProtocol.getInstance()) {
                        device.writeShapeToConfigure(i/2, i%2);
                        result = this.setFrameFormat(this.protocolHandle, this.endpointNumber, submitFrameFormats[i]);
                    }
                    handleReturnCode(result, new Object(){}.getClass().getEnclosingMethod().getName());
                }
            }

            return result;
        } else
            return result;
    }

    /**
     * Sends the frame format at the given index to the hardware if it differs from the one in the device. <br>
     * If a device is connected, the hardware is addressed.
     * */
    public int writeStandardModeFrameFormatToDevice(int shape) throws ProtocolException{
        int result = 0;

        // shape is the flat index into both arrays, from 0 to 2 * NUMBER_OF_SHAPES - 1, not a
        // shape number. shape / 2 and shape % 2 select it as in readAllFrameFormatsFromDevice.
        // Nothing is sent when the entry matches the received one.
        if ((this.protocolHandle >= 0) && (!submitFrameFormats[shape].equals(frameFormats[shape]))){
            synchronized (UsbComProtocol.getInstance()) {
                device.writeShapeToConfigure(shape/2, shape%2);
                result = this.setFrameFormat(this.protocolHandle, this.endpointNumber, submitFrameFormats[shape]);
            }
            handleReturnCode(result, new Object(){}.getClass().getEnclosingMethod().getName());
        }
        return result;
    }

    /**
     * Reads out the chirp duration from the sensor. <br>
     * If a device is connected, the hardware is addressed.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int readChirpDurationFromDevice() throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.getChirpDuration(this.protocolHandle, this.endpointNumber);
            }

            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
        }

        return result;
    }

    /**
     * Returns the chirp duration read out from the sensor. <br>
     * If a device is connected, readChirpDurationFromDevice() should be called at first.
     *
     * @return Chirp duration in ns
     */
    public int getChirpDuration(){
        return this.chirpDuration_ns;
    }
    /**
     * Stores the received chirp duration in the chirpDuration_ns data structure.
     *
     * @param chirpDuration Chirp duration in ns.
     */
    protected void updateChirpDuration(int chirpDuration){
        this.chirpDuration_ns = chirpDuration;

        this.notifyRegisteredListeners(this.chirpDurationReceivedListeners, chirpDuration);
    }


    /**
     * Returns the transmit power read out from the sensor. <br>
     * If a device is connected, readTxPowerFromDevice() should be called at first.
     *
     * @return Transmit power in dBm. A value of '-1' indicates 'disabled'.
     */
    public double getTxPower(int antenna){
        // antenna is not used; a single value is kept for all antennas.
        return this.txPower;
    }

    /**
     * Reads out the TX power value from the sensor. Errors are ignored. <br>
     * If a device is connected, the hardware is addressed.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int readTxPowerFromDevice(int antenna) throws ProtocolException {
        int result = 0;

        if (this.protocolHandle >= 0) {
            // Every exception, including a ProtocolException from handleReturnCode, is caught
            // here. This method therefore never throws an exception and returns the device return
            // code as read.
            try{
            synchronized (UsbComProtocol.getInstance()) {
                LoggerUtils.getInstance().log(Level.INFO, "tx read");
                result = this.getTxPower(this.protocolHandle, this.endpointNumber, antenna);
            }

            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
            }catch(Exception e){
                //Nothing
            }
        }

        return result;
    }



    /**
     * Stores the received TX power value and notifies the listeners.
     *
     * @param txPower Transmit power in 0.001 dBm.
     */
    protected void updateTxPower(double txPower){
        // The raw value is in 0.001 dBm, so 4500 becomes 4.5 dBm. Listeners only ever receive the
        // converted value.
        this.txPower = txPower / 1000;

        this.notifyRegisteredListeners(this.txPowerReceivedListeners, this.txPower);
    }

    /**
     * Reads out the MAC frame data from the sensor. <br>
     * If a device is connected, the hardware is addressed.
     *
     * @param wait Wait for reception of new frame data
     * @return Return code
     * @throws ProtocolException
     */
    public int readFrameInfoFromDevice(boolean wait) throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.getFrameData(this.protocolHandle, this.endpointNumber, wait);
            }

            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
        }

        return result;
    }

    /**
     * Returns the last received MAC frame data.
     *
     * @return Frame data
     */
    public FrameInfo getFrameInfo(){
        return this.frameInfo;
    }

    /**
     * Store the received frame info in the FrameInfo data structure
     *
     * @param frameInfo Frame info
     */
    public void updateFrameInfo(FrameInfo frameInfo){
        this.frameInfo = frameInfo;

        this.notifyRegisteredListeners(this.frameInfoReceivedListener, frameInfo);
    }

    /**
     * Reads out the temperature of the given sensor. Errors are ignored.<br>
     * If a device is connected, the hardware is addressed.
     *
     * @param sensorId Temperature sensor number
     * @return Return code
     * @throws ProtocolException
     */
    public int readTemperatureFromDevice(int sensorId) throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            // As in readTxPowerFromDevice, every exception is caught and the raw return code is
            // returned.
            try{
            synchronized (UsbComProtocol.getInstance()) {
                LoggerUtils.getInstance().log(Level.INFO, "temp read");
                result = this.getTemperature(this.protocolHandle, this.endpointNumber, sensorId);
            }
            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
            }catch(Exception e){
                //Nothing
            }

        }

        return result;
    }

    /**
     * Notifies the temperature listeners about the received temperature.
     *
     * @param temperature Temperature in °C
     */
    protected void updateTemperature(float temperature){
        this.notifyRegisteredListeners(this.tempRecievedListeners, temperature);

    }

    /**
     * Schedules the UpdateTemperatureTxPowerTimer Task which will execute the readTemperatureFromDevice()
     * and readTxPowerFromDevice() methods at the TEMPERATURE_TXPOWER_CHECK_RATE rate.
     */
    private void scheduleUpdateTemperatureTask(){
        // An earlier task is cancelled first, so a repeated initialize() leaves only one polling
        // task on the timer.
        if(this.updateTemperatureTxPowerTask != null){
            this.updateTemperatureTxPowerTask.cancel();
        }

        this.updateTemperatureTxPowerTask = new UpdateTemperatureTxPowerTask();
        // The first poll is queued at once, then every 1000 ms. Because the rate is fixed, runs
        // that were delayed are made up back to back.
        this.updateTemperatureTxPowerTaskTimer.scheduleAtFixedRate(this.updateTemperatureTxPowerTask, 0, this.TEMPERATURE_TXPOWER_CHECK_RATE);
    }

    /**
     * Cancels the UpdateTemperatureTxPowerTimer Task which schedules the displaying of temperature and tx power.
     */
    private void cancleUpdateTemperatureTask(){
        if(this.updateTemperatureTxPowerTask != null){
            this.updateTemperatureTxPowerTask.cancel();
        }

        // Timer.cancel ends the timer thread for good, and any later schedule on this timer throws
        // IllegalStateException. initialize() therefore cannot run again on this instance after
        // deinitialize().
        this.updateTemperatureTxPowerTaskTimer.cancel();
    }

    /**
     * Reads out the Driver Version from the sensor. <br>
     * If a device is connected, the hardware is addressed.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int readDriverVersionFromDevice() throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.getDriverVersion(this.protocolHandle, this.endpointNumber);
            }

            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
        }

        return result;
    }

    /**
     * Returns the Driver Version read out from the sensor. <br>
     * If a device is connected, readDriverVersionFromDevice() should be called at first.
     *
     * @return Driver Version
     */
    public DriverVersion getDriverVersion(){
        return this.driverVersion;
    }

    /**
     * Store the received Driver Version in the DriverVersion data structure
     *
     * @param driverVersion
     */
    protected void updateDriverVersion(DriverVersion driverVersion){
        this.driverVersion = driverVersion;
    }

    /**
     * Reads out the minFrameInterval from the sensor. <br>
     * If a device is connected, the hardware is addressed.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int readMinFrameIntervalFromDevice() throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.getMinFrameInterval(this.protocolHandle, this.endpointNumber);
            }

            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
        }

        return result;
    }

    /**
     * Returns the minFrameInterval read out from the sensor. <br>
     * If a device is connected, readMinFrameIntervalFromDevice() should be called at first.
     *
     * @return minFrameInterval in us
     */
    /** Frame format the device reported (the one in use) */
    public FrameFormat getDeviceFrameFormat(){
        return this.frameFormat;
    }

    /** Per shape frame formats of a BGT radar */
    public FrameFormat[] getDeviceFrameFormats(){
        return getFrameFormats();
    }

    public int getRxMask(){
        return frameFormat.rxMask;
    }

    /** Firmware of a base endpoint device is identified by its driver version; null before it arrived */
    public FirmwareVersionInformation getFirmwareVersionInformation(){
        return driverVersion == null ? null : new FirmwareVersionInformation(driverVersion.toString(), driverVersion);
    }

    /**
     * The endpoint keeps one TX power for all shapes and antennas.
     */
    public double getTxPower(int shapeAndRamp, int antenna){
        return getTxPower(antenna);
    }

    public int readAllBgtTxPowersFromDevice(int antenna) throws ProtocolException{
        return readTxPowerFromDevice(antenna);
    }

    public void setAllAntennaMasks(int mask){
        setAntennaMask(mask);
    }

    /** Sets the pending RX mask of one shape-and-ramp slot */
    public void setAntennaMask(int shapeAndRamp, int mask){
        submitFrameFormats[shapeAndRamp].rxMask = mask;
    }

    /**
     * Selects the shape on the BGT60TRxx endpoint and sends its pending frame format if it differs
     * from the one in the device.
     */
    public int writeSpecificFrameFormatToDevice(int shapeAndRamp) throws ProtocolException{
        int result = 0;
        if ((this.protocolHandle >= 0) && (!submitFrameFormats[shapeAndRamp].equals(frameFormats[shapeAndRamp]))){
            synchronized (UsbComProtocol.getInstance()) {
                device.getBgt60trxxcEndpoint().writeShapeToConfigure(shapeAndRamp/2, shapeAndRamp%2);
                result = this.setFrameFormat(this.protocolHandle, this.endpointNumber, submitFrameFormats[shapeAndRamp]);
            }
            handleReturnCode(result, new Object(){}.getClass().getEnclosingMethod().getName());
        }
        return result;
    }

    /** Test mode values the device accepted last */
    protected double testModeAdcSampleRate = 1e3;
    protected int testModeTxMask = 0;
    protected int testModeRxMask = 0;
    protected int testModeFrequencyKhz = 60_000_000;
    protected int testModeTxPower = 15;
    protected int testModeNumberOfSamplesIndex = 0;

    public boolean isTestMode(){
        return testModeTxMask != 0 || testModeRxMask != 0;
    }

    public double getDeviceTestModeAdcSampleRate(){ return testModeAdcSampleRate; }
    public int getTestModeTxMask(){ return testModeTxMask; }
    public int getTestModeRxMask(){ return testModeRxMask; }
    public int getTestModeFrequencyKhz(){ return testModeFrequencyKhz; }
    public int getTestModeTxPower(){ return testModeTxPower; }
    public int getTestModeNumberOfSamplesIndex(){ return testModeNumberOfSamplesIndex; }

    /**
     * Switches the continuous wave test mode on (TX/RX masks not 0) or off and keeps the values once
     * the device accepted them.
     */
    public int writeTestMode(double adcSampleRate, int txMask, int rxMask, int frequencyKhz, int txPower, int numberOfSamplesIndex) throws ProtocolException{
        int result = 0;
        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.setTestMode(this.protocolHandle, this.endpointNumber, txMask, rxMask, frequencyKhz, txPower);
            }
            handleReturnCode(result, new Object(){}.getClass().getEnclosingMethod().getName());
            testModeAdcSampleRate = adcSampleRate;
            testModeTxMask = txMask;
            testModeRxMask = rxMask;
            testModeFrequencyKhz = frequencyKhz;
            testModeTxPower = txPower;
            testModeNumberOfSamplesIndex = numberOfSamplesIndex;
        }
        return result;
    }

    /** Sends the frame format the test mode runs with */
    public int writeTestModeFrameFormatToDevice(int numSamplesPerChirp, int numChirpsPerFrame, int rxMask, int signalPart) throws ProtocolException{
        FrameFormat format = new FrameFormat();
        format.numSamplesPerChirp = numSamplesPerChirp;
        format.numChirpsPerFrame = numChirpsPerFrame;
        format.rxMask = rxMask;
        format.signalPart = signalPart;
        setFrameFormat(format);
        return writeFrameFormatToDevice();
    }

    public int getMinFrameInterval(){
        return this.minFrameInterval_us;
    }

    /**
     * Stores the received minFrameInterval in the minFrameInterval data structure
     *
     * @param minFrameInterval_us
     */
    protected void updateMinFrameInterval(int minFrameInterval_us){
        this.minFrameInterval_us = minFrameInterval_us;

        this.notifyRegisteredListeners(this.minFrameIntervalReceivedListeners, minFrameInterval_us);
    }

    /**
     * Turns on or off the automatic triggering of frames.
     *
     * @return Return code
     * @throws ProtocolException
     */
    public int writeAutomaticFrameTriggerToDevice(int frameInterval_ns) throws ProtocolException{
        int result = 0;

        if (this.protocolHandle >= 0) {
            synchronized (UsbComProtocol.getInstance()) {
                result = this.setAutomaticFrameTrigger(this.protocolHandle, this.endpointNumber, frameInterval_ns);
            }

            handleReturnCode(result, new Object() {}.getClass().getEnclosingMethod().getName());
        }
        return result;
    }

    public int getNumberOfAntennas(){
        // This returns the raw rxMask of received slot 0, not a count of set bits, so a mask of
        // 0b0101 returns 5. frameFormats[0] is set only by a device callback or an XML load.
        return frameFormats[0].rxMask;
    }

    /* Callback methods */

    @Override
    public void callbackFrameInfo(int protocolHandle, int endpoint, FrameInfo frameInfo) {
        // Callbacks for a different protocol handle are logged and dropped.
        if (this.checkConnectionHandler(protocolHandle)) {
            synchronized (UsbComProtocol.getInstance()) {
                this.updateFrameInfo(frameInfo);
            }
        } else {
            logger.warning(("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName()));
        }
    }

    @Override
    public void callbackFrameFormat(int protocolHandle, int endpoint, FrameFormat format) {
        LoggerUtils.getInstance().log(Level.INFO, "JAVA: callbackFrameFormat sends: "+format);

        if (this.checkConnectionHandler(protocolHandle)) {
            synchronized (UsbComProtocol.getInstance()) {
                if (this.device.hasEndpoint(EndpointType.BGT61TRXX) || this.device.isBgt60trxx()){
                    // On BGT61TRXX and BGT60TRXX devices the received format is stored at the slot of the
                    // currently selected shape. The single-format state is then always refreshed
                    // from slot 0, whichever slot the callback filled.
                    updateNextFrameFormat(format);
                    updateFrameFormat(frameFormats[0]);
                }else {
                    updateFrameFormat(format);
                }
            }
        } else {
            logger.severe(("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName()));
        }
    }

    public FrameFormat[] getFrameFormats(){
        return this.submitFrameFormats;
    }
    /**
     * samples needs at least submitFrameFormats.length (8) entries, one per flat index. A shorter
     * array throws ArrayIndexOutOfBoundsException after the earlier entries have already been
     * written. initialize() must have filled the array first.
     */
    public void setNumSamplesPerChirp(int[] samples){
        for(int i = 0; i< submitFrameFormats.length; i++){
            submitFrameFormats[i].numSamplesPerChirp = samples[i];
        }
    }
    /**
     * The same indexing and length rule applies as in setNumSamplesPerChirp.
     */
    public void setShapeRxAntennas(int[] rxAntennas){
        for(int i = 0; i< submitFrameFormats.length; i++){
            submitFrameFormats[i].rxMask = rxAntennas[i];
        }
    }
    protected void updateNextFrameFormat(FrameFormat format){
        if (format == null) return;
        // The received object itself goes into frameFormats. The submitFrameFormats slot keeps its
        // own object and only takes over the values, so an array returned by getFrameFormats()
        // stays current. This requires initialize() to have filled submitFrameFormats.
        frameFormats[device.getSelectedShape()] = format;
        submitFrameFormats[device.getSelectedShape()].loadValues(format);
        UserSettingsManager.getInstance().initShapeRxAntennas(device.getSelectedShape(), submitFrameFormats[device.getSelectedShape()].rxMask);
        this.notifyRegisteredListeners(this.frameFormatsReceivedListener, submitFrameFormats);
        // Antenna listeners always receive the rxMask of slot 0, even when a different slot was
        // updated.
        this.notifyRegisteredListeners(this.antennasReceivedListener, frameFormats[0].rxMask);
    } 
    /**
     * One mask is applied to every entry of every shape. Only the pending formats change until
     * they are written.
     */
    public void setAntennaMask(int mask){
        for(FrameFormat submitFrameFormat : this.submitFrameFormats){
            submitFrameFormat.rxMask = mask;
        }
    }
    @Override
    public void callbackDeviceInfo(int protocolHandle, int endpoint, DeviceInfo deviceInfo) {
        LoggerUtils.getInstance().log(Level.INFO, "JAVA: callbackDeviceInfo sends: "+deviceInfo);

        if (this.checkConnectionHandler(protocolHandle)) {
            synchronized (UsbComProtocol.getInstance()) {
                this.updateDeviceInfo(deviceInfo);
            }
        } else {
            logger.severe(("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName()));
        }
    }

    @Override
    public void callbackDriverVersion(int protocolHandle, int endpoint, DriverVersion driverVersion) {
        LoggerUtils.getInstance().log(Level.INFO, "JAVA: callbackDriverVersion sends: "+driverVersion);

        if (this.checkConnectionHandler(protocolHandle)) {
            synchronized (UsbComProtocol.getInstance()) {
                this.updateDriverVersion(driverVersion);
            }
        } else {
            logger.severe(("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName()));
        }
    }

    @Override
    public void callbackChirpDuration(int protocolHandle, int endpoint, int chirpDuration_ns) {
        LoggerUtils.getInstance().log(Level.INFO, "JAVA: callbackChirpDuration sends: "+chirpDuration_ns);

        if (this.checkConnectionHandler(protocolHandle)) {
            synchronized (UsbComProtocol.getInstance()) {
                this.updateChirpDuration(chirpDuration_ns);
            }
        } else {
            logger.severe(("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName()));
        }
    }

    @Override
    public void callbackTemperature(int protocolHandle, int endpoint, int temp_sensor, int temperature_001c) {
        if (this.checkConnectionHandler(protocolHandle)) {
            synchronized (UsbComProtocol.getInstance()) {
                // The raw value is in 0.001 °C. Dividing by the float literal keeps the fraction,
                // so 25300 becomes 25.3 °C, where int division would give 25.
                this.updateTemperature(temperature_001c / 1000f);
            }
        } else {
            logger.severe(("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName()));
        }
    }
    @Override
    public void callbackTxPower(int protocolHandle, int endpoint, int antenna, int txpower)
    {
        if (this.checkConnectionHandler(protocolHandle)) {
            synchronized (UsbComProtocol.getInstance()) {
                // txpower arrives in 0.001 dBm and is scaled in updateTxPower.
                this.updateTxPower(txpower);
            }
        } else {
            logger.severe(("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName()));
        }
    }
    @Override
    public void callbackMinFrameInterval(int protocolHandle, int endpoint, int minframeinterval){
        LoggerUtils.getInstance().log(Level.INFO, "JAVA: callbackMinFrameInterval returns: "+minframeinterval);
        if (this.checkConnectionHandler(protocolHandle)) {

            synchronized (UsbComProtocol.getInstance()) {
                this.updateMinFrameInterval(minframeinterval);
            }
        } else {
            logger.severe(("Invalid protocol handle" + new Object() {}.getClass().getEnclosingMethod().getName()));
        }
    }

    /* Listener methods */

    public void registerTxPowerListener(Listener listener) {
        if(listener == null) {
            return;
        }

        // Duplicates are detected by identity and ignored, and null is ignored as well. The
        // copy-on-write lists let notification iterate while listeners are added or removed.
        for(Listener changeListener : this.txPowerReceivedListeners) {
            if(changeListener == listener) {
                return;
            }
        }

        this.txPowerReceivedListeners.add(listener);
    }

    public void deregisterTxPowerListener(Listener listener) {
        if(listener == null) {
            return;
        }

        this.txPowerReceivedListeners.remove(listener);
    }

    public void registerFrameFormatListener(Listener listener) {
        if(listener == null) {
            return;
        }

        for(Listener changeListener : this.frameFormatReceivedListener) {
            if(changeListener == listener) {
                return;
            }
        }

        this.frameFormatReceivedListener.add(listener);
    }

    public void deregisterFrameFormatListener(Listener listener) {
        if(listener == null) {
            return;
        }

        this.frameFormatReceivedListener.remove(listener);
    }
    public void registerAntennasReceivedListener(Listener listener){
        if(listener == null) {
            return;
        }

        for(Listener changeListener : this.antennasReceivedListener) {
            if(changeListener == listener) {
                return;
            }
        }

        this.antennasReceivedListener.add(listener);
    }
    public void deregisterAntennasReceivedListener(Listener listener) {
        if(listener == null) {
            return;
        }

        this.antennasReceivedListener.remove(listener);
    }

    public void registerFrameFormatsListener(Listener listener) {
        if(listener == null) {
            return;
        }

        for(Listener changeListener : this.frameFormatsReceivedListener) {
            if(changeListener == listener) {
                return;
            }
        }

        this.frameFormatsReceivedListener.add(listener);
    }

    public void deregisterFrameFormatsListener(Listener listener) {
        if(listener == null) {
            return;
        }

        this.frameFormatsReceivedListener.remove(listener);
    }
    public void registerChirpDurationListener(Listener listener) {
        if(listener == null) {
            return;
        }

        for(Listener changeListener : this.chirpDurationReceivedListeners) {
            if(changeListener == listener) {
                return;
            }
        }

        this.chirpDurationReceivedListeners.add(listener);
    }

    public void deregisterChirpDurationListener(Listener listener) {
        if(listener == null) {
            return;
        }

        this.chirpDurationReceivedListeners.remove(listener);
    }

    public void registerTemperatureListener(Listener listener) {
        if(listener == null) {
            return;
        }

        for(Listener changeListener : this.tempRecievedListeners) {
            if(changeListener == listener) {
                return;
            }
        }
        this.tempRecievedListeners.add(listener);
    }

    public void deregisterTemperatureListener(Listener listener) {
        if(listener == null) {
            return;
        }

        this.tempRecievedListeners.remove(listener);
    }

    public void registerMinFrameIntervalListener(Listener listener) {
        if(listener == null) {
            return;
        }

        for(Listener changeListener : this.minFrameIntervalReceivedListeners) {
            if(changeListener == listener) {
                return;
            }
        }
        this.minFrameIntervalReceivedListeners.add(listener);
    }

    public void deregisterMinFrameIntervalListener(Listener listener) {
        if(listener == null) {
            return;
        }

        this.minFrameIntervalReceivedListeners.remove(listener);
    }

    public void registerFrameInfoListener(Listener listener) {
        if(listener == null) {
            return;
        }

        for(Listener changeListener : this.frameInfoReceivedListener) {
            if(changeListener == listener) {
                return;
            }
        }

        this.frameInfoReceivedListener.add(listener);
    }

    public void deregisterFrameInfoListener(Listener listener) {
        if(listener == null) {
            return;
        }

        this.frameInfoReceivedListener.remove(listener);
    }


    /* JNI Methods */

    protected native int isCompatible(int protocolHandle, int number);

    protected native void setCallbackDataFrame();

    protected native void setCallbackDeviceInfo();

    protected native void setCallbackFrameFormat();

    protected native void setCallbackChirpDuration();

    protected native void setCallbackDriverVersion();

    protected native void setCallbackTemperature();

    protected native void setCallbackMinFrameInterval();
    protected native void setCallbackTxPower();

    protected native int getFrameData(int protocolHandle, int number, boolean wait);

    protected native int setAutomaticFrameTrigger(int protocolHandle, int number, int frameInterval_ns);

    protected native int getDeviceInfo(int protocolHandle, int number);

    protected native int getFrameFormat(int protocolHandle, int number);

    protected native int setFrameFormat(int protocolHandle, int number, FrameFormat format);

    protected native int getChirpDuration(int protocolHandle, int number);

    protected native int getDriverVersion(int protocolHandle, int number);

    protected native int getMinFrameInterval(int protocolHandle, int number);

    protected native int getTxPower(int protocolHandle, int number, int antenna);

    protected native int getTemperature(int protocolHandle, int number, int sensorId);

    /** BGT60 continuous wave test mode; TX and RX masks of 0 switch it off */
    protected native int setTestMode(int protocolHandle, int number, int txMask, int rxMask, int frequency_kHz, int txPower);


    /**
     * Class used by the updateTemperatureTxPowerTaskTimer in order to schedule the querying of the temperature
     * and the TxPower information from the device at a constant rate.
     */
    private class UpdateTemperatureTxPowerTask extends TimerTask {

        @Override
        public void run() {
            LoggerUtils.getInstance().log(Level.INFO, "read run");
            // The timer thread only posts the work. The reads run later on the SWT UI thread of
            // the default display, and block that thread while the native calls run.
            Display.getDefault().asyncExec(new Runnable() {
                @Override
                public  void run() {
                    try {
                        // The lock is held across both reads, so no other protocol call runs
                        // between them.
                        synchronized (UsbComProtocol.getInstance()){
                            UsbComProtocol usbc = UsbComProtocol.getInstance();
                            // Nothing is read while disconnected or while recording, but the timer
                            // keeps firing and logging every second.
                            if (usbc.isConnected() && !UserSettingsManager.getInstance().isRecording()) {
                                // Only temperature sensor 0 and antenna 0 are polled.
                                BaseEndpoint.this.readTemperatureFromDevice(0);
                                BaseEndpoint.this.readTxPowerFromDevice(0);
                            }
                        }
                    } catch (ProtocolException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }
}
