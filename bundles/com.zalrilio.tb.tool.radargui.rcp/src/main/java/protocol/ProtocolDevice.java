package protocol;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.Bgt60Processor;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.utils.LoggerUtils;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.base.EndpointInfo;
import protocol.base.enums.EndpointType;
import protocol.endpoint.AdcxmcEndpoint;
import protocol.endpoint.BGT60TR24BEndpoint;
import protocol.endpoint.BGT61TRxxEndpoint;
import protocol.endpoint.BGT6xEndpoint;
import protocol.endpoint.BaseEndpoint;
import protocol.endpoint.CalibrationEndpoint;
import protocol.endpoint.DopplerEndpoint;
import protocol.endpoint.Endpoint;
import protocol.endpoint.FiveGEndpoint;
import protocol.endpoint.FiveGEvbEndpoint;
import protocol.endpoint.FmcwEndpoint;
import protocol.endpoint.IXmlable;
import protocol.endpoint.IndustrialEndpoint;
import protocol.endpoint.JniRadarSdk;
import protocol.endpoint.PositionToGoEndpoint;
import protocol.endpoint.SmartMicEndpoint;
import protocol.endpoint.TargetDetectionEndpoint;
import com.zalrilio.tb.tool.radargui.rcp.Constants;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import protocol.base.DeviceInfo;
import protocol.base.FrameFormat;
import protocol.endpoint.BGT60LTR11Endpoint;
import protocol.endpoint.BGT60TRxxEndpoint;
import protocol.endpoint.DeviceStatusEndpoint;
import protocol.endpoint.S2glpFmcwEndpoint;
import protocol.endpoint.SpuEndpoint;
import protocol.endpoint.TjbaEndpoint;
import protocol.endpoint.TjpuEndpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * Implementation of protocol associated with a device. A device contains
 * multiple endpoints, defined by the protocol. If these endpoints are required
 * by the device, they can be added to <code>endpointList</code>.
 */
public class ProtocolDevice implements IXmlable {
    /** Application logger */
    protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

    /** Device name */
    protected String name = "Device";

    /** Protocol handle. */
    protected int protocolHandle = -1;

    /*********************************/
    /* Protocol commands instances */
    /***********************************/

    /** Base protocol commands endpoint. */
    protected BaseEndpoint baseEndpoint = null;

    /** Target detection protocol commands endpoint. */
    protected TargetDetectionEndpoint targetEndpoint = null;

    /** Doppler protocol commands endpoint. */
    protected DopplerEndpoint dopplerEndpoint = null;

    /** FMCW protocol commands endpoint. */
    protected FmcwEndpoint fmcwEndpoint = null;

    /** ADCXMC protocol commands endpoint. */
    protected AdcxmcEndpoint adcxmcEndpoint = null;

    /** SmartMic protocol commands endpoint. */
    protected SmartMicEndpoint smartMicEndpoint = null;

    /** Calibration protocol commands endpoint. */
    protected CalibrationEndpoint calibrationEndpoint = null;

    /** 5G protocol commands endpoint. */
    protected FiveGEndpoint fiveGEndpoint = null;

    /** 5G EVB protocol commands endpoint. */
    protected FiveGEvbEndpoint fiveGEvbEndpoint = null;

    /** Industrial protocol commands endpoint. */
    protected IndustrialEndpoint industrialEndpoint = null;

    /** Position2Go protocol commands endpoint. */
    protected PositionToGoEndpoint positionToGoEndpoint = null;

    /** BGT6x protocol commands endpoint. */
    protected BGT6xEndpoint bgt6xEndpoint = null;

    /** BGT60TR24B protocol commands endpoint. */
    protected BGT60TR24BEndpoint bgt60tr24bbEndpoint = null;

    /** BGT61TRxx protocol commands endpoint. */
    protected BGT61TRxxEndpoint bgt61trxxcEndpoint = null;

    /** Generation B endpoints: BGT60TRxx, BGT60LTR11, SPU (Aurix board), device status, TJBA board, TJPU and TJSF shields. */
    protected BGT60TRxxEndpoint bgt60trxxcEndpoint = null;
    protected BGT60LTR11Endpoint ltr11Endpoint = null;
    protected SpuEndpoint spuEndpoint = null;
    protected DeviceStatusEndpoint deviceStatusEndpoint = null;
    protected TjbaEndpoint tjbaEndpoint = null;
    protected TjpuEndpoint tjpuEndpoint = null;
    protected S2glpFmcwEndpoint tjsfEndpoint = null;

    /**
     * Built by a field initializer, so it already exists when the constructor body below uses it.
     */
    protected JniRadarSdk radarSdk = new JniRadarSdk(this, -100);

    /** List of endpoints */
    protected ArrayList<Endpoint> endpointList = new ArrayList<Endpoint>();

    /**
     * ProtocolDevice constructor
     * @param protocolHandle protocol handle
     */
    public ProtocolDevice(int protocolHandle) {
        this.protocolHandle = protocolHandle;

        radarSdk.runPresenceSensing(4);
        System.out.println("Test Radar SDK: " + radarSdk.runPresenceSensing(4));
    }

    /**
     * Initialize the protocol device
     * @return true if initialization completed successfully, false otherwise.
     */
    public boolean initialize() {
        // Starts false, so an empty endpoint list makes initialize report failure.
        boolean success = false;

        LoggerUtils.getInstance().log(Level.INFO, "TIME_PROFILING Protocol device initialize endpoints start at - " + System.currentTimeMillis());
        // Endpoints initialize in the order they were added, and the first one that fails stops
        // the loop.
        for (int i = 0; i < endpointList.size(); i++) {
            success = endpointList.get(i).initialize();
            if (!success) {
                // A failure tears down every endpoint and empties the list, including endpoints
                // that already initialized, so a retry needs the endpoints added again.
                deinitialize();
                return success;
            }
        }
        // Logged only when every endpoint succeeded, so a failed run has a start entry but no end
        // entry.
        LoggerUtils.getInstance().log(Level.INFO, "TIME_PROFILING Protocol device initialize endpoints ends at - " + System.currentTimeMillis());


        return success;
    }

    /**
     * Deinitialize protocol device
     */
    public void deinitialize() {
        // Endpoints are deinitialized in list order. The typed fields such as baseEndpoint keep
        // their values, so hasEndpoint and the getters still return them after this.
        for (Endpoint endpoint : endpointList) {
            endpoint.deinitialize();
            endpoint = null;
        }

        // Clearing after the loop leaves the list unchanged while it is iterated, because removing
        // inside the for-each would throw ConcurrentModificationException.
        endpointList.clear();
    }

    /**
     * Retrieve the protocol handle.
     * @return the protocol handle.
     */
    public int getHandle() {
        return protocolHandle;
    }

    /**
     * Create an endpoint instance
     *
     * @param endpoint         endpoint information
     * @param ordinalNum           endpoint number
     * @return endpoint instance
     */
    public Endpoint addEndpoint(EndpointInfo endpoint, int ordinalNum) {
        // Endpoint numbers of zero or below create nothing and return null.
        if (ordinalNum > 0) {
            EndpointType type = EndpointType.getValue(endpoint.type);
            // Each case replaces its typed field, but the list keeps any earlier instance of the
            // same type. Adding a type twice leaves two entries to initialize and deinitialize,
            // while the getter returns only the newest.
            switch (type) {
                case BASE:
                    baseEndpoint = new BaseEndpoint(this, ordinalNum);
                    endpointList.add(baseEndpoint);
                    return baseEndpoint;
                case FMCW:
                    fmcwEndpoint = new FmcwEndpoint(this, ordinalNum);
                    endpointList.add(fmcwEndpoint);
                    return fmcwEndpoint;
                case DOPPLER:
                    dopplerEndpoint = new DopplerEndpoint(this, ordinalNum);
                    endpointList.add(dopplerEndpoint);
                    return dopplerEndpoint;
                case ADCXMC:
                    adcxmcEndpoint = new AdcxmcEndpoint(this, ordinalNum);
                    endpointList.add(adcxmcEndpoint);
                    return adcxmcEndpoint;
                case CALIBRATION:
                    calibrationEndpoint = new CalibrationEndpoint(this, ordinalNum);
                    endpointList.add(calibrationEndpoint);
                    return calibrationEndpoint;
                case TARGET:
                    targetEndpoint = new TargetDetectionEndpoint(this, ordinalNum);
                    endpointList.add(targetEndpoint);
                    return targetEndpoint;
                case SMARTMIC:
                    smartMicEndpoint = new SmartMicEndpoint(this, ordinalNum);
                    endpointList.add(smartMicEndpoint);
                    return smartMicEndpoint;
                case FIVEG:
                    fiveGEndpoint = new FiveGEndpoint(this, ordinalNum);
                    endpointList.add(fiveGEndpoint);
                    return fiveGEndpoint;
                case FIVEGEVB:
                    fiveGEvbEndpoint = new FiveGEvbEndpoint(this, ordinalNum);
                    endpointList.add(fiveGEvbEndpoint);
                    return fiveGEvbEndpoint;
                case POSITION2GO:
                    positionToGoEndpoint = new PositionToGoEndpoint(this, ordinalNum);
                    endpointList.add(positionToGoEndpoint);
                    return positionToGoEndpoint;
                case INDUSTRIAL:
                    industrialEndpoint = new IndustrialEndpoint(this, ordinalNum);
                    endpointList.add(industrialEndpoint);
                    return industrialEndpoint;
                case BGT6X:
                    bgt6xEndpoint = new BGT6xEndpoint(this, ordinalNum);
                    endpointList.add(bgt6xEndpoint);
                    return bgt6xEndpoint;
                case BGT60TR24B:
                    bgt60tr24bbEndpoint = new BGT60TR24BEndpoint(this, ordinalNum);
                    endpointList.add(bgt60tr24bbEndpoint);
                    return bgt60tr24bbEndpoint;
                case BGT61TRXX:
                    bgt61trxxcEndpoint = new BGT61TRxxEndpoint(this, ordinalNum);
                    endpointList.add(bgt61trxxcEndpoint);
                    return bgt61trxxcEndpoint;
                // Types without a case here fall through to return null and leave the list
                // untouched.
                default:
                    break;
            }
        }

        return null;
    }

    /**
     * Retrieve the base endpoint protocol commands instance.
     * @return base endpoint protocol commands instance.
     */
    public BaseEndpoint getBaseEndpoint() {
        return baseEndpoint;
    }

    /**
     * Retrieve the target detection endpoint protocol commands instance.
     * @return target detection endpoint protocol commands instance.
     */
    public TargetDetectionEndpoint getTargetDetectionEndpoint() {
        return targetEndpoint;
    }

    /**
     * Retrieve the doppler endpoint protocol commands instance.
     * @return doppler endpoint protocol commands instance.
     */
    public DopplerEndpoint getDopplerEndpoint() {
        return dopplerEndpoint;
    }

    /**
     * Retrieve the FMCW endpoint protocol commands instance.
     * @return FMCW endpoint protocol commands instance.
     */
    public FmcwEndpoint getFmcwEndpoint() {
        return fmcwEndpoint;
    }

    /**
     * Retrieve the ADCXMC endpoint protocol commands instance.
     * @return ADCXMC endpoint protocol commands instance.
     */
    public AdcxmcEndpoint getAdcxmcEndpoint() {
        return adcxmcEndpoint;
    }

    /**
     * Retrieve the SmartMic endpoint protocol commands instance.
     * @return SmartMic endpoint protocol commands instance.
     */
    public SmartMicEndpoint getSmartMicEndpoint() {
        return smartMicEndpoint;
    }

    /**
     * Retrieve the calibration endpoint protocol commands instance.
     * @return calibration endpoint protocol commands instance.
     */
    public CalibrationEndpoint getCalibrationEndpoint() {
        return calibrationEndpoint;
    }

    /**
     * Retrieve the 5G endpoint protocol commands instance.
     * @return 5G endpoint protocol commands instance.
     */
    public FiveGEndpoint getG5Endpoint() {
        return fiveGEndpoint;
    }

    /**
     * Retrieve the 5G EVB endpoint protocol commands instance.
     * @return 5G EVB endpoint protocol commands instance.
     */
    public FiveGEvbEndpoint getG5EvbEndpoint() {
        return fiveGEvbEndpoint;
    }

    /**
     * Retrieve the industrial endpoint protocol commands instance.
     * @return industrial endpoint protocol commands instance.
     */
    public IndustrialEndpoint getIndustrialEndpoint() {
        return industrialEndpoint;
    }

    /**
     * Retrieve the Position2Go endpoint protocol commands instance.
     * @return Position2Go endpoint protocol commands instance.
     */
    public PositionToGoEndpoint getPosition2GoEndpoint() {
        return positionToGoEndpoint;
    }

    /**
     * Retrieve the BGT6x endpoint protocol commands instance.
     * @return BGT6x endpoint protocol commands instance.
     */
    public BGT6xEndpoint getBgt6xEndpoint() {
        return bgt6xEndpoint;
    }

    /**
     * Retrieve the BGT60TR24B endpoint protocol commands instance.
     * @return BGT60TR24B endpoint protocol commands instance.
     */
    public BGT60TR24BEndpoint getBgt60tr24bbEndpoint() {
        return bgt60tr24bbEndpoint;
    }

    /**
     * Retrieve the BGT61TRxx endpoint protocol commands instance.
     * @return BGT61TRxx endpoint protocol commands instance.
     */
    public BGT61TRxxEndpoint getBgt61trxxcEndpoint() {
        return bgt61trxxcEndpoint;
    }

    public BGT60TRxxEndpoint getBgt60trxxcEndpoint() {
        return bgt60trxxcEndpoint;
    }

    /** Selects the shape to configure on the device's sequencer (BGT61TRxx, else BGT60TRxx endpoint) */
    public int writeShapeToConfigure(int shape, int downChirp) throws ProtocolException {
        return bgt61trxxcEndpoint != null ? bgt61trxxcEndpoint.writeShapeToConfigure(shape, downChirp)
                : bgt60trxxcEndpoint.writeShapeToConfigure(shape, downChirp);
    }

    /** Shape and chirp direction (2 * shape + down) the device's sequencer selected last */
    public int getSelectedShape() {
        return bgt61trxxcEndpoint != null ? bgt61trxxcEndpoint.getSelectedShape() : bgt60trxxcEndpoint.getSelectedShape();
    }

    /** Whether frames come from a sequencer (BGT61TRxx or BGT60TRxx endpoint) read in data slices */
    public boolean hasSequencer() {
        return bgt61trxxcEndpoint != null || bgt60trxxcEndpoint != null;
    }

    /** Sizes the frame buffers of the device's sequencer (BGT61TRxx, else BGT60TRxx endpoint) before it streams */
    public void updateSequenceParameters() {
        if (bgt61trxxcEndpoint != null)
            bgt61trxxcEndpoint.updateSequenceParameters();
        else
            bgt60trxxcEndpoint.updateSequenceParameters();
    }

    /** Restarts the frame positions of the device's sequencer */
    public void resetSequenceParameters() {
        if (bgt61trxxcEndpoint != null)
            bgt61trxxcEndpoint.resetSequenceParameters();
        else
            bgt60trxxcEndpoint.resetSequenceParameters();
    }

    public int writeEasyMode(int mode) throws ProtocolException {
        return bgt61trxxcEndpoint != null ? bgt61trxxcEndpoint.writeEasyMode(mode) : bgt60trxxcEndpoint.writeEasyMode(mode);
    }

    public int writeTriggerSequence() throws ProtocolException {
        return bgt61trxxcEndpoint != null ? bgt61trxxcEndpoint.writeTriggerSequence() : bgt60trxxcEndpoint.writeTriggerSequence();
    }

    public int writeStopAndResetSequence() throws ProtocolException {
        return bgt61trxxcEndpoint != null ? bgt61trxxcEndpoint.writeStopAndResetSequence()
                : bgt60trxxcEndpoint.writeStopAndResetSequence();
    }

    /** Reads the next data slice of the device's sequencer; full frames go to the processor */
    public int readNextDataSlice(boolean wait) throws ProtocolException {
        return bgt61trxxcEndpoint != null ? bgt61trxxcEndpoint.readNextDataSlice(wait) : bgt60trxxcEndpoint.readNextDataSlice(wait);
    }

    /** Frames the device's sequencer runs for (0 or less: no limit) */
    public int getSequenceFrameCount() {
        return bgt61trxxcEndpoint != null ? bgt61trxxcEndpoint.getFrameDefinition().num_frames
                : bgt60trxxcEndpoint.getFrameDefinition().num_frames;
    }

    public BGT60LTR11Endpoint getLt11Endpoint() {
        return ltr11Endpoint;
    }

    public SpuEndpoint getSpuEndpoint() {
        return spuEndpoint;
    }

    public TjbaEndpoint getTjbaEndpoint() {
        return tjbaEndpoint;
    }

    public TjpuEndpoint getTjpuEndpoint() {
        return tjpuEndpoint;
    }

    public S2glpFmcwEndpoint getTjsfEndpoint() {
        return tjsfEndpoint;
    }

    /** The state machine of a GUI device; a bare protocol device has none. */
    public StateMachine getStateMachine() {
        return null;
    }

    public boolean isBase() { return hasEndpoint(EndpointType.BASE); }
    public boolean isFmcw() { return hasEndpoint(EndpointType.FMCW); }
    public boolean isDoppler() { return hasEndpoint(EndpointType.DOPPLER); }
    public boolean isTarget() { return hasEndpoint(EndpointType.TARGET); }
    public boolean isBgt6x() { return hasEndpoint(EndpointType.BGT6X); }
    public boolean isBgt60trxx() { return hasEndpoint(EndpointType.BGT60TRXX); }
    public boolean isLt11() { return hasEndpoint(EndpointType.LTR11); }
    /** Boards with an Aurix host carry the signal processing unit (SPU) endpoint. */
    public boolean isAurix() { return hasEndpoint(EndpointType.SPU); }
    public boolean isTjba() { return hasEndpoint(EndpointType.TJBA); }
    public boolean isTjpu() { return hasEndpoint(EndpointType.TJPU); }
    public boolean isTjsf() { return hasEndpoint(EndpointType.TJSF); }
    /** Sense2GoL family: the TJPU (pulsed Doppler) and TJSF (Distance2GoL) shields. */
    public boolean isSense2Go() { return isTjpu() || isTjsf(); }
    /** Doppler without FMCW (Sense2GoL) or the pulsed Doppler shield. */
    public boolean isPureDoppler() { return (isDoppler() && !isFmcw()) || isTjpu(); }
    /** The base endpoint is in the BGT60 test mode (continuous wave). */
    public boolean isTestMode() { return isBase() && baseEndpoint.isTestMode(); }
    public boolean isPosition2Go() { return isBase() && isShortName(Constants.POSITION2GO_DEVICE); }
    public boolean isDistance2Go() { return isBase() && isShortName(Constants.DISTANCE2GO_DEVICE); }

    /**
     * Devices of the revised protocol report frames and settings through the base endpoint (the
     * TJFR shields do not).
     */
    public boolean revisit() {
        return isBase();
    }

    private boolean isShortName(String name) {
        DeviceInfo info = baseEndpoint.getDeviceInfo();
        return info != null && name.equals(info.shortName);
    }

    /** Device info of the endpoint that reports it: base endpoint, else the TJPU, TJSF or LTR11 endpoint. */
    public DeviceInfo getDeviceInfo() {
        if (isBase())
            return baseEndpoint.getDeviceInfo();
        if (isTjpu())
            return tjpuEndpoint.getDeviceInfo();
        if (isTjsf())
            return tjsfEndpoint.getDeviceInfo();
        if (isLt11())
            return ltr11Endpoint.getDeviceInfo();
        return null;
    }

    /** Frame format of the endpoint that reports frames, in the same order as getDeviceInfo. */
    public FrameFormat getFrameFormat() {
        if (isBase())
            return baseEndpoint.getFrameFormat();
        if (isTjpu())
            return tjpuEndpoint.getDeviceFrameFormat();
        if (isTjsf())
            return tjsfEndpoint.getDeviceFrameFormat();
        if (isLt11())
            return ltr11Endpoint.getDeviceFrameFormat();
        return null;
    }

    /**
     * Check if protocol device contains a specific endpoint.
     * @param type the expected endpoint type.
     * @return true if the device contains the expected endpoint, false otherwise.
     */
    public boolean hasEndpoint(EndpointType type) {
        boolean contains;
        // Presence means the typed field is set, not membership in endpointList. A null type
        // throws NullPointerException at the switch.
        switch (type) {
            case BASE:
                contains = (baseEndpoint != null) ? true : false;
                break;
            case FMCW:
                contains = (fmcwEndpoint != null) ? true : false;
                break;
            case DOPPLER:
                contains = (dopplerEndpoint != null) ? true : false;
                break;
            case ADCXMC:
                contains = (adcxmcEndpoint != null) ? true : false;
                break;
            case CALIBRATION:
                contains = (calibrationEndpoint != null) ? true : false;
                break;
            case TARGET:
                contains = (targetEndpoint != null) ? true : false;
                break;
            case SMARTMIC:
                contains = (smartMicEndpoint != null) ? true : false;
                break;
            case FIVEG:
                contains = (fiveGEndpoint != null) ? true : false;
                break;
            case FIVEGEVB:
                contains = (fiveGEvbEndpoint != null) ? true : false;
                break;
            case POSITION2GO:
                contains = (positionToGoEndpoint != null) ? true : false;
                break;
            case INDUSTRIAL:
                contains = (industrialEndpoint != null) ? true : false;
                break;
            case BGT6X:
                contains = (bgt6xEndpoint != null) ? true : false;
                break;
            case BGT60TR24B:
                contains = (bgt60tr24bbEndpoint != null) ? true : false;
                break;
            case BGT61TRXX:
                contains = (bgt61trxxcEndpoint != null) ? true : false;
                break;
            case BGT60TRXX:
                contains = bgt60trxxcEndpoint != null;
                break;
            case LTR11:
                contains = ltr11Endpoint != null;
                break;
            case SPU:
                contains = spuEndpoint != null;
                break;
            case DEVICE_STATUS:
                contains = deviceStatusEndpoint != null;
                break;
            case TJBA:
                contains = tjbaEndpoint != null;
                break;
            case TJPU:
                contains = tjpuEndpoint != null;
                break;
            case TJSF:
                contains = tjsfEndpoint != null;
                break;
            default:
                contains = false;
        }

        return contains;
    }

    /**
     * Retrieve the name of the endpoint with the given endpoint number
     *
     * @param endpointNumber the expected endpoint number
     * @return endpoint name or empty if it was not found
     */
    public String getEndpointName(int endpointNumber) {
        // The first endpoint with a matching number wins, and no match gives an empty string
        // rather than null.
        for (Endpoint endpoint : endpointList) {
            if (endpoint.getEndpointNumber() == endpointNumber) {
                return endpoint.getName();
            }
        }

        return "";
    }

    @Override
    public Node toXmlNode(Document doc) {
        // The root element takes the device name, and loadFromXmlNode only accepts a node with
        // that same name.
        Element root = doc.createElement(getName());

        // Children are written in this fixed order. Loading matches them by element name, so the
        // order does not matter when reading back.
        if (hasEndpoint(EndpointType.BASE)) {
            root.appendChild(getBaseEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.TARGET)) {
            root.appendChild(getTargetDetectionEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.DOPPLER)) {
            root.appendChild(getDopplerEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.FMCW)) {
            root.appendChild(getFmcwEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.ADCXMC)) {
            root.appendChild(getAdcxmcEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.SMARTMIC)) {
            root.appendChild(getSmartMicEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.FIVEG)) {
            root.appendChild(getG5Endpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.FIVEGEVB)) {
            root.appendChild(getG5EvbEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.CALIBRATION)) {
            root.appendChild(getCalibrationEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.INDUSTRIAL)) {
            root.appendChild(getIndustrialEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.POSITION2GO)) {
            root.appendChild(getPosition2GoEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.BGT6X)) {
            root.appendChild(getBgt6xEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.BGT60TR24B)) {
            root.appendChild(getBgt60tr24bbEndpoint().toXmlNode(doc));
        }

        if (hasEndpoint(EndpointType.BGT61TRXX)) {
            root.appendChild(getBgt61trxxcEndpoint().toXmlNode(doc));
        }

        return root;
    }

    @Override
    public void loadFromXmlNode(Node rootElement) {
        // A null node, or one named for another device, is ignored and leaves every endpoint as it
        // was.
        if (rootElement == null || !rootElement.getNodeName().equals(getName())) {
            return;
        }

        Node n;
        NodeList elements = rootElement.getChildNodes();
        for (int i = 0; i < elements.getLength(); i++) {
            n = elements.item(i);
            // Only element children count, so text and comment nodes such as whitespace between
            // elements are skipped.
            if (n.getNodeType() == Node.ELEMENT_NODE) {
                // Element names are the endpoint class simple names, so renaming a class stops
                // stored XML from loading that endpoint. Names that match no class are ignored.
                if (n.getNodeName().equals(BaseEndpoint.class.getSimpleName())) {
                    // The endpoint is created only if absent, so a repeated element loads again
                    // into the same instance.
                    createEnpoint(EndpointType.BASE);
                    getBaseEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(TargetDetectionEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.TARGET);
                    getTargetDetectionEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(DopplerEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.DOPPLER);
                    getDopplerEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(FmcwEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.FMCW);
                    getFmcwEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(AdcxmcEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.ADCXMC);
                    getAdcxmcEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(SmartMicEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.SMARTMIC);
                    getSmartMicEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(FiveGEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.FIVEG);
                    getG5Endpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(FiveGEvbEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.FIVEGEVB);
                    getG5EvbEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(CalibrationEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.CALIBRATION);
                    getCalibrationEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(IndustrialEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.INDUSTRIAL);
                    getIndustrialEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(PositionToGoEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.POSITION2GO);
                    getPosition2GoEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(BGT6xEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.BGT6X);
                    getBgt6xEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(BGT60TR24BEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.BGT60TR24B);
                    getBgt60tr24bbEndpoint().loadFromXmlNode(n);
                } else if (n.getNodeName().equals(BGT61TRxxEndpoint.class.getSimpleName())) {
                    createEnpoint(EndpointType.BGT61TRXX);
                    getBgt61trxxcEndpoint().loadFromXmlNode(n);
                }
            }
        }
    }

    /**
     * Check if the given endpoint type exists and create the endpoint instance if not exist
     *
     * @param type the expected endpoint type
     */
    protected void createEnpoint(EndpointType type) {
        // Existing endpoints are kept, so repeated calls add at most one endpoint per type.
        if (!hasEndpoint(type)) {
            // The enum ordinal serves as the endpoint number, and addEndpoint creates nothing for
            // numbers of zero or below.
            addEndpoint(new EndpointInfo(type), type.ordinal());
        }
    }

    /**
     * Notify registered listeners of the generated event
     * @param listenerList the list of listeners to be notified
     * @param data the data to provided with the event
     */
    protected void notifyRegisteredListeners(CopyOnWriteArrayList<Listener> listenerList, Object data) {
        // One Event object is shared by all listeners, so any change a listener makes to it is
        // seen by the listeners after it.
        Event e = new Event();

        e.data = data;

        // CopyOnWriteArrayList iterates a snapshot, so listeners may register or unregister during
        // notification without ConcurrentModificationException; such changes take effect from the
        // next notification. An exception thrown by a listener stops the remaining ones.
        for (Listener listener : listenerList) {
            listener.handleEvent(e);
        }
    }

    /**
     * Several values are handed on together as one Object[] in event.data.
     */
    protected void notifyRegisteredListeners(CopyOnWriteArrayList<Listener> listenerList, Object... data) {
        notifyRegisteredListeners(listenerList, (Object) data);
    }

    /**
     * Retrieve the device name.
     * @return name.
     */
    protected String getName() {
        return name;
    }

    /**
     * Sets the initial configurations of devices that requires initialization for standard mode
     */
    public void setInitialStandardModeConfigurationToDevice() {
        try {
            // Requires the base, FMCW, BGT6x and a BGT61TRxx or BGT60TRxx sequencer endpoint. The
            // steps run in this order, and the first ProtocolException skips every later write.
            baseEndpoint.initializeForStandardMode();
            baseEndpoint.writeStandardModeFrameFormatToDevice(0);

            fmcwEndpoint.initializeForStandardMode();
            fmcwEndpoint.writeConfigurationsToDevice();

            bgt6xEndpoint.initializeForStandardMode();
            bgt6xEndpoint.writeAdcConfigurationToDevice();
            bgt6xEndpoint.writeAllBasebandConfigurationsToDevice();
            bgt6xEndpoint.writeBasebandTestConfigurationToDevice();

            if (bgt61trxxcEndpoint == null) {
                // A BGT60TRxx sequencer takes the BGT60 processor's initial configuration.
                Bgt60Processor processor = UserSettingsManager.getBgt60Processor();
                bgt60trxxcEndpoint.initializeForStandardMode(processor.getInitialFrameDefinition(),
                        processor.getInitialDataSliceSize(), processor.getInitialChirpTiming(),
                        processor.getInitialStartupTiming(), processor.getInitialIdleConfiguration(),
                        processor.getInitialDeepSleepConfiguration(), processor.getInitialEndDelaysPerChirp());
                bgt60trxxcEndpoint.writeFrameDefinition();
                bgt60trxxcEndpoint.writeDataSliceSize();
                bgt60trxxcEndpoint.writeChirpTiming();
                bgt60trxxcEndpoint.writeStartupTiming();
                bgt60trxxcEndpoint.writeIdleConfiguration();
                bgt60trxxcEndpoint.writeDeepSleepConfiguration();
                bgt60trxxcEndpoint.writeAllEndDelaysPerChirp();
                return;
            }
            bgt61trxxcEndpoint.initializeForStandardMode();
            bgt61trxxcEndpoint.writeFrameDefinition();
            bgt61trxxcEndpoint.writeDataSliceSize();
            bgt61trxxcEndpoint.writeChirpTiming();
            bgt61trxxcEndpoint.writeStartupTiming();
            bgt61trxxcEndpoint.writeIdleConfiguration();
            bgt61trxxcEndpoint.writeDeepSleepConfiguration();
            bgt61trxxcEndpoint.writeEndDelaysPerChirp();
        } catch (ProtocolException pEx) {
            // A Device reports through its own handler, while any other device logs the message
            // and shows an error dialog.
            if (this instanceof Device) {
                ((Device) this).handleException(pEx);
            } else {
                logger.severe(pEx.getMessage());
                Utils.showErrorMessageDialog(pEx.getMessage());
            }
        }
    }

}
