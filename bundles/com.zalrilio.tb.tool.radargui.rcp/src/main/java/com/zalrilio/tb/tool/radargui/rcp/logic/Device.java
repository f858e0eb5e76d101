package com.zalrilio.tb.tool.radargui.rcp.logic;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.Acquisition;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.DSPProcessing;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.IAcquisition;
import com.zalrilio.tb.tool.radargui.rcp.logic.aquisition.ResultSet;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.DeviceMode;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.customization.ProcessedBgt60Values;
import com.zalrilio.tb.tool.radargui.rcp.customization.ProcessedBgt61Values;
import java.io.FileWriter;
import java.io.IOException;
import org.eclipse.swt.SWT;
import protocol.base.FrameFormat;

import java.util.concurrent.CopyOnWriteArrayList;
import java.util.logging.Logger;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.base.FrameInfo;
import protocol.base.enums.EndpointType;
import protocol.base.enums.ProtocolErrorCodes;
import protocol.base.enums.ProtocolStatusCodes;
import protocol.endpoint.AdcxmcEndpoint;
import protocol.endpoint.BGT60LTR11Endpoint;
import protocol.endpoint.BGT60TRxxEndpoint;
import protocol.endpoint.BGT60TR24BEndpoint;
import protocol.endpoint.BGT61TRxxEndpoint;
import protocol.endpoint.BGT6xEndpoint;
import protocol.endpoint.BaseEndpoint;
import protocol.endpoint.CalibrationEndpoint;
import protocol.endpoint.DopplerEndpoint;
import protocol.endpoint.FiveGEndpoint;
import protocol.endpoint.FmcwEndpoint;
import protocol.endpoint.IndustrialEndpoint;
import protocol.endpoint.PositionToGoEndpoint;
import protocol.endpoint.SmartMicEndpoint;
import protocol.endpoint.TargetDetectionEndpoint;
import protocol.exceptions.CommunicationErrorException;
import protocol.exceptions.DeviceErrorException;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * Device class extends {@link ProtocolDevice}
 * 
 */
public class Device extends ProtocolDevice {

	protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());
	
	/**
	 * Event broker object
	 */
	protected IEventBroker eventBroker;

	/**
	 * State machine object
	 */
	protected StateMachine stateMachine;

	/**
	 * Acquisition object
	 */
	protected Acquisition acquisition;

	/**
	 * Device sampling rate (can be retrieved only from ADCXMC endpoint)
	 */
	protected int sampleRate = 0;

	/**
	 * Last received result set object
	 */
	protected ResultSet lastReceivedResultSet = null;

	/**
	 * Last update time indication object
	 */
	protected long lastUpdateTime;

	/**
	 * Last doppler update time indication object
	 */
	protected long lastDopplerUpdateTime;

	/**
	 * Last frame drawing time of the generation B processors (throttled like the data listeners)
	 */
	protected long lastFrameUpdateTime;

	/**
	 * Values the BGT60 / BGT61 standard mode processors derived from the user settings
	 */
	protected ProcessedBgt60Values processedBgt60Values;
	protected ProcessedBgt61Values processedBgt61Values;

	/**
	 * Result set listeners list
	 */
	protected CopyOnWriteArrayList<Listener> dataListeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * Range-Doppler dataset listeners list
	 */
	protected CopyOnWriteArrayList<Listener> rangeDopplerListeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * Target received listener
	 */
	protected Listener targetReceivedListener = new Listener() {
		// Throttled by isGuiUpdateTime, so data listeners are notified at most once per refresh
		// interval. Events arriving in between are dropped.
		@Override
		public void handleEvent(Event event) {
			if (isGuiUpdateTime()) {
				notifyRegisteredListeners(dataListeners, lastReceivedResultSet, event.data);
			}
		}
	};

	/**
	 * Constructor
	 * 
	 * @param radarStateMachine
	 */
	public Device(StateMachine radarStateMachine, int protocolHandle) {
		// If the event broker lookup throws, eventBroker stays null.
		super(protocolHandle);
		this.stateMachine = radarStateMachine;
		try {
			this.eventBroker = (IEventBroker) Utils.getInstanceFromContext(IEventBroker.class);
		} catch (Exception e) {
			// nothing to do here
		}
	}

	/**
	 * Get device sampling rate (can be retrieved only from ADCXMC endpoint)
	 * 
	 * @return {@code int} device sampling frequency in Hz
	 */
	public int getSampleRate() {
		// The ADCXMC configuration takes precedence. Without that endpoint, this returns the
		// field, which starts at 0.
		if (hasEndpoint(EndpointType.ADCXMC)) {
			return adcxmcEndpoint.getConfiguration().samplerateHz;
		} else {
			return sampleRate;
		}
	}

	/**
	 * Get the state machine
	 * 
	 * @return {@code @link StateMachine} state machine
	 */
	public StateMachine getStateMachine() {
		return stateMachine;
	}

	/**
	 * Get acquisition object
	 * 
	 * @return {@code @link IAcquisition} acquisition
	 */
	public IAcquisition getAcquisition() {
		return acquisition;
	}

	/**
	 * Process data received from All endpoints
	 * 
	 * @param frameInfo
	 *            to be processed frame info data or other endpoint based data
	 * @return the processed result set
	 */
	public ResultSet processData(final FrameInfo frameInfo) {
		ResultSet rs = DSPProcessing.processFrameData(this, frameInfo);

		// The dB conversion is applied to the result set after DSP processing. It follows the user
		// setting at the time of each call.
		if (UserSettingsManager.getInstance().isFFTMagnitudeUnitdB()) {
			rs.convertMagnitudeTodB();
		}
		return rs;
	}

	/**
	 * Set the application perspective
	 */
	public void checkPerspective() {
		String prespective = "com.zalrilio.tb.tool.radargui.rcp.perspective.default";

		// SMARTMIC is checked before BGT6X, so a device with both endpoints gets the xmos
		// perspective.
		if (hasEndpoint(EndpointType.SMARTMIC)) {
			prespective = "com.zalrilio.tb.tool.radargui.rcp.perspective.xmos";
		} else if (hasEndpoint(EndpointType.BGT6X)) {
			prespective = "com.zalrilio.tb.tool.radargui.rcp.perspective.soli";
		}

		eventBroker.send("PERSPECTIVE", prespective);
	}

	/**
	 * Register data listener
	 * 
	 * @param listener
	 *            the registered listener object
	 */
	public void registerDataUpdateListener(Listener listener) {
		if (listener != null) {
			// Duplicates are rejected by identity (==), while removal goes through equals. The
			// copy-on-write list lets notification iterate while listeners are added or removed.
			for (Listener registered : dataListeners) {
				if (registered == listener) {
					return;
				}
			}
			dataListeners.add(listener);
		}
	}

	/**
	 * De-register data listener
	 * 
	 * @param listener
	 *            the de-registered listener object
	 */
	public void deregisterDataUpdateListener(Listener listener) {
		if (listener != null) {
			dataListeners.remove(listener);
		}
	}

	/**
	 * Register range-Doppler data listeners
	 * 
	 * @param listener
	 *            the registered listener object
	 */
	public void registerRangeDopplerUpdateListener(Listener listener) {
		if (listener != null) {
			for (Listener registered : rangeDopplerListeners) {
				if (registered == listener) {
					return;
				}
			}
			rangeDopplerListeners.add(listener);
		}
	}

	/**
	 * De-register data listener
	 * 
	 * @param listener
	 *            the de-reqistered listener object
	 */
	public void deregisterRangeDopplerUpdateListener(Listener listener) {
		if (listener != null) {
			rangeDopplerListeners.remove(listener);
		}
	}

	/**
	 * Get device active mode (based on registered endpoints to the device)
	 * 
	 * @return {@code {@link DeviceMode}} the active mode
	 */
	public DeviceMode getMode() {
		// FMCW wins when both FMCW and DOPPLER endpoints are present.
		if (hasEndpoint(EndpointType.FMCW)) {
			return DeviceMode.FMCW;
		} else if (hasEndpoint(EndpointType.DOPPLER)) {
			return DeviceMode.DOPPLER;
		}
		return DeviceMode.NONE;
	}

	/**
	 * Set last update time
	 * 
	 * @param updateTime
	 *            the update time
	 */
	public void setLastGuiUpdateTime(long updateTime) {
		// Resets both the data and the Doppler throttles to the same instant.
		lastUpdateTime = lastDopplerUpdateTime = updateTime;
	}

	/**
	 * Check if it's time to send a GUI update event
	 * 
	 * @return {@code true} if the refresh interval has elapsed
	 */
	public boolean isGuiUpdateTime() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastUpdateTime >= UserSettingsManager.getInstance().getRefreshRate()) {
			// While lastUpdateTime is 0, it is never advanced, so every call returns true until
			// setLastGuiUpdateTime stores a nonzero time. Example: with a 100 ms refresh rate and
			// lastUpdateTime 1000, calls at 1050 and 1100 return false and then true, and the
			// second call moves the mark to 1100.
			if (lastUpdateTime != 0) {
				lastUpdateTime = currentTime;
			}
			return true;
		}
		return false;
	}

	/**
	 * Check if it's time to send a GUI update event (for Doppler mode)
	 * 
	 * @return {@code true} if the refresh interval has elapsed
	 */
	public boolean isGuiFrameUpdateTime() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastFrameUpdateTime >= UserSettingsManager.getInstance().getRefreshRate()) {
			lastFrameUpdateTime = currentTime;
			return true;
		}
		return false;
	}

	/**
	 * Frame format changes are reported by the base endpoint
	 */
	public void registerFrameFormatListener(Listener listener) {
		if (hasEndpoint(EndpointType.BASE)) {
			getBaseEndpoint().registerFrameFormatListener(listener);
		}
	}

	/**
	 * Number of chirps per frame the device currently sends (0 before the frame format arrived)
	 */
	public int getDeviceNumberOfChirpsPerFrame() {
		FrameFormat frameFormat = getFrameFormat();
		return frameFormat == null ? 0 : frameFormat.numChirpsPerFrame;
	}

	public void setProcessedBgt60Values(ProcessedBgt60Values values) {
		processedBgt60Values = values;
	}

	public void setProcessedBgt61Values(ProcessedBgt61Values values) {
		processedBgt61Values = values;
	}

	/**
	 * Saves the device settings to an XML file the user chooses
	 */
	public void saveXmlSettings() {
		UserSettingsManager.getInstance().saveToXml(stateMachine);
	}

	/**
	 * Saves the BGT60TRxx register setup as C source the user can compile into a firmware
	 */
	public void saveCfile() {
		String path = UserSettingsManager.selectFile(new String[] { "*.c" }, SWT.SAVE, getName() + "_configuration.c");
		if (path == null) {
			return;
		}
		StringBuilder source = new StringBuilder("void configure_device(void *device_handle)\r\n{");
		if (hasEndpoint(EndpointType.BGT60TRXX)) {
			for (String section : new String[] { "configureFrame", "configureStartupTiming", "shape1,upChirp",
					"configureChirpTiming", "configureAdditionalDelayAtEndOfChirp", "configureIdleMode",
					"configureDeepSleepMode" }) {
				source.append(getBgt60trxxcEndpoint().toCFileNode(section));
			}
		}
		source.append("\r\n}\r\n");
		try (FileWriter writer = new FileWriter(path)) {
			writer.write(source.toString());
		} catch (IOException e) {
			Utils.showErrorMessageDialog("C file could not be written: " + e.getMessage());
		}
	}

	public boolean isDopplerGuiUpdateTime() {
		long currentTime = System.currentTimeMillis();
		if (currentTime - lastDopplerUpdateTime >= UserSettingsManager.getInstance().getRefreshRate()) {
			// Same rule as isGuiUpdateTime, applied to the separate Doppler timestamp.
			if (lastDopplerUpdateTime != 0) {
				lastDopplerUpdateTime = currentTime;
			}
			return true;
		}
		return false;
	}

	/**
	 * Serialize the device settings into an XML document
	 * 
	 * @param doc
	 *            the XML document to serialize the data to
	 */
	@Override
	public Node toXmlNode(Document doc) {
		// The acquisition element is always written first, followed by the present endpoints in a
		// fixed order.
		Element root = doc.createElement(getName());

		root.appendChild(acquisition.toXmlNode(doc));

		if (hasEndpoint(EndpointType.BASE))
			root.appendChild(getBaseEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.TARGET))
			root.appendChild(getTargetDetectionEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.DOPPLER))
			root.appendChild(getDopplerEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.FMCW))
			root.appendChild(getFmcwEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.ADCXMC))
			root.appendChild(getAdcxmcEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.SMARTMIC))
			root.appendChild(getSmartMicEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.CALIBRATION))
			root.appendChild(getCalibrationEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.FIVEG))
			root.appendChild(getG5Endpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.INDUSTRIAL))
			root.appendChild(getIndustrialEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.POSITION2GO))
			root.appendChild(getPosition2GoEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.BGT6X))
			root.appendChild(getBgt6xEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.BGT60TR24B))
			root.appendChild(getBgt60tr24bbEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.BGT61TRXX))
			root.appendChild(getBgt61trxxcEndpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.LTR11))
			root.appendChild(getLt11Endpoint().toXmlNode(doc));

		if (hasEndpoint(EndpointType.BGT60TRXX))
			root.appendChild(getBgt60trxxcEndpoint().toXmlNode(doc));

		return root;
	}

	/**
	 * Load device settings from an XML document
	 * 
	 * @param node
	 *            the XML node containing the device settings
	 */
	@Override
	public void loadFromXmlNode(Node node) {
		Node rootElement = node;
		// Nothing is loaded unless the node's name equals getName(). Non-element children and
		// unrecognised names are skipped without notice.
		if (rootElement != null && rootElement.getNodeName().equals(getName())) {
			NodeList elements = rootElement.getChildNodes();
			for (int i = 0; i < elements.getLength(); i++) {
				Node n = elements.item(i);
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					// Child elements are matched by simple class name. Renaming one of these
					// classes stops existing documents from loading into it.
					if (n.getNodeName().equals(Acquisition.class.getSimpleName())) {
						acquisition.loadFromXmlNode(n);
					} else if (n.getNodeName().equals(BaseEndpoint.class.getSimpleName())) {
						// The endpoint is created before its getter is used to load the element
						// into it.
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
					} else if (n.getNodeName().equals(CalibrationEndpoint.class.getSimpleName())) {
						createEnpoint(EndpointType.CALIBRATION);
						getCalibrationEndpoint().loadFromXmlNode(n);
					} else if (n.getNodeName().equals(FiveGEndpoint.class.getSimpleName())) {
						createEnpoint(EndpointType.FIVEG);
						getG5Endpoint().loadFromXmlNode(n);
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
					} else if (n.getNodeName().equals(BGT60LTR11Endpoint.class.getSimpleName())) {
						createEnpoint(EndpointType.LTR11);
						getLt11Endpoint().loadFromXmlNode(n);
					} else if (n.getNodeName().equals(BGT60TRxxEndpoint.class.getSimpleName())) {
						createEnpoint(EndpointType.BGT60TRXX);
						getBgt60trxxcEndpoint().loadFromXmlNode(n);
					}
				}
			}
		}
	}

	/**
	 * Handle Communication Error Exception
	 * 
	 * @param exception
	 *            the Communication Error Exception
	 */
	public void handleCommunicationErrorException(CommunicationErrorException exception) {
		ProtocolErrorCodes error = exception.getErrorCode();
		switch (error) {
		// Only these two codes mark the device as not responding. The flag is set before
		// disconnect(), and nothing happens if the device is already disconnected.
		case PROTOCOL_ERROR_INVALID_HANDLE:
		case PROTOCOL_ERROR_RECEIVED_NO_MESSAGE:
			if (getStateMachine().isConnected()) {
				getStateMachine().deviceNotResponding = true;
				getStateMachine().disconnect();
			}
			
			break;
		case PROTOCOL_ERROR_RECEIVED_TIMEOUT:
		case PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_START:
		case PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_END:
			// These codes disconnect without setting deviceNotResponding.
			if (getStateMachine().isConnected()) {
				getStateMachine().disconnect();
			}
			break;
		case PROTOCOL_ERROR_ENDPOINT_DOES_NOT_EXIST:
		case PROTOCOL_ERROR_ENDPOINT_WRONG_TYPE:
			// Disconnects even when the state machine does not report a connection. All other
			// error codes are ignored.
			getStateMachine().disconnect();
			break;
		default:
			break;
		}
	}

	/**
	 * Handle Device Error Exception
	 * 
	 * @param exception
	 *            the Device Error Exception
	 */
	public void handleDeviceErrorException(DeviceErrorException exception) {
		ProtocolStatusCodes statusCode = exception.getStatusCode();
		switch (statusCode) {
		// A device timeout stops acquisition but keeps the connection.
		case PROTOCOL_STATUS_DEVICE_TIMEOUT:
			if (getStateMachine().isConnected()) {
				getStateMachine().stopAcquisition();
			}

			break;
		default:
			break;
		}
	}

	/**
	 * Handle Protocol Exception
	 * 
	 * @param exception
	 *            the Protocol Exception
	 */
	public void handleException(ProtocolException exception) {
		// The notification is shown before the state handling, which may disconnect or stop
		// acquisition.
		showExceptionNotification(exception);
		handleExceptionSilent(exception);
	}

	/**
	 * Handle Protocol Exception silently (no GUI messages)
	 * 
	 * @param exception
	 *            the Protocol Exception
	 */
	public void silentHandleException(ProtocolException exception) {
		handleExceptionSilent(exception);
	}
	
	/**
	 * Handle Protocol Exception silently (no GUI messages)
	 * 
	 * @param exception
	 *            the Protocol Exception
	 */
	public void handleExceptionSilent(ProtocolException exception) {
		// Exceptions of any other ProtocolException subtype are ignored here.
		if (exception instanceof CommunicationErrorException) {
			/** Communication Error handling */
			handleCommunicationErrorException((CommunicationErrorException)exception);
		} else if (exception instanceof DeviceErrorException) {
			/** Device Error handling */
			handleDeviceErrorException((DeviceErrorException)exception);
		}
	}

	/**
	 * Show exception message
	 * 
	 * @param exception
	 *            the Protocol Exception
	 */
	public void showExceptionNotification(ProtocolException exception) {
		if (exception instanceof CommunicationErrorException) {
			String title = "Communication Error";
			String codeDesc = "Call to \"" + exception.getCallerFunction() + "\" returned error code: "
					+ exception.getCodeValue();
			String message = exception.getMessage();
			logger.severe(((CommunicationErrorException) exception).getErrorCode().toString());
			Utils.showErrorMessageDialogNew(title, message, codeDesc);
		} else if (exception instanceof DeviceErrorException) {
			String title = "Device Error";
			String codeDesc = "[" + exception.getEnpointName() + "] call \"" + exception.getCallerFunction()
					+ "\" returned error code: " + String.format("0x%04X", exception.getCodeValue());
			String message = exception.getMessage();
			logger.severe(((DeviceErrorException) exception).getStatusCode().toString());
			// The comparison uses the exact text, including its spelling. Any other wording passes
			// through unchanged.
			if (message.equals("A time out occured during message transmission from host to device.")) {
				message = "A problem occured in device connection. Please reconnect the device.";
			}
			Utils.showErrorMessageDialogNew(title, message, codeDesc);
		}
	}

	/**
	 * Calculate the distance bin width according to the current configuration
	 * 
	 * @return double - calculated distance bin width
	 */
	public double getBinWidth() {
		int bandwiCurrentBwdth_MHz = 220; // set some default value in case
											// that FMCW endpoint is not
											// present.
		if (hasEndpoint(EndpointType.FMCW)) {
			// Integer division truncates, so 200500 kHz gives 200 MHz. A bandwidth below 1000 kHz
			// gives 0, and the double division then yields infinity.
			bandwiCurrentBwdth_MHz = getFmcwEndpoint().getConfiguration().getBandwidth_kHz() / 1000;
		}
		double fftLength = DeviceDefaultConfiguration.getConfiguration().getFftLength();
		double numSamplesPerChirp = getBaseEndpoint().getFrameFormat().numSamplesPerChirp;
		// Speed of light in m/µs, so dividing by a bandwidth in MHz gives metres.
		double speed_of_light = 300.0;
		// Range bin width = c / (2 · B · fftLength / samplesPerChirp). Example: with B = 220 MHz,
		// fftLength 256 and 128 samples per chirp, 300 / (2 · 220 · 2) ≈ 0.34 m. Zero padding to a
		// longer FFT narrows the bin.
		return speed_of_light / (2 * bandwiCurrentBwdth_MHz * fftLength / numSamplesPerChirp);
	}
}
