/*
 * Keeps an ADC configuration for one device endpoint in two objects: configuration holds the value
 * last received from the device or loaded from XML, and submitConfiguration is a separate editable
 * object handed out by the getters. updateConfiguration replaces both and notifies listeners. It
 * is reached from the device callback and from loadFromXmlNode. writeConfigurationToDevice sends
 * the editable object only when it differs from the received one. Native calls take the protocol
 * handle and endpoint number and return a status code that goes to handleReturnCode.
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
import protocol.base.AdcxmcConfiguration;
import protocol.endpoint.callback.IAdcxmcEndpointCallback;
import protocol.exceptions.ProtocolException;

public class AdcxmcEndpoint extends Endpoint implements IAdcxmcEndpointCallback {
	protected AdcxmcConfiguration configuration;
	protected AdcxmcConfiguration submitConfiguration;

	protected CopyOnWriteArrayList<Listener> configurationReceivedListeners;

	public AdcxmcEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
		this.configuration = new AdcxmcConfiguration();
		this.submitConfiguration = new AdcxmcConfiguration();
		this.configurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
	}
	
	@Override
	public String getName() {
		return AdcxmcEndpoint.class.getSimpleName();
	}

	@Override
	public int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		protocol.registerAdcxmcCallback(this);	
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterAdcxmcCallback();
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getName());
		
		// Serializes the received configuration, not submitConfiguration, so edits not yet sent to
		// the device are not saved.
		element.appendChild(configuration.toXmlNode(doc));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); ++i) {
			Node n = elements.item(i);

			// Text and other non-element children carry different node names and fail this check.
			// Each matching element builds a fresh object and calls updateConfiguration, so with
			// several matches the last one wins and listeners are notified once per match.
			if(n.getNodeName().equals(AdcxmcConfiguration.class.getSimpleName())){
				if (n.getNodeType() == Node.ELEMENT_NODE) {
					AdcxmcConfiguration configuration = new AdcxmcConfiguration();
					configuration.loadFromXmlNode(n);
					updateConfiguration(configuration);
				}	
			}
		}
	}

	/** The ADC configuration the device reported */
	public AdcxmcConfiguration getDeviceAdcxmcConfiguration() {
		return getConfiguration();
	}

	public AdcxmcConfiguration getConfiguration() {
		return this.submitConfiguration;
	}

	public int readConfigurationFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// Takes the same protocol-instance monitor as callbackConfiguration, so this read and
			// a callback-driven update never run at the same time.
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getAdcConfiguration(protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public void updateConfiguration(AdcxmcConfiguration configuration){	
		this.configuration = configuration;
		// A separate object built from the received value. Changes made through getConfiguration
		// therefore leave the received value as it is, and that is what writeConfigurationToDevice
		// compares against.
		this.submitConfiguration = new AdcxmcConfiguration(this.configuration);
		notifyRegisteredListeners(configurationReceivedListeners, configuration);
	}
	
	public int writeConfigurationToDevice() throws ProtocolException {
		int returnCode = 0;
		// Returns 0 without a device call when the editable object equals the received one or the
		// handle is negative. This method never updates configuration, so after a send the
		// comparison still sees a difference until updateConfiguration runs.
		if(!submitConfiguration.equals(configuration)){
			if (protocolHandle >= 0) {
				returnCode = setAdcConfiguration(protocolHandle, this.endpointNumber, submitConfiguration);
				handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}

		return returnCode;
	}

	@Override
	public void callbackConfiguration(int ph, int endpoint, AdcxmcConfiguration configuration) {
		logger.info("JAVA: callbackAdcxmcConfiguration");
		// The configuration is applied only when checkConnectionHandler accepts ph; otherwise it
		// is dropped and an error is logged.
		if (checkConnectionHandler(ph)){
			synchronized (UsbComProtocol.getInstance()) {
				updateConfiguration(configuration);
			}
		} else {
			logger.severe("Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName());
		}		
	}
	
	public void registerConfigurationListener(Listener listener){
		if(listener != null){
			// Duplicates are detected by reference identity, so one listener object is added at
			// most once; a null listener is ignored.
			for(Listener changeListener : this.configurationReceivedListeners){
				if(changeListener == listener){
					return;
				}
			}
			this.configurationReceivedListeners.add(listener);
		}
	}
	
	public void deregisterConfigurationListener(Listener listener) {
		if(listener != null){
			this.configurationReceivedListeners.remove(listener);
		}
	}

	protected native int isCompatible(int protocolHandle, int endpointNumber);
	protected native void setCallbackAdcConfiguration();
	protected native int setAdcConfiguration(int protocolHandle, int endpointNumber, AdcxmcConfiguration data);
	protected native int getAdcConfiguration(int protocolHandle, int endpointNumber);
	
}
