/*
 * Exposes a device endpoint for target detection, holding the latest target list, DSP settings and
 * range threshold, and telling SWT listeners when each changes. The read methods only send a
 * native request and return its status code. The data itself is stored when the matching callback
 * method runs, which initialize makes possible by registering this object with the protocol. DSP
 * settings exist twice: dspSettings holds the values last received or loaded from XML, and
 * submitDspSettings is the object callers edit and writeDspSettingsToDevice sends. The listener
 * lists are copy-on-write, so they can be iterated while another thread adds or removes a
 * listener.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.base.DspSettings;
import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.endpoint.callback.ITargetDetectionEndpointCallback;
import protocol.exceptions.ProtocolException;

public class TargetDetectionEndpoint extends Endpoint implements ITargetDetectionEndpointCallback {
	/**
	 * Stays null until the first accepted targets callback, so getTargets can return null.
	 */
	protected TargetList targetList = null;
	protected DspSettings dspSettings = new DspSettings();
	/**
	 * getDspSettings returns this field itself rather than a new object, so callers change exactly
	 * what writeDspSettingsToDevice compares and sends.
	 */
	protected DspSettings submitDspSettings = new DspSettings();
	/**
	 * Stays 0 until callbackRangeThreshold delivers a value.
	 */
	protected int currentThreshold = 0;
	
	protected CopyOnWriteArrayList<Listener> targetsReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> dspSettingsReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> rangeThresholdReceivedListeners = new CopyOnWriteArrayList<Listener>();
	
	public TargetDetectionEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
	}
	
	@Override
	public String getName() {
		return TargetDetectionEndpoint.class.getSimpleName();
	}
	
	@Override
	public int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}
	
	@Override
	public boolean initialize() {
		// Makes this object the protocol's receiver for target-detection callbacks; the method
		// always reports success.
		protocol.registerTargetDetectionCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterTargetDetectionCallback();
	}

	@Override
	public Node toXmlNode(Document doc) {
		// Only the received dspSettings are saved, not submitDspSettings, under an element named
		// by getName.
		Element element = doc.createElement(getName());
		element.appendChild(dspSettings.toXmlNode(doc));
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		Node n;
		NodeList elements = node.getChildNodes();
        // Scans direct children only; each DspSettings element goes through updateDspSettings, so
        // listeners are notified and with several such elements the last one wins, while none
        // leaves the settings unchanged.
        for (int i=0;i<elements.getLength();i++) {
            n = elements.item(i);
            if (((n.getNodeType()) == Node.ELEMENT_NODE) && 
            		(n.getNodeName().equals(DspSettings.class.getSimpleName()))) {
            	DspSettings dspSettings = new DspSettings();
                dspSettings.loadFromXmlNode(n);
                updateDspSettings(dspSettings);
	        }
        }		
	}
	
	public int readTargetsFromDevice() throws ProtocolException {
		int returnCode = 0;
		// With a negative handle no request is made and 0 is returned; the anonymous class
		// supplies this method's own name to handleReturnCode.
		if (protocolHandle >= 0) {
			returnCode = getTargets(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	protected void updateTargetList(TargetInfo[] targets) {
		// The list is replaced whole, never merged with earlier targets.
		targetList = new TargetList(device, targets);
		notifyRegisteredListeners(targetsReceivedListeners, targetList);
	}
	
	public TargetList getTargets() {
		return targetList;
	}
	
	public int readDspSettingsFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getDspSettings(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public DspSettings getDspSettings() {
		return submitDspSettings;
	}
	
	public int getThreshold() {
		return currentThreshold;
	}
	
	public int writeDspSettingsToDevice() throws ProtocolException {
		int returnCode = 0;
		
		// If nothing differs from the received settings, 0 is returned and the device is not
		// contacted.
		if (submitDspSettings.equals(dspSettings)) {
			return returnCode;
		}
		
		if (protocolHandle >= 0) {
			returnCode = setDspSettings(protocolHandle, endpointNumber, submitDspSettings);
			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
			// read back the settings as applied by the device
			readDspSettingsFromDevice();
		}
		return returnCode;
	}
	
	/**
	 * Keeps the given object as the received settings and gives the submit side a separate object
	 * built from it, so later edits for submission leave the received values alone.
	 */
	public void updateDspSettings(DspSettings dspSettings) {
		this.dspSettings = dspSettings;
		submitDspSettings = new DspSettings(dspSettings);
		notifyRegisteredListeners(dspSettingsReceivedListeners, dspSettings);
	}
	
	public int readRangeThresholdFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getRangeThreshold(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	private double[] convertFloatsToDoubles(float[] input) {
	    // Null gives null; otherwise each float is widened into a new array of the same length.
	    if (input == null) return null;
	    double[] output = new double[input.length];
	    for (int i = 0; i < input.length; i++) {
	        output[i] = input[i];
	    }
	    return output;
	}
	
	//callback methods
	@Override
	public void callbackTargetsProcessing(int protocolHandle, int endpoint, TargetInfo[] targets, int numOfTarget) {
		// Only a handle accepted by checkConnectionHandler updates state; any other is logged as
		// severe with this method's name appended to the message.
		if (checkConnectionHandler(protocolHandle)) {
			updateTargetList(targets);
		} else {
			logger.severe(new StringBuilder(
		            "Invalid protocol handle").append(new Object() {}.getClass()
				                .getEnclosingMethod()
				                .getName())
		                .toString());
		}
	}

	@Override
	public void callbackDspSettings(int protocolHandle, int endpoint, DspSettings dspSettings) {
		if (checkConnectionHandler(protocolHandle)) {
			updateDspSettings(dspSettings);
		} else {
			logger.severe(new StringBuilder(
		            "Invalid protocol handle").append(new Object() {}.getClass()
				                .getEnclosingMethod()
				                .getName())
		                .toString());
		}
	}

	@Override
	public void callbackRangeThreshold(int protocolHandle, int endpoint, int threshold) {
		// The handle is not checked here; the value is stored, then passed to listeners as an int.
		currentThreshold = threshold;
		notifyRegisteredListeners(rangeThresholdReceivedListeners, threshold);
	}
	
	//listener managing methods
	public void registerTargetRecievedListener(Listener listener) {
		// Null is ignored and an identity match returns early, so registering the same listener
		// twice adds it once.
		if (listener != null) {
			for (Listener changeListener : targetsReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			targetsReceivedListeners.add(listener);
		}
	}

	public void deregisterTargetRecievedListener(Listener listener) {
		// Removal uses the list's equals-based remove; null is ignored.
		if (listener != null) {
			targetsReceivedListeners.remove(listener);
		}
	}
	
	public void registerDspSettingsRecievedListener(Listener listener) {
		if (listener != null) {
			for (Listener changeListener : dspSettingsReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			dspSettingsReceivedListeners.add(listener);
		}
	}

	public void deregisterDspSettingsRecievedListener(Listener listener) {
		if (listener != null) {
			dspSettingsReceivedListeners.remove(listener);
		}
	}
	
	public void registerThresholdRecievedListener(Listener listener) {
		if (listener != null) {
			for (Listener changeListener : rangeThresholdReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}
			rangeThresholdReceivedListeners.add(listener);
		}
	}

	public void deregisterThresholdRecievedListener(Listener listener) {
		if (listener != null) {
			rangeThresholdReceivedListeners.remove(listener);
		}
	}
	
	//native methods
	protected native int isCompatible(int protocolHandle, int endpointNumber);
	/**
	 * Each native call takes the protocol handle and endpoint number and returns a status code
	 * that the callers pass to handleReturnCode.
	 */
	protected native int getTargets(int protocolHandle, int endpointNumber);
	protected native int setDspSettings(int protocolHandle, int endpointNumber, DspSettings dspSettings);
	protected native int getDspSettings(int protocolHandle, int endpointNumber);
	protected native int getRangeThreshold(int protocolHandle, int endpointNumber);
	protected native void setCallbackDspSettings();
	protected native void setCallbackTargetProcessing();
	protected native void setCallbackRangeThreshold();
}
