/*
 * Connects one radar endpoint to native protocol functions and passes the device's replies on to
 * the application's settings processors. Each request method calls a native function while holding
 * the lock of the UsbComProtocol singleton, then passes the code to handleReturnCode. Replies come
 * back through the callback methods, which fill the shared fields deviceInfo, shieldInfo,
 * frameFormat, frameInfo and the parameter value sets. initialize registers this object for those
 * callbacks and deinitialize removes the registration. XML export stores the current state, and
 * import either writes parameters to a live device or restores everything for a PlayerDevice.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.base.DeviceInfo;
import protocol.base.FirmwareVersionInformation;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.S2glpFmcw.FmcwParaValueDefHost;
import protocol.base.S2glpFmcw.FmcwParaValues;
import protocol.base.S2glpFmcw.FmcwResultCnf;
import protocol.base.S2glpFmcw.GetRawDataCnf;
import protocol.base.S2glpFmcw.GetShieldInfoCnf;
import protocol.base.enums.RxDataFormat;
import protocol.base.enums.SignalPart;
import protocol.endpoint.callback.IS2glpFmcwEndpointCallback;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;
import protocol.logger.DeviceOutputLogger;

public class S2glpFmcwEndpoint extends Endpoint implements
		IS2glpFmcwEndpointCallback {

	/**
	 * Listeners that updateFirmwareVersion notifies with the new FirmwareVersionInformation. The
	 * copy-on-write list lets a notification loop run over a snapshot while listeners are added or
	 * removed.
	 */
	protected CopyOnWriteArrayList<Listener> firmwareVersionRecievedListeners = new CopyOnWriteArrayList<Listener>();
	protected DeviceInfo deviceInfo;
	protected GetShieldInfoCnf shieldInfo;
	protected FrameInfo frameInfo;
	protected FirmwareVersionInformation firmwareVersionInformation;
	/**
	 * Values waiting to be sent to the device. XML import, setSubmitTjsfParamValues and
	 * updateParameterValues fill it; writeParameterValues sends it.
	 */
	protected FmcwParaValues submitParamValues;
	/**
	 * Last confirmed values, read by the getters below and written by toXmlNode.
	 */
	protected FmcwParaValues deviceParamValues;
	/**
	 * Copy of submitParamValues taken just before a write. It is passed to the returned-value
	 * warning log together with verificationParamValuesReturned, which holds whatever
	 * updateParameterValues last stored.
	 */
	protected FmcwParaValues verificationParamValues;
	protected FmcwParaValues verificationParamValuesReturned;
	protected FrameFormat frameFormat;

	private boolean rawCallbackReceived = false;
	/**
	 * Cleared by requestResult before it sends its request and set by the result confirmation
	 * callback. The wait loop in requestResult exits once it is true.
	 */
	private boolean resultCallbackReceived = false;

	/**
	 * Longest wait in requestResult for the device to confirm a result.
	 */
	private static final long RESULT_WAIT_MS = 5000;

	/**
	 * Creates empty holders only. firmwareVersionInformation stays null until
	 * updateFirmwareVersion runs, so its getter returns null before then.
	 */
	public S2glpFmcwEndpoint(ProtocolDevice protocolDevice, int endpointNumber) {
		super(protocolDevice, endpointNumber);
		deviceInfo = new DeviceInfo();
		frameInfo = new FrameInfo();
		firmwareVersionInformation = null;
		submitParamValues = new FmcwParaValues();
		deviceParamValues = new FmcwParaValues();
		verificationParamValues = new FmcwParaValues();
		verificationParamValuesReturned = new FmcwParaValues();
		frameFormat = new FrameFormat();
	}

	@Override
	protected int isCompatible() {
		return 0;
	}

	@Override
	public String getName() {
		// The simple class name also names the root element that toXmlNode creates.
		return S2glpFmcwEndpoint.class.getSimpleName();
	}

	@Override
	public boolean initialize() {
		// Registers this object with the protocol as the receiver of the S2glpFmcw callbacks.
		// deinitialize undoes this registration.
		protocol.registerS2glpFmcwCallback(this);

		deviceInfo.interleavedRX = false;
		deviceInfo.numAntennasRx = 1;
		deviceInfo.numAntennasTx = 1;
		deviceInfo.dataFormat = RxDataFormat.RADAR_RX_DATA_COMPLEX.ordinal();
		deviceInfo.shortName = "TJSF";

		// default frame layout until the device reports its own
		frameFormat.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
		frameFormat.rxMask = 0x03;
		frameFormat.numChirpsPerFrame = 2;
		frameFormat.numSamplesPerChirp = 256;

		frameInfo.interleavedRx = 0; // false
		frameInfo.numChirps = 1;
		frameInfo.numSamplesPerChirp = 128;
		frameInfo.dataFormat = 1;
		// Buffer size is dataFormat times numSamplesPerChirp, here 1 * 128 = 128 floats. The raw
		// data callback later replaces it with the array from the reply.
		frameInfo.dataBuffer = new float[frameInfo.dataFormat
				* frameInfo.numSamplesPerChirp];
		frameInfo.rxMask = 0x01;
		frameInfo.numRxAntennas = 1;
		frameInfo.frameNumber = 0;

		UserSettingsManager.getInstance()
				.notifyFrameIntervalForDistance2GoL();

		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterS2glpFmcwCallback();
	}

	/**
	 * When protocolHandle is negative this returns 0 without calling native code. The code is not
	 * passed to handleReturnCode, so the caller reads it; requestResult stops waiting on -1 or
	 * -1000.
	 */
	public int pollReceive() throws ProtocolException {

		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: pollReceive called");
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = pollRequest(protocolHandle, endpointNumber);
			}
			ApplicationLogger.getInstance().finest("JAVA: pollReceive gets: " + returnCode);
		}
		return returnCode;
	}

	/**
	 * Overwrites the deviceInfo fields from shieldInfo on every call. shieldInfo must be set
	 * first, by the shield info callback or by playback import. Minimum RF frequency and maximum
	 * TX power are fixed at 0.
	 */
	public DeviceInfo getDeviceInfo() {
		deviceInfo.shortName = shieldInfo.modulation;
		deviceInfo.setDescription(shieldInfo.getDescription());
		deviceInfo.minRfFrequency_kHz = 0;
		deviceInfo.maxRfFrequency_kHz = shieldInfo.rf_frequency_khz;
		deviceInfo.numAntennasTx = shieldInfo.num_tx_antenna;
		deviceInfo.numAntennasRx = shieldInfo.num_rx_antenna;
		deviceInfo.maxTxPowerLevel = 0;
		deviceInfo.majorVersionHW = shieldInfo.major_version;
		deviceInfo.minorVersionHW = shieldInfo.minor_version;

		return deviceInfo;
	}

	protected void updateFirmwareVersion(
			FirmwareVersionInformation firmwareVersion) {
		this.firmwareVersionInformation = firmwareVersion;
		notifyRegisteredListeners(firmwareVersionRecievedListeners,
				firmwareVersion);
	}

	public FirmwareVersionInformation getFirmwareVersionInformation() {
		return firmwareVersionInformation;
	}

	public FrameFormat getDeviceFrameFormat() {
		return frameFormat;
	}

	/**
	 * Children are added in this order: shield info, device info, frame format, confirmed
	 * parameters. Playback import matches children by class simple name, so their order does not
	 * matter there. shieldInfo must be set.
	 */
	@Override
	public Node toXmlNode(Document doc) {

		Element element = doc.createElement(getName());

		element.appendChild(shieldInfo.toXmlNode(doc));
		element.appendChild(deviceInfo.toXmlNode(doc));
		element.appendChild(frameFormat.toXmlNode(doc));
		element.appendChild(deviceParamValues.toXmlNode(doc));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {

		// A PlayerDevice restores every stored part without contacting hardware. A live device
		// applies only the FmcwParaValues child and writes it. On a ProtocolException the stack
		// trace is printed, and the return skips the remaining children and the frame interval
		// notification.
		if (device instanceof PlayerDevice) {
			loadFromXmlNodePlayback(node);
		} else {

			NodeList elements = node.getChildNodes();
			for (int i = 0; i < elements.getLength(); ++i) {
				Node n = elements.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					if (n.getNodeName().equals(
							FmcwParaValues.class.getSimpleName())) {
						submitParamValues.loadFromXmlNode(n);
						try {
							writeParameterValues();
						} catch (ProtocolException e) {
							e.printStackTrace();
							return;
						}
					}
				}
			}
			UserSettingsManager.getInstance().notifyFrameIntervalForDistance2GoL();
		}
	}

	public void loadFromXmlNodePlayback(Node node) {

		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); ++i) {
			Node n = elements.item(i);
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals(DeviceInfo.class.getSimpleName())) {
					deviceInfo.loadFromXmlNode(n);
				} else if (n.getNodeName().equals(
						GetShieldInfoCnf.class.getSimpleName())) {
					// A new object is created because shieldInfo may still be null when no device
					// has answered yet.
					shieldInfo = new GetShieldInfoCnf();
					shieldInfo.loadFromXmlNode(n);
				} else if (n.getNodeName()
						.equals(FrameFormat.class.getSimpleName())) {
					frameFormat.loadFromXmlNode(n);
					updateFrameFormat(frameFormat);
				} else if (n.getNodeName().equals(
						FmcwParaValues.class.getSimpleName())) {
					submitParamValues.loadFromXmlNode(n);
					// Passes the stored values through the same path as a device reply, so the
					// confirmed copy and the distance processor match the recording.
					updateParameterValues(submitParamValues);
				}
			}
		}
	}

	public void updateFrameFormat(FrameFormat frameFormat) {
	}

	public int requestParamValues() throws ProtocolException {

		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: paraValueReq called");
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = paraValueReq(protocolHandle, endpointNumber);
			}
			// The anonymous class exists only to get its enclosing method, so handleReturnCode
			// receives the name "requestParamValues".
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());

		}
		return returnCode;
	}

	public int requestParamValueDef() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: paraValueDefReq called");
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = paraValueDefReq(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	/**
	 * Does nothing and returns 0 when protocolHandle is negative. Otherwise the verification
	 * snapshot, the native write and the warning log all run while the protocol lock is held.
	 */
	public int writeParameterValues() throws ProtocolException {
		int returnCode = 0;

		if (!paramValuesChanged())
			return returnCode;

		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {

				ApplicationLogger.getInstance().fine("JAVA: TjsfEndpoint writeParameterValues writes: "
								+ submitParamValues.toString());
				verificationParamValues.loadValues(submitParamValues);
				returnCode = paraSetValueReq(protocolHandle, endpointNumber,
						submitParamValues);
				DeviceOutputLogger.logReturnedValueWarning(
						"TJSFPulseParaValues", verificationParamValues,
						verificationParamValuesReturned);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Returns true on every call, so writeParameterValues goes on to the handle check each time.
	 */
	private boolean paramValuesChanged() {
		return true;
	}

	/**
	 * Returns the code from resultReq, not the poll codes. If the wait ends by timeout without a
	 * result, the method still returns normally with that code. The loop sleeps at least 1 ms per
	 * pass, so 5000 ms allows at most about 5000 polls.
	 */
	public int requestResult(int repeat_count) throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestResult called");
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				resultCallbackReceived = false;
				returnCode = resultReq(protocolHandle, endpointNumber,
						repeat_count);
				// A request that failed gets no result, so it throws here and is not waited for.
				handleReturnCode(returnCode, new Object() {
				}.getClass().getEnclosingMethod().getName());
				
				// polling
				int pollReturnCode = 0;
				// The wait ends when the result callback sets resultCallbackReceived, when a poll
				// returns -1 or -1000, or RESULT_WAIT_MS after the request. The UsbComProtocol lock
				// is held for the whole wait; pollReceive synchronizes on the same object again,
				// which works because Java monitors are reentrant.
				long waitEnd = System.currentTimeMillis() + RESULT_WAIT_MS;
				while (!resultCallbackReceived && pollReturnCode != -1 && pollReturnCode != -1000
						&& System.currentTimeMillis() < waitEnd) {
					ApplicationLogger.getInstance().finest("JAVA: requestResult callback not received, calling poll...");
					pollReturnCode = pollReceive();
					ApplicationLogger.getInstance().finest("JAVA: pollReceive returned: " + pollReturnCode);
					try {
						Thread.sleep(1);
					} catch (InterruptedException e) {
						// Restores the interrupt flag for the caller and leaves the wait early;
						// the request's return code is still returned.
						Thread.currentThread().interrupt();
						break;
					}
				}
			}
		}
		return returnCode;
	}

	/**
	 * Getters from here down read deviceParamValues, so they show the last confirmed values, not
	 * pending submitted ones.
	 */
	public int getChirpsPerFrame() {
		return deviceParamValues.number_of_chips_per_frame;
	}

	public float getFrameTimeSec() {
		return deviceParamValues.frame_time_sec;
	}

	public double getUpdateRate() {
		// The result is the inverse of the frame time. For example, 0.5 s gives 2.0. A frame time
		// of 0 gives Infinity, because the float is widened and divided as a double.
		return 1.0 / deviceParamValues.frame_time_sec;
	}

	public int getNumberOfSamples() {
		return deviceParamValues.number_of_samples_nu;
	}

	public int getStmThreshold() {
		return deviceParamValues.stm_threshold;
	}

	public int getLtmThreshold() {
		return deviceParamValues.ltm_threshold;
	}

	/**
	 * Returned as an int; updateParameterValues treats any nonzero value as enabled.
	 */
	public int getBasebandGainStage() {
		return deviceParamValues.baseband_gain_stage_bool;
	}

	public double getMaxDistance() {
		return deviceParamValues.max_distance_m;
	}

	public double getMinDistance() {
		return deviceParamValues.min_distance_m;
	}

	public int requestShieldInfo() throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestShieldInfo called");
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getShieldInfoReq(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	/**
	 * Unlike requestResult, this does not wait. The frame is handled whenever the raw data
	 * callback arrives.
	 */
	public int requestRawData(int repeat_count) throws ProtocolException {
		int returnCode = 0;
		ApplicationLogger.getInstance().finest("JAVA: requestRawData called");
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				rawCallbackReceived = false;
				returnCode = getRawDataReq(protocolHandle, endpointNumber,
						repeat_count);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	@Override
	public void callbackS2glpFmcwParaValue(int protocol_handle, int endpoint,
			FmcwParaValues pulsedParaValues) {
		ApplicationLogger.getInstance().finest("JAVA: callbackS2glpFmcwParaValue sends: "
						+ pulsedParaValues);
		updateParameterValues(pulsedParaValues);
	}

	@Override
	public void callbackS2glpFmcwParaValueDefHost(int protocol_handle,
			int endpoint, FmcwParaValueDefHost pulsedParaValueDefHost) {
		ApplicationLogger
				.getInstance()
				.finest("JAVA: callbackS2glpFmcwParaValueDefHost sends: "
						+ pulsedParaValueDefHost);

		// Passes the device's parameter limits to the distance processor. Update rate limits are
		// swapped when inverted. For example, frame time boundaries of 0.1 s and 1.0 s become rate
		// limits of 1.0 and 10.0 per second.
		UserSettingsManager
				.getDistanceToGoLProcessor()
				.setNumberOfChirpsPerFrameLowerLimit(
						pulsedParaValueDefHost.number_of_chips_per_frame_lower_booundary);
		UserSettingsManager
				.getDistanceToGoLProcessor()
				.setNumberOfChirpsPerFrameUpperLimit(
						pulsedParaValueDefHost.number_of_chips_per_frame_upper_booundary);
		UserSettingsManager.getDistanceToGoLProcessor().setNumberOfSamplesChoices(
				pulsedParaValueDefHost.p_sample_list);

		// need to invert since update rate is 1/frame_time
		UserSettingsManager
				.getDistanceToGoLProcessor()
				.setUpdateRateLimits(
						1.0F / pulsedParaValueDefHost.frame_time_sec_upper_boundary,
						1.0F / pulsedParaValueDefHost.frame_time_sec_lower_boundary);
		UserSettingsManager.getDistanceToGoLProcessor()
				.setLtmThresholdLowerLimit(
						pulsedParaValueDefHost.ltm_threshold_lower_boundary);
		UserSettingsManager.getDistanceToGoLProcessor()
				.setLtmThresholdUpperLimit(
						pulsedParaValueDefHost.ltm_threshold_upper_boundary);
		UserSettingsManager.getDistanceToGoLProcessor()
				.setStmThresholdLowerLimit(
						pulsedParaValueDefHost.stm_threshold_lower_boundary);
		UserSettingsManager.getDistanceToGoLProcessor()
				.setStmThresholdUpperLimit(
						pulsedParaValueDefHost.stm_threshold_upper_boundary);

		UserSettingsManager.getDistanceToGoLProcessor().setPllDspMinimumRangeChoices(
				pulsedParaValueDefHost.min_distance_m_lower_boundary,
				pulsedParaValueDefHost.min_distance_m_upper_boundary,
				pulsedParaValueDefHost.min_distance_m_step_size);
		UserSettingsManager.getDistanceToGoLProcessor().setPllDspMaximumRangeChoices(
				pulsedParaValueDefHost.max_distance_m_lower_boundary,
				pulsedParaValueDefHost.max_distance_m_upper_boundary,
				pulsedParaValueDefHost.max_distance_m_step_size);
	}

	/**
	 * Central path for confirmed parameters, used by the device callback and playback. The minimum
	 * distance is first raised to the first entry of getPllDspMinimumRanges. For example, 0.2
	 * becomes 0.5 when that entry is 0.5. The list must not be empty, and the caller's object is
	 * changed in place.
	 */
	protected void updateParameterValues(FmcwParaValues paramValues) {
		
		// clamp the minimum distance to the smallest selectable range
		if (paramValues.min_distance_m < UserSettingsManager.getDistanceToGoLProcessor().getPllDspMinimumRanges().get(0).floatValue()) 
			paramValues.min_distance_m = UserSettingsManager.getDistanceToGoLProcessor().getPllDspMinimumRanges().get(0).floatValue();
		
		// Copying into submitParamValues makes the next write start from the confirmed values
		// instead of stale edits.
		submitParamValues.loadValues(paramValues);
		verificationParamValuesReturned.loadValues(paramValues);
		deviceParamValues.loadValues(paramValues);

		UserSettingsManager.getDistanceToGoLProcessor().setChirpsPerFrame(
				deviceParamValues.number_of_chips_per_frame);
		UserSettingsManager.getDistanceToGoLProcessor().setSamplesPerChirp(
				deviceParamValues.number_of_samples_nu);
		// need to invert since update rate is 1/frame_time
		UserSettingsManager.getDistanceToGoLProcessor().setUpdateRate(
				1.0F / deviceParamValues.frame_time_sec);

		UserSettingsManager.getDistanceToGoLProcessor().setPllDspMinimumRange(
				deviceParamValues.min_distance_m);
		UserSettingsManager.getDistanceToGoLProcessor().setPllDspMaximumRange(
				deviceParamValues.max_distance_m);

		UserSettingsManager.getDistanceToGoLProcessor().setLtmThreshold(
				deviceParamValues.ltm_threshold);
		UserSettingsManager.getDistanceToGoLProcessor().setStmThreshold(
				deviceParamValues.stm_threshold);

		// Any nonzero device value becomes true.
		UserSettingsManager.getDistanceToGoLProcessor().setBasebandGainStage(
				deviceParamValues.baseband_gain_stage_bool != 0 ? true : false);

		// process runs only after every setter above, so it works with the complete new set of
		// values.
		UserSettingsManager.getDistanceToGoLProcessor().process();
	}

	/**
	 * Handles the result confirmation. Setting resultCallbackReceived ends the wait loop in
	 * requestResult.
	 */
	@Override
	public void callbackS2glpFmcwParaValuesDefCnf(int protocol_handle,
			int endpoint, FmcwResultCnf fmcwResultCnf) {
		
		ApplicationLogger.getInstance().finest(
						"JAVA: callbackS2glpFmcwParaValuesDefCnf sends: "
								+ fmcwResultCnf);
		resultCallbackReceived = true;
		UserSettingsManager.getProcessor().processResults(fmcwResultCnf);
	}

	@Override
	public void callbackS2glpFmcwShieldInfo(int protocol_handle, int endpoint,
			GetShieldInfoCnf getShieldInfoCnf) {
		ApplicationLogger.getInstance().finest("JAVA: callbackS2glpFmcwShieldInfo sends: "
				+ getShieldInfoCnf);
		
		// getDeviceInfo and toXmlNode use this stored reply. The cast that follows requires device
		// to be a RadarDevice when shield info arrives.
		shieldInfo = getShieldInfoCnf;

		((RadarDevice) device).notifyIfReady();

		UserSettingsManager.getDistanceToGoLProcessor().updateBoardInfo();
	}

	@Override
	public void callbackS2glpFmcwRawData(int protocol_handle, int endpoint,
			GetRawDataCnf getRawDataCnf) {
		ApplicationLogger.getInstance().finest("JAVA: callbackRawData sends : "
						+ getRawDataCnf.toString());
		rawCallbackReceived = true;

		// Any nonzero interleaved_rx counts as interleaved.
		deviceInfo.interleavedRX = getRawDataCnf.interleaved_rx != 0 ? true
				: false;

		frameFormat.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
		frameFormat.rxMask = getRawDataCnf.rx_mask;
		frameFormat.numChirpsPerFrame = getRawDataCnf.num_chirps;
		frameFormat.numSamplesPerChirp = getRawDataCnf.num_samples_per_chirp;

		// The same FrameInfo object is reused for every frame. Its buffer now refers to the
		// reply's sample array, and plain assignment does not copy it.
		frameInfo.dataBuffer = getRawDataCnf.sample_data;
		frameInfo.frameNumber = getRawDataCnf.frame_number;
		frameInfo.numChirps = getRawDataCnf.num_chirps;
		frameInfo.numRxAntennas = getRawDataCnf.num_rx_antennas;
		frameInfo.numSamplesPerChirp = getRawDataCnf.num_samples_per_chirp;
		frameInfo.rxMask = getRawDataCnf.rx_mask;
		frameInfo.adcResolution = getRawDataCnf.adc_resolution;
		frameInfo.interleavedRx = getRawDataCnf.interleaved_rx;
		frameInfo.dataFormat = getRawDataCnf.data_format;

		UserSettingsManager.getDistanceToGoLProcessor().processFrameData(
				frameInfo);
	}

	/**
	 * Duplicates are detected by identity (==), not equals, so the same listener object is added
	 * only once. Null is ignored.
	 */
	public void registerFirmwareVersionListener(Listener listener) {
		if (listener != null) {
			for (Listener changeListener : firmwareVersionRecievedListeners) {
				if (changeListener == listener)
					return;
			}
			firmwareVersionRecievedListeners.add(listener);
		}
	}

	/**
	 * Null is ignored. Removal uses the list's equals-based remove.
	 */
	public void deregisterFirmwareVersionListener(Listener listener) {
		if (listener != null) {
			firmwareVersionRecievedListeners.remove(listener);
		}
	}

	/**
	 * Native functions take the protocol handle and endpoint number. Callers above run them only
	 * when protocolHandle is not negative, while holding the UsbComProtocol lock.
	 */
	protected native int isCompatible(int protocolHandle, int endpointNumber);

	protected native int paraValueReq(int protocolHandle, int endpointNumber);

	protected native int paraValueDefReq(int protocolHandle, int endpointNumber);

	protected native int paraSetValueReq(int protocolHandle,
			int endpointNumber, FmcwParaValues tjsfParaValues);

	protected native int resultReq(int protocolHandle, int endpointNumber,
			int repeat_count);

	protected native int getShieldInfoReq(int protocolHandle, int endpointNumber);

	protected native int getRawDataReq(int protocolHandle, int endpointNumber,
			int repeat_count);

	protected native int setParaValueCallback();

	protected native int setParaDefCallback();

	protected native int resultCallback();

	protected native int getShieldInfoCallback();

	protected native int getRawDataCallback();

	protected native int pollRequest(int protocolHandle, int endpointNumber);

	/**
	 * Only stores the values; nothing is sent until writeParameterValues is called.
	 */
	public void setSubmitTjsfParamValues(FmcwParaValues tjsfParaValues) {
		submitParamValues.loadValues(tjsfParaValues);
	}

	public void readFrameInfoFromDevice(boolean wait, boolean inJob) {

	}
}
