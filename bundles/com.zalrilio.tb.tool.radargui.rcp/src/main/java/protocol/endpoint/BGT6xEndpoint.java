/*
 * Mirrors a BGT6x radar endpoint's ADC, baseband, phase, baseband-test and TX-mode settings and
 * moves them to and from the device through JNI calls. Most settings are held twice: the value
 * last reported by the device or loaded from XML, and a submit copy that setters change and write
 * methods send. Most write methods send only when the two copies differ and the protocol handle is
 * non-negative. The device-side copy changes only through an update method, called from a native
 * callback or an XML load, which also resets the submit copy to match and notifies that setting's
 * listeners. Every native call runs while holding the lock of the UsbComProtocol singleton.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.XMLParserUtils;
import protocol.base.enums.EndpointType;
import protocol.base.soli.AdcSoliConfiguration;
import protocol.base.soli.BasebandConfiguration;
import protocol.base.soli.BasebandTestConfiguration;
import protocol.base.soli.PhaseConfiguration;
import protocol.base.soli.TxMode;
import protocol.endpoint.callback.ISoliEndpointCallback;
import protocol.exceptions.ProtocolException;

/**
 * Implements ISoliEndpointCallback so that initialize can register this instance to receive the
 * device's configuration reports.
 */
public class BGT6xEndpoint extends Endpoint implements ISoliEndpointCallback{

	/**
	 * Sizes the baseband submit array when the field initialisers run: with 4 shapes and two slots
	 * each, the array gets 8 entries. Loops that use NUMBER_OF_SHAPES*2 rely on this value staying
	 * 4.
	 */
	public int NUMBER_OF_SHAPES = 4;

	//local configuration copies
	protected AdcSoliConfiguration adcConfiguration =new  AdcSoliConfiguration();
	/**
	 * Submit copies hold what the next write should send; the unprefixed fields hold what the
	 * device last reported.
	 */
	protected AdcSoliConfiguration submitAdcConfiguration =new  AdcSoliConfiguration();
	protected BasebandConfiguration basebandConfiguration = new BasebandConfiguration();
	/**
	 * Slot i stands for shape i/2 and ramp i%2; for example, slot 5 is shape 2, ramp 1. Only slot
	 * 0 is compared in the single-shape write.
	 */
	protected BasebandConfiguration submitBasebandConfiguration[] = new BasebandConfiguration[2*NUMBER_OF_SHAPES];
	protected PhaseConfiguration phaseConfiguration = new PhaseConfiguration();
	protected PhaseConfiguration submitPhaseConfiguration = new PhaseConfiguration();
	protected BasebandTestConfiguration basebandTestConfiguration = new BasebandTestConfiguration();
	protected BasebandTestConfiguration submitBasebandTestConfiguration = new BasebandTestConfiguration();

	/**
	 * -1 marks a rate not yet received or set. A write is skipped while both copies are still -1.
	 */
	protected int adcSampleRate_Hz = -1;
	protected int submitAdcSampleRate_Hz = -1;
	protected TxMode txMode = null;
	protected TxMode submitTxMode = null;

	/**
	 * Copy-on-write lists let listeners be added or removed while a notification is iterating over
	 * the same list.
	 */
	protected CopyOnWriteArrayList<Listener> adcConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> basebandConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> phaseConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> basebandTestConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> adcSampleRateReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> txModeReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> bbSettingsModeReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> bbTestModeReceivedListeners = new CopyOnWriteArrayList<Listener>();


	// JNI section

	protected native int isCompatible(final int protocolHandle, final int endpointNumber);

	protected native void setCallbackAdcSampleRate();
	protected native void setCallbackAdcConfiguration();
	protected native void setCallbackTxMode();
	protected native void setCallbackBasebandConfiguration();
	protected native void setCallbackPhaseConfiguration();
	protected native void setCallbackBasebandTestConfiguration();
	protected native void setCallbackDumpedRegisters();

	/**
	 * The int each get* call returns is passed to handleReturnCode as a status, and the read
	 * methods do not store it. Stored values change only through the update methods, which the
	 * callbacks below call.
	 */
	protected native int setAdcSamplerate(final int protocolHandle, final int endpointNumber, final int samplerate_Hz);
	protected native int getAdcSamplerate(final int protocolHandle, final int endpointNumber);

	protected native int setAdcConfiguration(final int protocolHandle, final int endpointNumber, final AdcSoliConfiguration cfg);
	protected native int getAdcConfiguration(final int protocolHandle, final int endpointNumber);

	protected native int setTxMode(final int protocolHandle, final int endpointNumber, final int mode);
	protected native int getTxMode(final int protocolHandle, final int endpointNumber);

	protected native int setBasebandConfiguration(final int protocolHandle, final int endpointNumber, final BasebandConfiguration cfg);
	protected native int getBasebandConfiguration(final int protocolHandle, final int endpointNumber);

	protected native int setPhaseConfiguration(final int protocolHandle, final int endpointNumber, final PhaseConfiguration cfg);
	protected native int getPhaseConfiguration(final int protocolHandle, final int endpointNumber);

	/**
	 * Both flags are passed as 0 or 1; writeDoCalibrationToDevice always sets exactly one of them.
	 */
	protected native int doCalibration(final int protocolHandle, final int endpointNumber, final int calibratePhase, final int calibrateAmplitude);

	protected native int setBasebandTestConfiguration(final int protocolHandle, final int endpointNumber, final BasebandTestConfiguration cfg);
	protected native int getBasebandTestConfiguration(final int protocolHandle, final int endpointNumber);

	protected native int getDumpedRegisters(final int protocolHandle, final int endpointNumber);

	/**
	 * Creates a new BGT6x endpoint
	 * @param device device instance
	 * @param endpointNumber number of this endpoint
	 */
	public BGT6xEndpoint(ProtocolDevice device, int endpointNumber) {

		// The loop fills every slot so that the getters, writers and equals calls on
		// submitBasebandConfiguration never meet a null entry.
		super(device, endpointNumber);
		for(int i=0; i<submitBasebandConfiguration.length; i++) {
			submitBasebandConfiguration[i] = new BasebandConfiguration();
		};

	}

	@Override
	public String getName() {
		return BGT6xEndpoint.class.getSimpleName();
	}

	@Override
	protected int isCompatible() {
		// Locking the protocol singleton keeps this native call from interleaving with calls made
		// by other endpoints or by the callbacks.
		synchronized (UsbComProtocol.getInstance()) {
			return isCompatible(protocolHandle, endpointNumber);
		}
	}

	@Override
	public boolean initialize() {
		// After this registration the callback methods below receive device reports. The method
		// reports success unconditionally.
		protocol.registerSoliCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterSoliCallback();
	}

	/**
	 * Initialize the endpoint by using the not device synced configuration.
	 */
	public void initializeForStandardMode() {

		// Only submit copies are set here, so nothing reaches the device until the matching write
		// method runs. Because adcSampleRate_Hz is still -1, a following
		// writeAdcSampleRateToDevice will send 1000000.
		submitAdcSampleRate_Hz = 1000000;
		submitAdcConfiguration.samplerateHz = 1000000;
		submitAdcConfiguration.tracking = 1;
		submitAdcConfiguration.doubleMsbTime = 1;

		// Set baseband configuration:
		for(int i=0; i<NUMBER_OF_SHAPES*2; i++) {
			// HP config
			submitBasebandConfiguration[i].hpCutoff1 = 3;
			submitBasebandConfiguration[i].hpCutoff2 = 3;
			submitBasebandConfiguration[i].hpCutoff3 = 3;
			submitBasebandConfiguration[i].hpCutoff4 = 3;
			
			submitBasebandConfiguration[i].hpGain1 = 0;
			submitBasebandConfiguration[i].hpGain2 = 0;
			submitBasebandConfiguration[i].hpGain3 = 0;
			submitBasebandConfiguration[i].hpGain4 = 0;
			
			submitBasebandConfiguration[i].vgaGain1 = 3;
			submitBasebandConfiguration[i].vgaGain2 = 3;
			submitBasebandConfiguration[i].vgaGain3 = 3;
			submitBasebandConfiguration[i].vgaGain4 = 3;
			
			submitBasebandConfiguration[i].resetTimerPeriod_01ns = 5000;
		}

		// Set baseband test config:
		submitBasebandTestConfiguration.frequency_kHz = 400;
		// The test config's other fields keep whatever values the current submit object already
		// has.
		submitBasebandTestConfiguration.rxMask = 0;
	}

	@Override
	public Node toXmlNode(Document doc) {

		// Serialises the device-side copies, not the pending submit copies, and only the single
		// basebandConfiguration rather than the eight-slot submit array. loadFromXmlNode matches
		// children against these configuration class names.
		Element element = doc.createElement(getName());
		element.appendChild(adcConfiguration.toXmlNode(doc));
		element.appendChild(basebandConfiguration.toXmlNode(doc));
		element.appendChild(phaseConfiguration.toXmlNode(doc));
		element.appendChild(basebandTestConfiguration.toXmlNode(doc));
		element.appendChild(XMLParserUtils.createNodeWithText(doc, "adcSampleRate_Hz", Integer.toString(adcSampleRate_Hz)));
		// The mode is stored as its enum ordinal. Reordering TxMode changes the meaning of saved
		// files and of values exchanged with the native side. The mode is omitted while txMode
		// is still null.
		if(txMode != null) {
			element.appendChild(XMLParserUtils.createNodeWithText(doc, "txMode", Integer.toString(txMode.ordinal())));
		}
		return element;

	}

	@Override
	public void loadFromXmlNode(Node node) {

		// Applies each recognised child through the update methods, so both copies are set and
		// listeners fire, but nothing is written to the device.
		NodeList list = node.getChildNodes();
		Node n;

		for (int i = 0; i < list.getLength(); i++) {
			n = list.item(i);
			// Whitespace text between elements is skipped here, and elements with unknown names
			// are ignored.
			if(n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals("adcSampleRate_Hz")) {
					// Non-numeric text makes Integer.valueOf throw NumberFormatException.
					updateAdcSampleRate(Integer.valueOf(list.item(i).getTextContent()));
				} else if(n.getNodeName().equals("txMode")) {
					// The stored ordinal is used as an index: text "1" selects TxMode.values()[1],
					// and an out-of-range number throws ArrayIndexOutOfBoundsException.
					updateTxMode(TxMode.values()[Integer.valueOf(list.item(i).getTextContent())]);
				} else if(n.getNodeName().equals(AdcSoliConfiguration.class.getSimpleName())) {
					// Parses into the existing device-side object, then passes that same object
					// on, so the submit copy becomes a separate instance built from it.
					adcConfiguration.loadFromXmlNode(n);
					updateAdcConfiguration(adcConfiguration);
				} else if(n.getNodeName().equals(BasebandConfiguration.class.getSimpleName())) {
					basebandConfiguration.loadFromXmlNode(n);
					// Where a BGT61TRXX endpoint is present, the update stores the loaded values
					// in the slot of that endpoint's selected shape.
					updateBasebandConfiguration(basebandConfiguration);
				} else if(n.getNodeName().equals(BasebandTestConfiguration.class.getSimpleName())) {
					basebandTestConfiguration.loadFromXmlNode(n);
					updateBasebandTestConfiguration(basebandTestConfiguration);
				} else if(n.getNodeName().equals(PhaseConfiguration.class.getSimpleName())) {
					phaseConfiguration.loadFromXmlNode(n);
					updatePhaseConfiguration(phaseConfiguration);
				}
			}
		}

	}

	/**
	 * Gets sampling rate of the ADC
	 * @return value of the ADC sample rate
	 */
	public int getAdcSampleRate() {
		// Returns the pending rate, which may differ from what the device last reported.
		return submitAdcSampleRate_Hz;
	}

	/**
	 * Sets sampling rate of the ADC
	 * @param samplerate new sampling rate of the ADC
	 */
	public void setAdcSampleRate(int samplerate) {
		submitAdcSampleRate_Hz  = samplerate;
	}

	public int readAdcSampleRateFromDevice() throws ProtocolException {
		int retVal = 0;

		// With a negative handle, no native call is made and 0 is returned.
		if(protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				retVal = getAdcSamplerate(protocolHandle, endpointNumber);
			}

			// The anonymous subclass's enclosing method yields the current method's name, here
			// "readAdcSampleRateFromDevice", for handleReturnCode.
			handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return retVal;
	}

	public int writeAdcSampleRateToDevice() throws ProtocolException {
		int retVal = 0;

		// The device-side rate is not changed by a successful write; it changes only when the
		// device reports back. Until then, a repeated call sends the rate again.
		if(adcSampleRate_Hz !=  submitAdcSampleRate_Hz) {

			if(protocolHandle >= 0) {
				synchronized (UsbComProtocol.getInstance()) {
					retVal = setAdcSamplerate(protocolHandle, endpointNumber, submitAdcSampleRate_Hz);
				}

				handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}
		return retVal;
	}

	/**
	 * Updates the internal ADC sampling rate. Does not write the new ADC sampling rate to
	 * the USB connected device.
	 *
	 * @param samplerate_Hz
	 * 			Update value of the ADC sample rate
	 */
	public void updateAdcSampleRate(int samplerate_Hz) {
		adcSampleRate_Hz = samplerate_Hz;
		submitAdcSampleRate_Hz = samplerate_Hz;
		// Listeners receive the plain int rate as their notification payload.
		notifyRegisteredListeners(adcSampleRateReceivedListeners, samplerate_Hz);
	}

	/**
	 * The endpoint holds one TX mode for all shapes; shape-and-ramp slot 0 sets it.
	 */
	public void setSubmitTxModeForShape(protocol.base.BGT6X.TxMode mode, int shapeAndRamp) {
		// Calls for slots other than 0 are ignored. The BGT6X mode is mapped to the soli TxMode
		// through its numeric value.
		if (shapeAndRamp == 0) {
			submitTxMode = TxMode.getValue(mode.getValue());
		}
	}

	/** TX mode the device runs with (the same for every shape-and-ramp slot) */
	public protocol.base.BGT6X.TxMode getAppliedTxMode(int shapeAndRamp) {
		// The shapeAndRamp argument is not used. The device mode's value indexes the BGT6X TxMode
		// constants, and a null mode maps to the first constant.
		return protocol.base.BGT6X.TxMode.class.getEnumConstants()[txMode == null ? 0 : txMode.getValue()];
	}

	public int readAllTxModesFromDevice() throws ProtocolException {
		// With a single TX mode and a single reported baseband configuration, the read-all methods
		// issue one read each.
		return readTxModeFromDevice();
	}

	public int readAllBasebandConfigurationFromDevice() throws ProtocolException {
		return readBasebandConfigurationFromDevice();
	}

	public int readAllBasebandTestConfigurationsFromDevice() throws ProtocolException {
		return readBasebandTestConfigurationFromDevice();
	}

	/** ADC configuration as reported by the device */
	public AdcSoliConfiguration getDeviceAdcConfiguration() {
		// Returns the live object that write methods compare against, so changing it changes
		// whether the next write is sent.
		return adcConfiguration;
	}

	/** Baseband configuration as reported by the device */
	public BasebandConfiguration getDeviceBasebandConfiguration() {
		return basebandConfiguration;
	}

	/** Takes over the ADC values to write next */
	public void setSubmitParamValues(protocol.base.BGT6X.AdcBGT6XConfiguration values) {
		// Calls the public no-argument getter, not the native overload, and edits the current
		// submit object in place rather than replacing it.
		AdcSoliConfiguration cfg = getAdcConfiguration();
		cfg.samplerateHz = values.samplerateHz;
		cfg.sampleTime = values.sampleTime;
		cfg.tracking = values.tracking;
		cfg.doubleMsbTime = values.doubleMsbTime;
	}

	public int writeTestModeAdcSampleRateToDevice(int samplerate_Hz) throws ProtocolException {
		// Sets the pending rate and writes it; if it equals the rate the device last reported,
		// nothing is sent and 0 is returned.
		setAdcSampleRate(samplerate_Hz);
		return writeAdcSampleRateToDevice();
	}

	public TxMode getTxMode() {
		// Returns the pending mode, which is null until one is set or reported.
		return submitTxMode;
	}

	public void setTxMode(TxMode mode) {
		// This overload only stores the pending mode; the native setTxMode with three int
		// arguments performs the write.
		submitTxMode = mode;
	}

	public int readTxModeFromDevice() throws ProtocolException {
		int retVal = 0;

		if(protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				retVal = getTxMode(protocolHandle, endpointNumber);
			}

			handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return retVal;
	}

	public int writeTxModeToDevice() throws ProtocolException {
		int retVal = 0;

		// A null pending mode means there is nothing to send.
		if(submitTxMode != null) {
			if(txMode != submitTxMode) {

				if(protocolHandle >= 0) {
					synchronized (UsbComProtocol.getInstance()) {
						// The mode crosses JNI as its ordinal, for example the third constant is
						// sent as 2.
						retVal = setTxMode(protocolHandle, endpointNumber, submitTxMode.ordinal());
					}

					handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
				}
			}
		}
		return retVal;
	}

	public void updateTxMode(TxMode mode) {
		// Sets both copies so that the next writeTxModeToDevice sees no difference and sends
		// nothing.
		txMode = mode;
		submitTxMode = mode;
		notifyRegisteredListeners(txModeReceivedListeners, txMode);
	}

	public void setAdcConfiguration(AdcSoliConfiguration configuration) {
		// Stores the caller's object itself, so later edits the caller makes to it change what the
		// next write sends.
		submitAdcConfiguration = configuration;
	}

	/**
	 * Gets all parameters of the ADC of an endpoint.
	 */
	public AdcSoliConfiguration getAdcConfiguration() {
		return submitAdcConfiguration; 
	}

	public int readAdcConfigurationFromDevice() throws ProtocolException {
		int retVal = 0;

		if(protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				retVal = getAdcConfiguration(protocolHandle, endpointNumber);
			}

			handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return retVal;
	}

	public int writeAdcConfigurationToDevice() throws ProtocolException {
		int retVal = 0;

		// The decision rests on AdcSoliConfiguration.equals against the device copy.
		if(!submitAdcConfiguration.equals(adcConfiguration)) {

			if(protocolHandle >= 0) {
				synchronized (UsbComProtocol.getInstance()) {
					retVal = setAdcConfiguration(protocolHandle, endpointNumber, submitAdcConfiguration);
				}

				handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}
		return retVal;
	}

	public void updateAdcConfiguration(AdcSoliConfiguration cfg) {
		adcConfiguration = cfg;
		// The submit copy is a new instance built from cfg, so replacing or editing it through
		// setters does not touch the device copy.
		submitAdcConfiguration = new AdcSoliConfiguration(cfg);

		notifyRegisteredListeners(adcConfigurationReceivedListeners, cfg);
	}

	public BasebandConfiguration getBasebandConfiguration() {
		// Only slot 0 (shape 0, ramp 0) is exposed through this getter and setter pair.
		return submitBasebandConfiguration[0];
	}

	public void setBasebandConfiguration(BasebandConfiguration configuration) {
		submitBasebandConfiguration[0] = configuration;
	}

	public int readBasebandConfigurationFromDevice() throws ProtocolException {
		int retVal = 0;

		if(protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				retVal = getBasebandConfiguration(protocolHandle, endpointNumber);
			}

			handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return retVal;
	}

	public int writeBasebandConfigurationToDevice() throws ProtocolException {
		int retVal = 0;

		if(!submitBasebandConfiguration[0].equals(basebandConfiguration)) {
			if(protocolHandle >= 0) {
				synchronized (UsbComProtocol.getInstance()) {
					// Selecting shape 0, ramp 0 inside the same lock keeps another native call
					// from changing the selection before the configuration is sent.
					if(device.hasEndpoint(EndpointType.BGT61TRXX)) {
						device.getBgt61trxxcEndpoint().writeShapeToConfigure(0, 0);
					}
					retVal = setBasebandConfiguration(protocolHandle, endpointNumber, submitBasebandConfiguration[0]);
				}

				handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
			}
			
			// Reads back after sending so the device reports the stored configuration; runs even
			// when the handle is negative, in which case the read makes no native call.
			readBasebandConfigurationFromDevice();
		}
		return retVal;
	}

	public int writeAllBasebandConfigurationsToDevice() throws ProtocolException {
		int retVal = 0;

		// Writes every slot without comparing against the device copy. The lock is taken per slot,
		// so other native calls can run between slots.
		if(protocolHandle >= 0) {
			// Store new configuration on all shapes
			for(int i = 0; i < NUMBER_OF_SHAPES*2; i++) {
				synchronized (UsbComProtocol.getInstance()) {
					if(device.hasEndpoint(EndpointType.BGT61TRXX)) {
						// Slot i selects shape i/2 and ramp i%2: slot 0 is (0,0), slot 3 is (1,1),
						// slot 7 is (3,1).
						device.getBgt61trxxcEndpoint().writeShapeToConfigure(i/2, i%2);
					}
					retVal = setBasebandConfiguration(protocolHandle, endpointNumber, submitBasebandConfiguration[i]);
				}

				// retVal ends up as the status of the last slot written; each slot's status is
				// passed to handleReturnCode as it comes.
				handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}
		readBasebandConfigurationFromDevice();

		return retVal;
	}

	public void updateBasebandConfiguration(BasebandConfiguration cfg) {
		basebandConfiguration = cfg;
		if(device.hasEndpoint(EndpointType.BGT61TRXX)) {
			// The selected shape is used directly as the slot index, so it must lie in 0..7 or the
			// store throws ArrayIndexOutOfBoundsException.
			submitBasebandConfiguration[device.getBgt61trxxcEndpoint().getSelectedShape()] = new BasebandConfiguration(cfg);
		}
		else {
			// Without a BGT61TRXX endpoint, reported values go to slot 0, the slot that
			// single-shape reads and writes use.
			submitBasebandConfiguration[0] = new BasebandConfiguration(cfg);
		}

		notifyRegisteredListeners(basebandConfigurationReceivedListeners, cfg);
	}

	public PhaseConfiguration getPhaseConfiguration() {
		return submitPhaseConfiguration;
	}

	public void setPhaseConfiguration(PhaseConfiguration configuration) {
		submitPhaseConfiguration = configuration;
	}

	public int readPhaseConfigurationFromDevice() throws ProtocolException {
		int retVal = 0;

		if(protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				retVal = getPhaseConfiguration(protocolHandle, endpointNumber);
			}

			handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return retVal;
	}

	public int writePhaseConfigurationToDevice() throws ProtocolException {
		int retVal = 0;

		// Phase, like the other configurations, is sent only when its submit copy differs from the
		// reported one by equals.
		if(!submitPhaseConfiguration.equals(phaseConfiguration)) {
			if(protocolHandle >= 0) {
				synchronized (UsbComProtocol.getInstance()) {
					retVal = setPhaseConfiguration(protocolHandle, endpointNumber, submitPhaseConfiguration);
				}

				handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}
		return retVal;
	}

	public void updatePhaseConfiguration(PhaseConfiguration cfg) {
		phaseConfiguration = cfg;
		// Resetting the submit copy to a new instance makes a following write a no-op until a
		// setter or caller changes it.
		submitPhaseConfiguration = new PhaseConfiguration(cfg);

		notifyRegisteredListeners(phaseConfigurationReceivedListeners, cfg);
	}

	public BasebandTestConfiguration getBasebandTestConfiguration() {
		return submitBasebandTestConfiguration;
	}

	public void setBasebandTestConfiguration(BasebandTestConfiguration cfg) {
		submitBasebandTestConfiguration = cfg;
	}

	public int readBasebandTestConfigurationFromDevice() throws ProtocolException {
		int retVal = 0;

		if(protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				retVal = getBasebandTestConfiguration(protocolHandle, endpointNumber);
			}

			handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return retVal;
	}

	public int writeBasebandTestConfigurationToDevice() throws ProtocolException {
		int retVal = 0;

		// Compared with equals against the last reported test configuration; equal values send
		// nothing and return 0.
		if(!submitBasebandTestConfiguration.equals(basebandTestConfiguration)) {

			if(protocolHandle >= 0) {
				synchronized (UsbComProtocol.getInstance()) {
					retVal = setBasebandTestConfiguration(protocolHandle, endpointNumber, submitBasebandTestConfiguration);
				}

				handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}
		return retVal;
	}

	public void updateBasebandTestConfiguration(BasebandTestConfiguration cfg) {
		basebandTestConfiguration = cfg;
		// The submit copy is a new instance, so the device copy stays separate from later pending
		// changes.
		submitBasebandTestConfiguration = new BasebandTestConfiguration(cfg);
		notifyRegisteredListeners(basebandTestConfigurationReceivedListeners, cfg);

	}

	public int writeDoCalibrationToDevice(boolean doPhase) throws ProtocolException {
		int retVal = 0;

		// Calibration is requested every time it is called, with no comparison against stored
		// state.
		if(protocolHandle >= 0) {

			synchronized (UsbComProtocol.getInstance()) {
				// doPhase true sends (1,0), requesting phase calibration; false sends (0,1),
				// requesting amplitude calibration.
				retVal = doCalibration(protocolHandle, endpointNumber, doPhase?1:0, doPhase?0:1);
			}

			handleReturnCode(retVal, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return retVal;
	}

	@Override
	public void callbackAdcSoliSamplerate(int protocolHandle,
			int endpointNumber, int samplerate_Hz) {

		// Reports are accepted only when checkConnectionHandler confirms the handle. The
		// endpointNumber argument is not used.
		if(checkConnectionHandler(protocolHandle)) {
			synchronized (UsbComProtocol.getInstance()) {
				// Listeners run inside this lock, so a listener that blocks or waits on another
				// thread holding the lock stalls all native calls.
				updateAdcSampleRate(samplerate_Hz);
			}
		}
		else {
			logger.severe("Invalid protocol handle"+ new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackAdcSoliConfiguration(int protocolHandle,
			int endpointNumber, AdcSoliConfiguration configuration) {

		if(checkConnectionHandler(protocolHandle)) {
			synchronized (UsbComProtocol.getInstance()) {
				updateAdcConfiguration(configuration);
			}
		}
		else {
			logger.severe("Invalid protocol handle"+ new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackTxMode(int protocolHandle, int endpointNumber, int mode) {

		if(checkConnectionHandler(protocolHandle)) {
			synchronized (UsbComProtocol.getInstance()) {
				// The native mode is an ordinal; a value outside TxMode.values() throws
				// ArrayIndexOutOfBoundsException.
				updateTxMode(TxMode.values()[mode]);
			}
		}
		else {
			logger.severe("Invalid protocol handle"+ new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackBasebandConfiguration(int protocolHandle,
			int endpointNumber, BasebandConfiguration configuration) {

		if(checkConnectionHandler(protocolHandle)) {
			synchronized (UsbComProtocol.getInstance()) {
				// The slot that receives this report depends on the BGT61TRXX endpoint's selected
				// shape at the moment it arrives.
				updateBasebandConfiguration(configuration);
			}
		}
		else {
			logger.severe("Invalid protocol handle"+ new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackPhaseConfiguration(int protocolHandle,
			int endpointNumber, PhaseConfiguration configuration) {

		if(checkConnectionHandler(protocolHandle)) {
			synchronized (UsbComProtocol.getInstance()) {
				updatePhaseConfiguration(configuration);
			}
		}
		else {
			logger.severe("Invalid protocol handle"+ new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackBasebandTestConfiguration(int protocolHandle,
			int endpointNumber,
			BasebandTestConfiguration configuration) {

		if(checkConnectionHandler(protocolHandle)) {
			synchronized (UsbComProtocol.getInstance()) {
				updateBasebandTestConfiguration(configuration);
			}
		}
		else {
			logger.severe("Invalid protocol handle"+ new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackDumpedRegisters(int protocolHandle,
			int endpointNumber, int[] dumpedRegisters) {
	}

	/**
	 * Registers a change listener for the ADC sample rate.
	 * @param listener the listener to register
	 */
	public void registerAdcSampleRateChangeListener(Listener listener) {
		// Null listeners are ignored, and a listener already present by identity is not added a
		// second time.
		if(listener != null) {
			for(Listener l:adcSampleRateReceivedListeners) {
				if(l==listener) {
					return;
				}
			}

			adcSampleRateReceivedListeners.add(listener);
		}
	}

	/**
	 * Deregisters a change listener for the ADC sample rate.
	 * @param listener the listener to deregister
	 */
	public void deregisterAdcSampleRateChangeListener(Listener listener) {
		// remove uses equals; removing a listener that was never registered has no effect.
		if(listener != null)
			adcSampleRateReceivedListeners.remove(listener);
	}

	/**
	 * Registers a change listener for ADC configurations.
	 * @param listener the listener to register
	 */
	public void registerAdcConfigurationChangeListener(Listener listener) {
		if(listener != null) {
			for(Listener l:adcConfigurationReceivedListeners) {
				if(l==listener) {
					return;
				}
			}

			adcConfigurationReceivedListeners.add(listener);
		}
	}

	/**
	 * Deregisters a change listener for ADC configurations.
	 * @param listener the listener to deregister
	 */
	public void deregisterAdcConfigurationChangeListener(Listener listener) {
		if(listener != null)
			adcConfigurationReceivedListeners.remove(listener);
	}

	/**
	 * Registers a change listener for baseband configurations.
	 * @param listener the listener to register
	 */
	public void registerBasebandConfigurationChangeListener(Listener listener) {
		if(listener != null) {
			for(Listener l:basebandConfigurationReceivedListeners) {
				if(l==listener) {
					return;
				}
			}

			basebandConfigurationReceivedListeners.add(listener);
		}
	}

	/**
	 * Deregisters a change listener for baseband configurations.
	 * @param listener the listener to deregister
	 */
	public void deregisterBasebandConfigurationChangeListener(Listener listener) {
		if(listener != null)
			basebandConfigurationReceivedListeners.remove(listener);
	}

	/**
	 * Registers a change listener for baseband test configurations.
	 * @param listener the listener to register
	 */
	public void registerBasebandTestConfigurationChangeListener(Listener listener) {
		if(listener != null) {

			for(Listener l:basebandTestConfigurationReceivedListeners) {
				if(l==listener) {
					return;
				}
			}

			basebandTestConfigurationReceivedListeners.add(listener);
		}
	}

	/**
	 * Deregisters a change listener for baseband test configurations.
	 * @param listener the listener to deregister
	 */
	public void deregisterBasebandTestConfigurationChangeListener(Listener listener) {
		if(listener != null)
			basebandTestConfigurationReceivedListeners.remove(listener);
	}

	/**
	 * Registers a change listener for phase configurations.
	 * @param listener the listener to register
	 */
	public void registerPhaseConfigurationChangeListener(Listener listener) {
		if(listener != null) {
			for(Listener l:phaseConfigurationReceivedListeners) {
				if(l==listener) {
					return;
				}
			}

			phaseConfigurationReceivedListeners.add(listener);
		}
	}

	/**
	 * Deregisters a change listener for phase configurations.
	 * @param listener the listener to deregister
	 */
	public void deregisterPhaseConfigurationChangeListener(Listener listener) {
		if(listener != null)
			phaseConfigurationReceivedListeners.remove(listener);
	}

	/**
	 * Registers a change listener for TxModes.
	 * @param listener the listener to register
	 */
	public void registerTxModeChangeListener(Listener listener) {
		// Registered listeners receive the reported TxMode enum as the notification payload.
		if(listener != null) {
			for(Listener l:txModeReceivedListeners) {
				if(l==listener) {
					return;
				}
			}

			txModeReceivedListeners.add(listener);
		}
	}

	/**
	 * Deregisters a change listener for TxModes.
	 * @param listener the listener to deregister
	 */
	public void deregisterTxModeChangeListener(Listener listener) {
		if(listener != null)
			txModeReceivedListeners.remove(listener);
	}

}
