/*
 * Holds the Doppler configuration of one device endpoint, reading it from and writing it to the
 * device through native calls and saving it in XML settings. Configurations arriving through
 * callbackConfiguration or loadFromXmlNode pass through updateConfiguration, which makes them the
 * baseline, creates an editable copy and notifies registered listeners. Callers edit the copy
 * returned by getConfiguration; writeConfigurationToDevice sends it only when it differs from the
 * baseline and then asks the device for its configuration again. Native status codes are checked
 * by handleReturnCode, which throws on failure.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.base.DopplerConfiguration;
import protocol.endpoint.callback.IDopplerEndpointCallback;
import protocol.exceptions.ProtocolException;

public class DopplerEndpoint extends Endpoint implements IDopplerEndpointCallback {
	/**
	 * Baseline last received or loaded; toXmlNode saves this one.
	 */
	protected DopplerConfiguration configuration = new DopplerConfiguration();
	/**
	 * Editable copy handed out by getConfiguration and sent by writeConfigurationToDevice.
	 */
	protected DopplerConfiguration submitConfiguration = new DopplerConfiguration();
	protected CopyOnWriteArrayList<Listener> configurationReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public DopplerEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
	}

	@Override
	public String getName() {
		return DopplerEndpoint.class.getSimpleName();
	}

	@Override
	public int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		// Registers with the shared protocol singleton so its Doppler callbacks can reach
		// callbackConfiguration; always reports success.
		protocol.registerDopplerCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterDopplerCallback();
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getName());
		element.appendChild(configuration.toXmlNode(doc));
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();

		for (int i = 0; i < elements.getLength(); i++) {
			Node n = elements.item(i);

			if ((n.getNodeType() == Node.ELEMENT_NODE)
					&& (n.getNodeName().equals(DopplerConfiguration.class.getSimpleName()))) {
				// Each matching child gets a new object and is applied in turn, so when several
				// are present the last one remains.
				DopplerConfiguration configuration = new DopplerConfiguration();
				configuration.loadFromXmlNode(n);
				updateConfiguration(configuration);
			}
		}
	}

	/**
	 * Read DopplerConfiguration from device
	 */
	public int readConfigurationFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getDopplerConfiguration(protocolHandle, endpointNumber);

			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	/**
	 * Return current Doppler configuration
	 * 
	 * @return DopplerConfiguration
	 */
	public DopplerConfiguration getConfiguration() {
		// Returns the copy itself, so changes the caller makes to it are what the next write
		// compares and sends.
		return submitConfiguration;
	}

	/**
	 * Write DopplerConfiguration into the device
	 */
	public int writeConfigurationToDevice() throws ProtocolException {
		int returnCode = 0;

		// Nothing to write if the submitted configuration was not changed
		if (submitConfiguration.equals(configuration)) {
			return returnCode;
		}

		if (protocolHandle >= 0) {
			// A negative handle skips the send but still falls through to the read-back below,
			// which likewise skips.
			returnCode = setDopplerConfiguration(protocolHandle, endpointNumber, submitConfiguration);

			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		// Reads back after the write; its return code is discarded, but a failure still throws
		// from here.
		readConfigurationFromDevice();

		return returnCode;
	}

	protected void updateConfiguration(DopplerConfiguration configuration) {
		this.configuration = configuration;
		// The copy is a new object, so editing it leaves the baseline unchanged until the next
		// update.
		submitConfiguration = new DopplerConfiguration(configuration);
		notifyRegisteredListeners(configurationReceivedListeners, configuration);
	}

	public void registerConfigurationListener(Listener listener) {
		if (listener != null) {
			// The identity check keeps the same listener object from being added twice.
			for (Listener changeListener : configurationReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			configurationReceivedListeners.add(listener);
		}
	}

	public void deregisterConfigurationListener(Listener listener) {
		if (listener != null) {
			configurationReceivedListeners.remove(listener);
		}
	}

	// Native functions
	protected native int isCompatible(int handle, int endpoint);

	protected native void setCallbackDopplerConfiguration();

	protected native int setDopplerConfiguration(int handle, int endpoint, DopplerConfiguration configuration);

	protected native int getDopplerConfiguration(int handle, int endpoint);

	@Override
	public void callbackConfiguration(int protocolHandle, int endpoint, DopplerConfiguration dopplerCfg) {
		logger.info("JAVA: callbackDopplerConfiguration ");
		// Only callbacks carrying this endpoint's non-negative handle update the configuration;
		// the endpoint argument is not checked.
		if (checkConnectionHandler(protocolHandle)) {
			updateConfiguration(dopplerCfg);
		} else {
			logger.severe(INVALID_PROTOCOL_HANDLE + new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

	}
}
