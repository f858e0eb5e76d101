/*
 * Manages two kinds of calibration data for one device endpoint. ADC calibration arrives as a
 * float array, is stored widened to doubles, and has no editable second copy; the ADC flash and
 * SRAM read, write and clear calls pass only the handle and endpoint number. Algorithm calibration
 * uses a received value plus an editable object. updateAlgoCalibrationData resets both and
 * notifies listeners, and the flash and SRAM algorithm writes send the editable object only when
 * it differs from the received value. Both kinds enter through the device callbacks or
 * loadFromXmlNode, and each native status code goes to handleReturnCode.
 */
package protocol.endpoint;

import java.util.Arrays;
import java.util.StringTokenizer;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.XMLParserUtils;
import protocol.base.AlgoCalibration;
import protocol.endpoint.callback.ICalibrationEndpointCallback;
import protocol.exceptions.ProtocolException;

public class CalibrationEndpoint extends Endpoint implements ICalibrationEndpointCallback {
	
	/**
	 * Used both as the element name written by toXmlNode and as the name matched by
	 * loadFromXmlNode, so saving and loading agree only while both use this value.
	 */
	public static String ADC_CALLIBRATION_DATA = "callibrationData";
	
	/**
	 * Null until the first ADC data arrives.
	 */
	protected double[] callibrationData;
	protected AlgoCalibration algoCalibration;
	protected AlgoCalibration submitAlgoCalibration;
	
	protected CopyOnWriteArrayList<Listener> adcCalibrationDataListener;
	protected CopyOnWriteArrayList<Listener> algoCalibrationDataListener;
	
	public CalibrationEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
		this.algoCalibration = new AlgoCalibration();
		this.submitAlgoCalibration = new AlgoCalibration();
		this.adcCalibrationDataListener = new CopyOnWriteArrayList<Listener>();
		this.algoCalibrationDataListener = new CopyOnWriteArrayList<Listener>();
	}
	
	@Override
	public String getName() {
		return CalibrationEndpoint.class.getSimpleName();
	}

	@Override
	public int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		protocol.registerCalibrationCallback(this);	
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterCalibrationCallback();
	}
	
	/**
	 * Returns the stored array itself, or null before any ADC data has arrived.
	 */
	public double[] getAdcCalibrationData() {
		return callibrationData;
	}

	public void updateAdcCalibrationData(float[] calibrationdata) {
		// calibrationdata must be non-null, because its length is read before conversion.
		logger.info("Calibration data reveived - length " + calibrationdata.length);
		this.callibrationData = convertFloatsToDoubles(calibrationdata);
		
		// Listeners get the original float array, while the stored field holds the widened double
		// array.
		notifyRegisteredListeners(adcCalibrationDataListener, calibrationdata);
	}
	
	private double[] convertFloatsToDoubles(float[] input) {
	    if (input == null) {
	        return null;
	    }
	    double[] output = new double[input.length];
	    for (int i = 0; i < input.length; i++) {
	        // Each float widens exactly, so 0.1f is stored as 0.10000000149011612, not 0.1.
	        output[i] = input[i];
	    }
	    return output;
	}

	public AlgoCalibration getAlgoCalibrationData() {
		return this.submitAlgoCalibration;
	}

	public void setAlgoCalibrationData(AlgoCalibration algo_calibration) {
		// Replaces only the received value, without touching submitAlgoCalibration and without
		// notifying listeners. The algorithm writes then compare the unchanged editable object
		// against this new one.
		this.algoCalibration = algo_calibration;
	}

	public void updateAlgoCalibrationData(AlgoCalibration algoCalibration) {
		this.algoCalibration = algoCalibration;
		// A separate object built from the received value, which keeps the comparison in the
		// algorithm write methods meaningful after callers edit it.
		this.submitAlgoCalibration = new AlgoCalibration(algoCalibration);
		notifyRegisteredListeners(algoCalibrationDataListener, algoCalibration);
	}

	public int writeAdcCalibrationDataToDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// Sends no data from Java, and unlike the algorithm writes it is not gated on any
			// comparison; a negative handle returns 0 with no call.
			returnCode = setAdcFlashCalibrationData(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int readAdcCalibrationDataFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// Flash reads take the protocol-instance monitor that the callbacks also take; the
			// SRAM reads and all writes and clears do not.
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getAdcFlashCalibrationData(protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int clearAdcDeviceCalibrationData() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = clearAdcFlashCalibrationData(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int readAdcSramCalibrationDataFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getAdcSramCalibrationData(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int writeAdcSramCalibrationDataToDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = setAdcSramCalibrationData(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int clearDeviceAdcSramCalibrationData() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = clearAdcSramCalibrationData(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int writeAlgoCalibrationDataToDevice() throws ProtocolException {
		int returnCode = 0;
		// Returns 0 with no device call when the editable object equals the received value. This
		// method does not update algoCalibration, so a repeated call sends again.
		if (!submitAlgoCalibration.equals(algoCalibration)) {
			if (protocolHandle >= 0) {
				returnCode = setAlgoFlashCalibrationData(protocolHandle, this.endpointNumber, submitAlgoCalibration);
				handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}
		
		return returnCode;
	}
	
	public int readAlgoCalibrationDataFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				returnCode = getAlgoFlashCalibrationData(protocolHandle, this.endpointNumber);
			}
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}		
		
		return returnCode;
	}
	
	public int clearAlgoDeviceCalibrationData() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = clearAlgoFlashCalibrationData(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int readAlgoSramCalibrationDataFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getAlgoSramCalibrationData(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int writeAlgoSramCalibrationDataToDevice() throws ProtocolException {
		int returnCode = 0;
		// Uses the same comparison as the flash write. Because neither write updates
		// algoCalibration, a flash write does not stop this SRAM write from sending.
		if (!submitAlgoCalibration.equals(algoCalibration)) {
			if (protocolHandle >= 0) {
				returnCode = setAlgoSramCalibrationData(protocolHandle, this.endpointNumber, submitAlgoCalibration);
				handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
			}
		}
		
		return returnCode;
	}
	
	public int clearDeviceAlgoSramCalibrationData() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = clearAlgoSramCalibrationData(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	 
	@Override
	public void callbackAdcCalibrationData(int ph, int endpoint, float[] calibrationdata) {
		// The data is applied only when checkConnectionHandler accepts ph; otherwise it is dropped
		// and an error is logged.
		if (checkConnectionHandler(ph)){
			synchronized (UsbComProtocol.getInstance()) {
				updateAdcCalibrationData(calibrationdata);
			}
		} else {
			logger.severe("Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackAlgoCalibrationData(int ph, int endpoint, AlgoCalibration algoCalibration) {
		if (checkConnectionHandler(ph)){
			synchronized (UsbComProtocol.getInstance()) {
				updateAlgoCalibrationData(algoCalibration);
			}
		} else {
			logger.severe("Invalid protocol handle" + new Object(){}.getClass().getEnclosingMethod().getName());
		}
	}
	
	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getName());
		
		// Arrays.toString yields text such as "[1.0, 2.5]", or "null" when no ADC data has
		// arrived; loadFromXmlNode skips that "null" text.
		element.appendChild(XMLParserUtils.createNodeWithText(doc, ADC_CALLIBRATION_DATA, Arrays.toString(this.callibrationData)));
		// Writes the received algorithm value, not the editable object, so unsent edits are not
		// saved.
		element.appendChild(this.algoCalibration.toXmlNode(doc));
		
		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); ++i) {
			Node n = elements.item(i);

			// parse extracted values				
			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if(n.getNodeName().equals(ADC_CALLIBRATION_DATA)){
					// "null" (no ADC data had arrived) leaves the data unset.
					if (!"null".equals(n.getTextContent().trim()))
						updateAdcCalibrationData(extractFloatArrayFromString(n.getTextContent()));
				}else if(n.getNodeName().equals(AlgoCalibration.class.getSimpleName())){
					// Fills the existing received object in place. The update then keeps that same
					// object, rebuilds the editable object from it and notifies listeners.
					algoCalibration.loadFromXmlNode(n);
					updateAlgoCalibrationData(algoCalibration);
				}
			}
		}
		
	}
	
	protected float[] extractFloatArrayFromString(String line) {
		// The delimiters are the characters '[', ',', ' ' and ']'. "[1.0, 2.5]" therefore gives
		// the tokens "1.0" and "2.5" and an array of length 2, and "[]" gives an empty array.
		StringTokenizer content = new StringTokenizer(line, "[, ]");
		int size = content.countTokens();
		float[] array = new float[size];
		for(int i=0; i<size; i++) {
			// A token that is not a number makes Float.valueOf throw NumberFormatException, which
			// propagates out of loadFromXmlNode.
			array[i] = Float.valueOf(content.nextToken());
		}
		return array;
	}
	 
	public void registerAdcCalibrationDataRecievedListener(Listener listener){
		if(listener != null){
			// Compares by reference, so one listener object is stored at most once; null is
			// ignored.
			for(Listener changeListener : this.adcCalibrationDataListener){
				if(changeListener == listener){
					return;
				}
			}
			this.adcCalibrationDataListener.add(listener);
		}
	}

	public void deregisterAdcCalibrationDataRecievedListener(Listener listener) {
		if(listener != null){
			this.adcCalibrationDataListener.remove(listener);
		}
	}

	public void registerAlgoCalibrationDataRecievedListener(Listener listener) {
		if(listener != null){
			// Same identity check as for the ADC listeners, applied to the algorithm list.
			for(Listener changeListener : this.algoCalibrationDataListener){
				if(changeListener == listener){
					return;
				}
			}
			this.algoCalibrationDataListener.add(listener);
		}
	}

	public void deregisterAlgoCalibrationDataRecievedListener(Listener listener) {
		if(listener != null){
			this.algoCalibrationDataListener.remove(listener);
		}
	}
	
	protected native int isCompatible(int protocolHandle, int endpointNumber); 
	
	protected native int setAdcFlashCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int getAdcFlashCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int clearAdcFlashCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int setAdcSramCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int getAdcSramCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int clearAdcSramCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int setAlgoFlashCalibrationData(int protocolHandle, int endpointNumber, AlgoCalibration data);
	
	protected native int getAlgoFlashCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int clearAlgoFlashCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int setAlgoSramCalibrationData(int protocolHandle, int endpointNumber, AlgoCalibration data);
	
	protected native int getAlgoSramCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native int clearAlgoSramCalibrationData(int protocolHandle, int endpointNumber);
	
	protected native void setAdcCallbackCalibrationData();
	
	protected native void setAlgoCallbackCalibrationData();

}
