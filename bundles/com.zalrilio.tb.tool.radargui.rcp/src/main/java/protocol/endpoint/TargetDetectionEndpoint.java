/*
 * Receives radar targets, DSP settings and a range threshold from the native layer for one
 * endpoint, and hands each to its own listener list. Read methods only trigger native requests and
 * return a code; the data arrives through the callback methods, which store it and notify
 * listeners. DSP settings use a confirmed/pending pair: callers edit the object that
 * getDspSettings returns, and writeDspSettingsToDevice sends it when it is not equal to the
 * confirmed settings and reads back. updateDspSettings resets the pending object. Only the DSP
 * settings are saved to and loaded from XML.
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
import protocol.base.DspSettings;
import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.endpoint.callback.ITargetDetectionEndpointCallback;
import protocol.exceptions.ProtocolException;

public class TargetDetectionEndpoint extends Endpoint implements ITargetDetectionEndpointCallback {

	/**
	 * Stays null until the first target callback, so getTargets can return null.
	 */
	protected TargetList targetList = null;
	protected DspSettings dspSettings = new DspSettings();
	/**
	 * After every update these are a separate object from dspSettings, so getDspSettings never
	 * returns the confirmed instance itself.
	 */
	protected DspSettings submitDspSettings = new DspSettings();
	/**
	 * getThreshold returns this starting value until the first range-threshold callback replaces
	 * it.
	 */
	protected int currentThreshold = 30;
	protected CopyOnWriteArrayList<Listener> targetsReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> dspSettingsReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> rangeThresholdReceivedListeners = new CopyOnWriteArrayList<Listener>();

	public TargetDetectionEndpoint(ProtocolDevice device, int endpointNumber) {
		super(device, endpointNumber);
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
		protocol.registerTargetDetectionCallback(this);
		return true;
	}
	@Override
	public void deinitialize() {
		protocol.deregisterTargetDetectionCallback();
	}
	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getName());
		// Only the confirmed DSP settings are written; targets and threshold are not saved.
		element.appendChild(dspSettings.toXmlNode(doc));
		return element;
	}
	@Override
	public void loadFromXmlNode(Node node) {
		NodeList nodes = node.getChildNodes();
		for (int i = 0; i < nodes.getLength(); i++) {
			Node n = nodes.item(i);
			if (n.getNodeType() != Node.ELEMENT_NODE)
				continue;
			if (n.getNodeName().equals(DspSettings.class.getSimpleName())) {
				// Each DspSettings element gets a fresh object that is passed to
				// updateDspSettings, so listeners fire and, with repeated elements, the last one
				// stays.
				DspSettings dspSettings = new DspSettings();
				dspSettings.loadFromXmlNode(n);
				updateDspSettings(dspSettings);
			}
		}
	}
	public int readTargetsFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				// Returns only a code; the targets arrive through callbackTargetsProcessing.
				returnCode = getTargets(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	protected void updateTargetList(TargetInfo[] targets) {
		// Each delivery builds a new TargetList instead of changing the previous object, and
		// listeners receive that new list.
		targetList = new TargetList(device, targets);
		notifyRegisteredListeners(targetsReceivedListeners, targetList);
	}

	public TargetList getTargets() {
		return targetList;
	}

	public int readDspSettingsFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getDspSettings(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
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
		// Relies on DspSettings.equals; when the two are equal, nothing is sent and 0 is returned.
		// The read-back here runs only when the handle is non-negative.
		if (submitDspSettings.equals(dspSettings))
			return returnCode;
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = setDspSettings(protocolHandle, endpointNumber, submitDspSettings);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
			readDspSettingsFromDevice();
		}
		return returnCode;
	}

	public void updateDspSettings(DspSettings dspSettings) {
		this.dspSettings = dspSettings;
		// The given object becomes the confirmed settings and is the one listeners receive, while
		// the pending settings get their own instance through the copy constructor.
		this.submitDspSettings = new DspSettings(dspSettings);
		notifyRegisteredListeners(dspSettingsReceivedListeners, dspSettings);
	}
	
	public int readRangeThresholdFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getRangeThreshold(protocolHandle, endpointNumber);
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	/**
	 * A widening copy that keeps each float's exact value, so 0.1f becomes 0.10000000149011612.
	 * Null input gives null.
	 */
	private double[] convertFloatsToDoubles(float[] input)
	{
		if (input == null)
		{
			return null;
		}
		double[] output = new double[input.length];
		for (int i = 0; i < input.length; i++)
		{
			output[i] = input[i];
		}
		return output;
	}

	@Override
	public void callbackTargetsProcessing(int protocolHandle, int endpointNumber, TargetInfo[] targets, int numOfTarget) {
		// A callback whose handle checkConnectionHandler rejects is logged, and its targets are
		// dropped without touching targetList.
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance()) {
				updateTargetList(targets);
			}
		}
		else
		{
			// The enclosing method's name, found through the anonymous class, is appended directly
			// to the message.
			logger.severe("Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackDspSettings(int protocolHandle, int endpointNumber, DspSettings dspSettings) {
		if (checkConnectionHandler(protocolHandle))
		{
			synchronized (UsbComProtocol.getInstance()) {
				updateDspSettings(dspSettings);
			}
		}
		else
		{
			logger.severe("Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackRangeThreshold(int protocolHandle, int endpointNumber,
			int threshold) {
		// No handle check here; the value is stored, and listeners receive the raw int under the
		// UsbComProtocol lock.
		currentThreshold = threshold;
		synchronized (UsbComProtocol.getInstance()) {
		notifyRegisteredListeners(rangeThresholdReceivedListeners, threshold);
		}
	}

	/**
	 * A null listener is ignored, and a listener already present (compared by identity) is not
	 * added twice; the DSP and threshold lists follow the same rule.
	 */
	public void registerTargetRecievedListener(Listener listener) {
		if (listener == null)
			return;
		for (Listener changeListener : targetsReceivedListeners)
			if (changeListener == listener)
				return;
		targetsReceivedListeners.add(listener);
	}

	public void deregisterTargetRecievedListener(Listener listener) {
		if (listener == null)
			return;
		else
			targetsReceivedListeners.remove(listener);
	}

	public void registerDspSettingsRecievedListener(Listener listener) {
		if (listener == null)
			return;
		for (Listener changeListener : dspSettingsReceivedListeners)
			if (changeListener == listener)
				return;
		dspSettingsReceivedListeners.add(listener);
	}

	public void deregisterDspSettingsRecievedListener(Listener listener) {
		if (listener == null)
			return;
		else
			dspSettingsReceivedListeners.remove(listener);
	}
	
	public void registerThresholdRecievedListener(Listener listener) {
		if (listener == null)
			return;
		for (Listener changeListener : rangeThresholdReceivedListeners)
			if (changeListener == listener)
				return;
		rangeThresholdReceivedListeners.add(listener);
	}
	
	public void deregisterThresholdRecievedListener(Listener listener) {
		if (listener == null)
			return;
		else
			rangeThresholdReceivedListeners.remove(listener);
	}

	/**
	 * The getters and setDspSettings return codes that the Java methods pass to handleReturnCode;
	 * the isCompatible result goes straight back to the caller.
	 */
	protected native int isCompatible(int protocolHandle, int endpointNumber);
	protected native int getTargets(int protocolHandle, int endpointNumber);
	protected native int setDspSettings(int protocolHandle, int endpointNumber, DspSettings dspSettings);
	protected native int getDspSettings(int protocolHandle, int endpointNumber);
	protected native int getRangeThreshold(int protocolHandle, int endpointNumber);
	protected native void setCallbackDspSettings();
	protected native void setCallbackTargetProcessing();
	protected native void setCallbackRangeThreshold();
}
