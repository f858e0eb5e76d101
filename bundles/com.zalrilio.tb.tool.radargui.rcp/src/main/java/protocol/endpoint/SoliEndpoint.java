/*
 * Keeps a host-side mirror of one radar endpoint's ADC, baseband, phase and baseband-test
 * configurations, ADC sample rate and TX mode, and syncs it with the device through native calls.
 * Each setting is held twice: a working value that setters edit, and a submitted value that only
 * update methods set, from device callbacks or from XML loading. A write method sends the working
 * value only when it differs from the submitted one. read methods just trigger a native request.
 * Device replies reach the callback methods once initialize has registered the endpoint, and they
 * go through the update methods. Those methods refresh both copies and notify that setting's
 * listener list.
 */
package protocol.endpoint;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.XMLParserUtils;
import protocol.base.soli.AdcSoliConfiguration;
import protocol.base.soli.BasebandConfiguration;
import protocol.base.soli.BasebandTestConfiguration;
import protocol.base.soli.PhaseConfiguration;
import protocol.base.soli.TxMode;
import protocol.endpoint.callback.ISoliEndpointCallback;
import protocol.exceptions.ProtocolException;

public class SoliEndpoint extends Endpoint implements ISoliEndpointCallback {

	/**
	 * Working and submitted copies: setters change only the unprefixed fields, getters return the
	 * submit-prefixed fields, and the write methods compare the two to decide whether a transfer
	 * is needed.
	 */
	protected AdcSoliConfiguration adcConfiguration = new AdcSoliConfiguration();
	protected AdcSoliConfiguration submitAdcConfiguration = new AdcSoliConfiguration();
	protected BasebandConfiguration basebandConfiguration = new BasebandConfiguration();
	protected BasebandConfiguration submitBasebandConfiguration = new BasebandConfiguration();
	protected PhaseConfiguration phaseConfiguration = new PhaseConfiguration();
	protected PhaseConfiguration submitPhaseConfiguration = new PhaseConfiguration();
	protected BasebandTestConfiguration basebandTestConfiguration = new BasebandTestConfiguration();
	protected BasebandTestConfiguration submitBasebandTestConfiguration = new BasebandTestConfiguration();
	/**
	 * -1 means no rate has been received yet, so getAdcSampleRate returns -1 until the first
	 * update.
	 */
	protected int adcSampleRate_Hz = -1;
	protected int submitAdcSampleRate_Hz = -1;
	/**
	 * Stays null until setTxMode or updateTxMode runs.
	 */
	protected TxMode txMode = null;
	protected TxMode submitTxMode = null;

	/**
	 * CopyOnWriteArrayList lets listeners be added or removed while notifyRegisteredListeners
	 * iterates a snapshot, for example when a device callback fires on another thread.
	 */
	protected CopyOnWriteArrayList<Listener> adcConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> basebandConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> phaseConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> basebandTestConfigurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> adcSampleRateReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> txModeReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> bbSettingsModeReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> bbTestModeReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public SoliEndpoint(ProtocolDevice protocolDevice, int endpointNumber) {
		super(protocolDevice, endpointNumber);
	}

	@Override
	public String getName() {
		return SoliEndpoint.class.getSimpleName();
	}

	@Override
	protected int isCompatible() {
		// The native check uses the handle and endpoint number held by the Endpoint base class.
		return isCompatible(this.protocolHandle, this.endpointNumber);
	}

	@Override
	public boolean initialize() {
		// Must run before device replies can arrive: the protocol routes soli callbacks to this
		// object, and those callbacks are the only path by which device values reach the update
		// methods.
		this.protocol.registerSoliCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		// After this, device replies no longer reach this endpoint, so read methods still send
		// requests but nothing here is updated.
		this.protocol.deregisterSoliCallback();
	}

	@Override
	public Node toXmlNode(Document xmlDocument) {
		// The element is named by getName, the name another endpoint's loadFromXmlNode would look
		// for. The children written below use the names this class's loadFromXmlNode matches.
		Element xmlEndpointElement = xmlDocument.createElement(this.getName());

		xmlEndpointElement.appendChild(adcConfiguration.toXmlNode(xmlDocument));
		xmlEndpointElement.appendChild(basebandConfiguration.toXmlNode(xmlDocument));
		xmlEndpointElement.appendChild(phaseConfiguration.toXmlNode(xmlDocument));
		xmlEndpointElement.appendChild(basebandTestConfiguration.toXmlNode(xmlDocument));
		// The working values are saved, not the submitted ones, so edits that were never written
		// to the device are kept too.
		xmlEndpointElement.appendChild(XMLParserUtils.createNodeWithText(
				xmlDocument,
				"adcSampleRate_Hz",
				Integer.toString(this.adcSampleRate_Hz)));
		// txMode is stored as its enum ordinal and must be non-null here, because ordinal() is
		// called on it directly.
		xmlEndpointElement
				.appendChild(XMLParserUtils.createNodeWithText(xmlDocument, "txMode",
						Integer.toString(this.txMode.ordinal())));

		return xmlEndpointElement;
	}

	@Override
	public void loadFromXmlNode(Node xmlEndpointElement) {
		NodeList childNodeList = xmlEndpointElement.getChildNodes();
		// Child nodes are handled in document order, so listeners fire in that order. Non-element
		// nodes such as whitespace text are skipped, and unknown element names are ignored.
		for (int i = 0; i < childNodeList.getLength(); i++) {
			Node temp = childNodeList.item(i);
			if (temp.getNodeType() == Node.ELEMENT_NODE) {
				if (temp.getNodeName().equals("adcSampleRate_Hz")) {
					// Non-numeric text makes Integer.valueOf throw NumberFormatException, and the
					// loop stops at that point.
					this.updateAdcSampleRate(Integer.valueOf(childNodeList.item(i).getTextContent()));
				} else if (temp.getNodeName().equals("txMode")) {
					// The stored ordinal indexes TxMode.values(). For example, text "1" selects
					// the second constant. A value outside the enum's range throws
					// ArrayIndexOutOfBoundsException.
					this.updateTxMode(TxMode.values()[Integer.valueOf(
							childNodeList.item(i).getTextContent()).intValue()]);
				} else if (temp.getNodeName().equals(
						AdcSoliConfiguration.class.getSimpleName())) {
					// The node is parsed into the existing working object. Passing that object to
					// the update method also makes it the submitted copy and notifies listeners,
					// so a loaded file counts as device state.
					adcConfiguration.loadFromXmlNode(temp);
					this.updateAdcConfiguration(adcConfiguration);
				} else if (temp
						.getNodeName()
						.equals(BasebandConfiguration.class
								.getSimpleName())) {
					basebandConfiguration.loadFromXmlNode(temp);
					this.updateBasebandConfiguration(basebandConfiguration);
				} else if (temp.getNodeName().equals(
						BasebandTestConfiguration.class.getSimpleName())) {
					basebandTestConfiguration.loadFromXmlNode(temp);
					this.updateBasebandTestConfiguration(basebandTestConfiguration);
				} else if (temp.getNodeName().equals(
						PhaseConfiguration.class.getSimpleName())) {
					phaseConfiguration.loadFromXmlNode(temp);
					this.updatePhaseConfiguration(phaseConfiguration);
				}
			}
		}
	}

	public int getAdcSampleRate() {
		// Returns the last value received through updateAdcSampleRate, not a value set with
		// setAdcSampleRate.
		return this.submitAdcSampleRate_Hz;
	}

	public void setAdcSampleRate(int adcSampleRate_Hz) {
		// Changes only the working value. Nothing reaches the device until
		// writeAdcSampleRateToDevice is called.
		this.adcSampleRate_Hz = adcSampleRate_Hz;
	}

	public int readAdcSampleRateFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			// Returns only the native status code. The rate itself arrives later through
			// callbackAdcSoliSamplerate.
			returnCode = this.getAdcSamplerate(this.protocolHandle, this.endpointNumber);
			// The anonymous class's enclosing method yields this method's own name, so
			// handleReturnCode can report which call produced the code.
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeAdcSampleRateToDevice() throws ProtocolException {
		int returnCode = 0;

		// When the working rate equals the submitted rate, for example both 1000000, the native
		// call is skipped and 0 is returned.
		if (this.adcSampleRate_Hz == this.submitAdcSampleRate_Hz) {
			return 0;
		}
		// A negative handle means no open protocol, so the call is skipped and 0 is returned as if
		// it succeeded.
		if (this.protocolHandle >= 0) {
			returnCode = this.setAdcSamplerate(this.protocolHandle, this.endpointNumber, this.adcSampleRate_Hz);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public void updateAdcSampleRate(int samplerate_Hz) {
		// Setting both fields means a following write call finds nothing to send until the working
		// value is edited again.
		this.adcSampleRate_Hz = samplerate_Hz;
		this.submitAdcSampleRate_Hz = samplerate_Hz;
		this.notifyRegisteredListeners(
				this.adcSampleRateReceivedListeners,
				samplerate_Hz);
	}

	public TxMode getTxMode() {
		return this.submitTxMode;
	}

	public void setTxMode(TxMode txMode) {
		this.txMode = txMode;
	}

	public int readTxModeFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			// The TX mode value is delivered afterwards through callbackTxMode. Only the status
			// code comes back here.
			returnCode = this.getTxMode(this.protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeTxModeToDevice() throws ProtocolException {
		int returnCode = 0;

		// Enum constants are singletons, so reference comparison is enough. If both fields are
		// null, nothing is sent.
		if (this.txMode == this.submitTxMode) {
			return 0;
		}
		if (this.protocolHandle >= 0) {
			// The device receives the ordinal. A non-null submitted mode with a null working mode
			// reaches this line and fails on ordinal().
			returnCode = this.setTxMode(this.protocolHandle, this.endpointNumber, this.txMode.ordinal());
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public void updateTxMode(TxMode txMode) {
		this.txMode = txMode;
		this.submitTxMode = txMode;
		this.notifyRegisteredListeners(
				this.txModeReceivedListeners,
				this.txMode);
	}

	public AdcSoliConfiguration getAdcConfiguration() {
		return this.submitAdcConfiguration;
	}

	public void setAdcConfiguration(AdcSoliConfiguration adcConfiguration) {
		this.adcConfiguration = adcConfiguration;
	}

	public int readAdcConfigurationFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			returnCode = this.getAdcConfiguration(this.protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeAdcConfigurationToDevice() throws ProtocolException {
		int returnCode = 0;

		// The change check depends on the configuration class's equals. Without an override it
		// compares identity, so any two distinct objects count as different.
		if (this.submitAdcConfiguration.equals(this.adcConfiguration)) {
			return 0;
		}
		if (this.protocolHandle >= 0) {
			returnCode = setAdcConfiguration(this.protocolHandle, this.endpointNumber, this.adcConfiguration);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public void updateAdcConfiguration(AdcSoliConfiguration adcConfiguration) {
		this.adcConfiguration = adcConfiguration;
		// The submitted copy is a separate instance built from the argument, while the working
		// field keeps the caller's object. Later edits made through that object can therefore show
		// up as a difference at write time.
		this.submitAdcConfiguration = new AdcSoliConfiguration(adcConfiguration);
		this.notifyRegisteredListeners(
				this.adcConfigurationReceivedListeners,
				adcConfiguration);
	}

	public BasebandConfiguration getBasebandConfiguration() {
		return this.submitBasebandConfiguration;
	}

	public void setBasebandConfiguration(BasebandConfiguration bbConfiguration) {
		this.basebandConfiguration = bbConfiguration;
	}

	public int readBasebandConfigurationFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			returnCode = this.getBasebandConfiguration(this.protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeBasebandConfigurationToDevice() throws ProtocolException {
		int returnCode = 0;

		// Skips both the write and the read-back below when nothing changed.
		if (this.submitBasebandConfiguration.equals(this.basebandConfiguration)) {
			return 0;
		}
		if (this.protocolHandle >= 0) {
			returnCode = this.setBasebandConfiguration(
					this.protocolHandle,
					this.endpointNumber,
					this.basebandConfiguration);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		// A read request always follows the write, so the device's resulting configuration comes
		// back through callbackBasebandConfiguration. It also runs without a handle, where the
		// read itself does nothing.
		this.readBasebandConfigurationFromDevice();
		return returnCode;
	}

	public void updateBasebandConfiguration(BasebandConfiguration bbConfiguration) {
		this.basebandConfiguration = bbConfiguration;
		// As with the ADC configuration, the submitted baseband copy is a separate object, so
		// edits to the working object stay detectable.
		this.submitBasebandConfiguration = new BasebandConfiguration(bbConfiguration);
		this.notifyRegisteredListeners(
				this.basebandConfigurationReceivedListeners,
				bbConfiguration);
	}

	public PhaseConfiguration getPhaseConfiguration() {
		return this.submitPhaseConfiguration;
	}

	public void setPhaseConfiguration(PhaseConfiguration phaseConfiguration) {
		this.phaseConfiguration = phaseConfiguration;
	}

	public int readPhaseConfigurationFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			returnCode = this.getPhaseConfiguration(this.protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writePhaseConfigurationToDevice() throws ProtocolException {
		int returnCode = 0;

		if (this.submitPhaseConfiguration.equals(this.phaseConfiguration)) {
			return 0;
		}
		if (this.protocolHandle >= 0) {
			returnCode = this.setPhaseConfiguration(this.protocolHandle, this.endpointNumber,
					this.phaseConfiguration);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public void updatePhaseConfiguration(PhaseConfiguration phaseConfiguration) {
		this.phaseConfiguration = phaseConfiguration;
		// As with the ADC configuration, the submitted phase copy is a separate object, so edits
		// to the working object stay detectable.
		this.submitPhaseConfiguration = new PhaseConfiguration(phaseConfiguration);
		this.notifyRegisteredListeners(
				this.phaseConfigurationReceivedListeners,
				phaseConfiguration);
	}

	public BasebandTestConfiguration getBasebandTestConfiguration() {
		return this.submitBasebandTestConfiguration;
	}

	public void setBasebandTestConfiguration(BasebandTestConfiguration basebandTestConfiguration) {
		this.basebandTestConfiguration = basebandTestConfiguration;
		// Listeners are notified here with the working value, before any write. Observers of this
		// list therefore see both local edits and device updates.
		this.notifyRegisteredListeners(
				this.basebandTestConfigurationReceivedListeners,
				basebandTestConfiguration);
	}

	public int readBasebandTestConfigurationFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (this.protocolHandle >= 0) {
			returnCode = this.getBasebandTestConfiguration(this.protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeBasebandTestConfigurationToDevice() throws ProtocolException {
		int returnCode = 0;

		// Skips the native call when the working test configuration equals the submitted one.
		if (this.submitBasebandTestConfiguration.equals(this.basebandTestConfiguration)) {
			return 0;
		}
		if (this.protocolHandle >= 0) {
			returnCode = this.setBasebandTestConfiguration(
					this.protocolHandle,
					this.endpointNumber,
					this.basebandTestConfiguration);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public void updateBasebandTestConfiguration(BasebandTestConfiguration basebandTestConfiguration) {
		this.basebandTestConfiguration = basebandTestConfiguration;
		// As with the ADC configuration, the submitted test copy is a separate object, so edits to
		// the working object stay detectable.
		this.submitBasebandTestConfiguration = new BasebandTestConfiguration(basebandTestConfiguration);
		this.notifyRegisteredListeners(
				this.basebandTestConfigurationReceivedListeners,
				basebandTestConfiguration);
	}

	public int writeDoCalibrationToDevice(boolean phaseIQImbalanceCalibrationFlag) throws ProtocolException {
		int returnCode = 0;

		if (this.protocolHandle >= 0) {
			// The flag maps to a complementary pair: true sends includePhaseCorrection=1 and
			// fixedPhaseCorrection=0, and false sends 0 and 1. This runs on each call, with no
			// change check.
			returnCode = this.doCalibration(this.protocolHandle, this.endpointNumber,
					phaseIQImbalanceCalibrationFlag ? 1 : 0,
					phaseIQImbalanceCalibrationFlag ? 0 : 1);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	@Override
	public void callbackAdcSoliSamplerate(int protocolHandle, int epNum, int samplerate_Hz) {
		// Device callbacks ignore the handle and endpoint arguments and rely on this object having
		// been registered for its own endpoint.
		this.updateAdcSampleRate(samplerate_Hz);
	}

	@Override
	public void callbackAdcSoliConfiguration(int protocolHandle, int epNum, AdcSoliConfiguration adcConfiguration) {
		this.updateAdcConfiguration(adcConfiguration);
	}

	@Override
	public void callbackTxMode(int protocolHandle, int epNum, int txMode) {
		// The device's integer is used as an index into TxMode.values(), so 0 maps to the first
		// constant. Any value outside the enum's range throws.
		this.updateTxMode(TxMode.values()[txMode]);
	}

	@Override
	public void callbackBasebandConfiguration(int protocolHandle, int epNum, BasebandConfiguration bbConfiguration) {
		this.updateBasebandConfiguration(bbConfiguration);
	}

	@Override
	public void callbackPhaseConfiguration(int protocolHandle, int epNum, PhaseConfiguration phaseConfiguration) {
		this.updatePhaseConfiguration(phaseConfiguration);
	}

	@Override
	public void callbackBasebandTestConfiguration(int protocolHandle, int epNum,
			BasebandTestConfiguration basebandTestConfiguration) {
		this.updateBasebandTestConfiguration(basebandTestConfiguration);
	}

	@Override
	public void callbackDumpedRegisters(int protocolHandle, int epNum, int[] registers) {
	}

	/**
	 * Null is ignored. The identity check keeps one listener object from being notified twice for
	 * a single update.
	 */
	public void registerAdcSampleRateChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		// prevent multiple registrations
		for (Listener l : this.adcSampleRateReceivedListeners) {
			if (l == listener) {
				return;
			}
		}
		this.adcSampleRateReceivedListeners.add(listener);
	}

	public void deregisterAdcSampleRateChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		// Removing a listener that was never registered leaves the list unchanged.
		this.adcSampleRateReceivedListeners.remove(listener);
	}

	public void registerAdcConfigurationChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		// prevent multiple registrations
		for (Listener l : this.adcConfigurationReceivedListeners) {
			if (l == listener) {
				return;
			}
		}
		this.adcConfigurationReceivedListeners.add(listener);
	}

	public void deregisterAdcConfigurationChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		this.adcConfigurationReceivedListeners.remove(listener);
	}

	public void registerBasebandConfigurationChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		// prevent multiple registrations
		for (Listener l : this.basebandConfigurationReceivedListeners) {
			if (l == listener) {
				return;
			}
		}
		this.basebandConfigurationReceivedListeners.add(listener);
	}

	public void deregisterBasebandConfigurationChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		this.basebandConfigurationReceivedListeners.remove(listener);
	}

	public void registerBasebandTestConfigurationChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		// prevent multiple registrations
		for (Listener l : this.basebandTestConfigurationReceivedListeners) {
			if (l == listener) {
				return;
			}
		}
		this.basebandTestConfigurationReceivedListeners.add(listener);
	}

	public void deregisterBasebandTestConfigurationChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		this.basebandTestConfigurationReceivedListeners.remove(listener);
	}

	public void registerPhaseConfigurationChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		// prevent multiple registrations
		for (Listener l : this.phaseConfigurationReceivedListeners) {
			if (l == listener) {
				return;
			}
		}
		this.phaseConfigurationReceivedListeners.add(listener);
	}

	public void deregisterPhaseConfigurationChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		this.phaseConfigurationReceivedListeners.remove(listener);
	}

	public void registerTxModeChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		// prevent multiple registrations
		for (Listener l : this.txModeReceivedListeners) {
			if (l == listener) {
				return;
			}
		}
		this.txModeReceivedListeners.add(listener);
	}

	public void deregisterTxModeChangeListener(Listener listener) {
		if (listener == null) {
			return;
		}
		this.txModeReceivedListeners.remove(listener);
	}

	/**
	 * Native bindings: the get and set methods return status codes that callers pass to
	 * handleReturnCode. Data requested by get methods is delivered through the callback methods
	 * above, not through these return values.
	 */
	protected native int isCompatible(int protocolHandle, int epNum);

	protected native void setCallbackAdcSampleRate();

	protected native void setCallbackAdcConfiguration();

	protected native void setCallbackTxMode();

	protected native void setCallbackBasebandConfiguration();

	protected native void setCallbackPhaseConfiguration();

	protected native void setCallbackBasebandTestConfiguration();

	protected native void setCallbackDumpedRegisters();

	/**
	 * Native setters take the current handle and endpoint number, and the write methods guard each
	 * call with a non-negative handle check.
	 */
	protected native int setAdcSamplerate(int protocolHandle, int epNum, int samplerate_Hz);

	protected native int getAdcSamplerate(int protocolHandle, int epNum);

	protected native int setAdcConfiguration(int protocolHandle, int epNum, AdcSoliConfiguration adcConfiguration);

	protected native int getAdcConfiguration(int protocolHandle, int epNum);

	protected native int setTxMode(int protocolHandle, int epNum, int txMode);

	protected native int getTxMode(int protocolHandle, int epNum);

	protected native int setBasebandConfiguration(int protocolHandle, int epNum, BasebandConfiguration bbConfiguration);

	protected native int getBasebandConfiguration(int protocolHandle, int epNum);

	protected native int setPhaseConfiguration(int protocolHandle, int epNum, PhaseConfiguration phaseConfiguration);

	protected native int getPhaseConfiguration(int protocolHandle, int epNum);

	protected native int doCalibration(int protocolHandle, int epNum, int includePhaseCorrection,
			int fixedPhaseCorrection);

	protected native int setBasebandTestConfiguration(int protocolHandle, int epNum,
			BasebandTestConfiguration basebandTestConfiguration);

	protected native int getBasebandTestConfiguration(int protocolHandle, int epNum);

	protected native int getDumpedRegisters(int protocolHandle, int epNum);

}
