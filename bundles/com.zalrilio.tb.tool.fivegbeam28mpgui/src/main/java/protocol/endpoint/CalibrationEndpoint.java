/*
 * Keeps two kinds of calibration for one device endpoint, ADC samples and an AlgoCalibration
 * object, and moves them between the device, registered SWT listeners and XML settings. Data that
 * comes in through the protocol callbacks or through loadFromXmlNode passes through the update
 * methods, which store it and notify the matching listener list. The read, write and clear methods
 * only call the native layer with the stored handle and endpoint number, then turn its status code
 * into an exception through handleReturnCode. Algo data is held as a baseline plus a separate
 * working copy, and the algo write methods send the copy only when it differs from the baseline.
 * initialize registers this object with the shared protocol instance as calibration callback
 * receiver, and deinitialize removes that registration.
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
import protocol.XMLParserUtils;
import protocol.base.AlgoCalibration;
import protocol.endpoint.callback.ICalibrationEndpointCallback;
import protocol.exceptions.ProtocolException;

public class CalibrationEndpoint extends Endpoint implements ICalibrationEndpointCallback {
	/**
	 * Element name written by toXmlNode and matched by loadFromXmlNode; renaming it stops
	 * previously saved settings from loading their ADC data.
	 */
	public static String ADC_CALLIBRATION_DATA = "callibrationData";
	/**
	 * Stays null until the first ADC update; toXmlNode then writes the text "null", which
	 * loadFromXmlNode skips.
	 */
	protected double[] callibrationData;
	/**
	 * Baseline: the algo calibration last received, loaded from XML or set through
	 * setAlgoCalibrationData, and the object toXmlNode serializes.
	 */
	protected AlgoCalibration algoCalibration = new AlgoCalibration();
	/**
	 * Working copy handed out by getAlgoCalibrationData; the algo write methods send it only while
	 * it differs from the baseline.
	 */
	protected AlgoCalibration submitAlgoCalibration = new AlgoCalibration();

	/**
	 * Copy-on-write lists let notification iterate a snapshot, so listeners can register or
	 * deregister while an event is being delivered.
	 */
	protected CopyOnWriteArrayList<Listener> adcCalibrationDataListener = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> algoCalibrationDataListener = new CopyOnWriteArrayList<Listener>();

	public CalibrationEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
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
		// Registers with the shared UsbComProtocol singleton held by Endpoint, so its calibration
		// callbacks can reach the callback methods below; always reports success.
		protocol.registerCalibrationCallback(this);
		return true;
	}

	@Override
	public void deinitialize() {
		protocol.deregisterCalibrationCallback();
	}

	/***
	 * 
	 * @return calibration data
	 */
	public double[] getAdcCalibrationData() {
		return callibrationData;
	}

	/***
	 * @param samples
	 *            - calibration samples
	 */
	public void updateAdcCalibrationData(float[] samples) {
		logger.info("Calibration data reveived - length " + samples.length);
		// Stored as doubles for getAdcCalibrationData and toXmlNode, e.g. float 0.5f becomes 0.5.
		callibrationData = convertFloatsToDoubles(samples);
		// Listeners receive the original float array in Event.data, not the converted doubles.
		notifyRegisteredListeners(adcCalibrationDataListener, samples);
	}

	/**
	 * Widens each float to double element by element; a null input yields null.
	 */
	private double[] convertFloatsToDoubles(float[] input) {
		if (input == null) {
			return null;
		}
		double[] output = new double[input.length];
		for (int i = 0; i < input.length; i++) {
			output[i] = input[i];
		}
		return output;
	}

	public AlgoCalibration getAlgoCalibrationData() {
		// Returns the working copy itself, not a duplicate, so changes the caller makes to it are
		// what later algo writes compare and send.
		return submitAlgoCalibration;
	}

	/**
	 * sets the calibration for algo
	 * 
	 * @param calibration
	 */
	public void setAlgoCalibrationData(AlgoCalibration calibration) {
		// Replaces only the baseline and notifies nobody; the working copy is left as it was.
		algoCalibration = calibration;
	}

	/**
	 * stores the received calibration for algo and notifies the registered listeners
	 * 
	 * @param calibration
	 */
	public void updateAlgoCalibrationData(AlgoCalibration calibration) {
		algoCalibration = calibration;
		// The working copy is a fresh object built from the received one, so editing it leaves the
		// baseline untouched.
		submitAlgoCalibration = new AlgoCalibration(calibration);
		notifyRegisteredListeners(algoCalibrationDataListener, calibration);
	}

	public int writeAdcCalibrationDataToDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// Nothing is sent when the handle is negative; the method then returns 0 without
			// calling handleReturnCode.
			returnCode = setAdcFlashCalibrationData(protocolHandle, endpointNumber);
			// The anonymous class yields the enclosing method's name, here
			// "writeAdcCalibrationDataToDevice", for the exception. handleReturnCode throws on a
			// code of 0 and on any code with non-zero low 16 bits, so 0x00010000 returns normally
			// while 0x00030005 raises DeviceErrorException with the name the device gives endpoint
			// 3.
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int readAdcCalibrationDataFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// This method stores no calibration data itself; the ADC fields change only through
			// updateAdcCalibrationData.
			returnCode = getAdcFlashCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int clearAdcDeviceCalibrationData() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = clearAdcFlashCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int readAdcSramCalibrationDataFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getAdcSramCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeAdcSramCalibrationDataToDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = setAdcSramCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int clearDeviceAdcSramCalibrationData() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = clearAdcSramCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeAlgoCalibrationDataToDevice() throws ProtocolException {
		int returnCode = 0;
		// Skips the device call and returns 0 when the working copy equals the baseline, so this
		// path never reaches handleReturnCode, which would reject 0.
		if (submitAlgoCalibration.equals(algoCalibration)) {
			return returnCode;
		}

		if (protocolHandle >= 0) {
			// Sends the working copy, not algoCalibration; the baseline is not updated here.
			returnCode = setAlgoFlashCalibrationData(protocolHandle, endpointNumber, submitAlgoCalibration);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int readAlgoCalibrationDataFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getAlgoFlashCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int clearAlgoDeviceCalibrationData() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = clearAlgoFlashCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int readAlgoSramCalibrationDataFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getAlgoSramCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writeAlgoSramCalibrationDataToDevice() throws ProtocolException {
		int returnCode = 0;
		// Same no-change check as the flash write.
		if (submitAlgoCalibration.equals(algoCalibration)) {
			return returnCode;
		}

		if (protocolHandle >= 0) {
			returnCode = setAlgoSramCalibrationData(protocolHandle, endpointNumber, submitAlgoCalibration);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public int clearDeviceAlgoSramCalibrationData() throws ProtocolException {
		int returnCode = 0;

		if (protocolHandle >= 0) {
			returnCode = clearAlgoSramCalibrationData(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	@Override
	public void callbackAdcCalibrationData(int protocolHandle, int endpoint, float[] sample) {
		// Accepts the callback only if its handle matches the one this endpoint was built with and
		// is not negative; the endpoint argument is not checked.
		if (checkConnectionHandler(protocolHandle)) {
			updateAdcCalibrationData(sample);
		} else {
			// The logged text is the constant followed directly by the method name, e.g. "Invalid
			// protocol handlecallbackAdcCalibrationData".
			logger.severe(INVALID_PROTOCOL_HANDLE + new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public void callbackAlgoCalibrationData(int protocolHandle, int endpoint, AlgoCalibration calibration) {
		if (checkConnectionHandler(protocolHandle)) {
			// Takes the same update path as XML loading: the received object becomes the baseline
			// and a fresh working copy is made.
			updateAlgoCalibrationData(calibration);
		} else {
			logger.severe(INVALID_PROTOCOL_HANDLE + new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element element = doc.createElement(getName());
		// Arrays.toString writes the samples as "[1.0, 2.5]", or "null" when no data was received;
		// extractFloatArrayFromString reads that format back.
		element.appendChild(
				XMLParserUtils.createNodeWithText(doc, ADC_CALLIBRATION_DATA, Arrays.toString(callibrationData)));
		// Saves the baseline, not the working copy, so edits not yet sent are not persisted.
		element.appendChild(algoCalibration.toXmlNode(doc));

		return element;
	}

	@Override
	public void loadFromXmlNode(Node node) {

		// Only element children are examined; text and whitespace nodes are skipped, and unknown
		// element names are ignored.
		NodeList elements = node.getChildNodes();
		for (int i = 0; i < elements.getLength(); i++) {
			Node n = elements.item(i);

			if (n.getNodeType() == Node.ELEMENT_NODE) {
				if (n.getNodeName().equals(ADC_CALLIBRATION_DATA)) {
					// Skips the "null" written for missing data, so callibrationData keeps its
					// current value.
					if (!"null".equals(n.getTextContent().trim())) {
						// Going through the update method also notifies the ADC listeners, just as
						// device data does.
						updateAdcCalibrationData(extractFloatArrayFromString(n.getTextContent()));
					}
				} else if (n.getNodeName().equals(AlgoCalibration.class.getSimpleName())) {
					// Loads into the existing baseline object in place, then the update makes a
					// new working copy from it.
					algoCalibration.loadFromXmlNode(n);
					updateAlgoCalibrationData(algoCalibration);
				}
			}
		}
	}

	protected float[] extractFloatArrayFromString(String line) {
		// The delimiter set splits on '[', ',', ' ' and ']', so "[1.0, 2.5]" yields tokens "1.0"
		// and "2.5", and "[]" yields an empty array.
		StringTokenizer content = new StringTokenizer(line, "[, ]");
		int size = content.countTokens();
		float[] array = new float[size];
		for (int i = 0; i < size; i++) {
			// A token that is not a number makes Float.valueOf throw NumberFormatException, which
			// propagates to the caller.
			array[i] = Float.valueOf(content.nextToken());
		}
		return array;
	}

	public void registerAdcCalibrationDataRecievedListener(Listener listener) {
		if (listener != null) {
			// Duplicates are found by identity, so the same listener object is never added twice,
			// while a distinct object that is equal to it still would be.
			for (Listener changeListener : adcCalibrationDataListener) {
				if (changeListener == listener) {
					return;
				}
			}
			adcCalibrationDataListener.add(listener);
		}
	}

	public void deregisterAdcCalibrationDataRecievedListener(Listener listener) {
		if (listener != null) {
			// remove drops the first element equal to the listener; a listener not in the list is
			// ignored.
			adcCalibrationDataListener.remove(listener);
		}
	}

	public void registerAlgoCalibrationDataRecievedListener(Listener listener) {
		if (listener != null) {
			for (Listener changeListener : algoCalibrationDataListener) {
				if (changeListener == listener) {
					return;
				}
			}
			algoCalibrationDataListener.add(listener);
		}
	}

	public void deregisterAlgoCalibrationDataRecievedListener(Listener listener) {
		if (listener != null) {
			algoCalibrationDataListener.remove(listener);
		}
	}

	protected native int isCompatible(int handle, int endpoint);

	protected native int setAdcFlashCalibrationData(int handle, int endpoint);

	protected native int getAdcFlashCalibrationData(int handle, int endpoint);

	protected native int clearAdcFlashCalibrationData(int handle, int endpoint);

	protected native int setAdcSramCalibrationData(int handle, int endpoint);

	protected native int getAdcSramCalibrationData(int handle, int endpoint);

	protected native int clearAdcSramCalibrationData(int handle, int endpoint);

	/**
	 * Unlike the ADC setters, the algo setters take the calibration object to send.
	 */
	protected native int setAlgoFlashCalibrationData(int handle, int endpoint, AlgoCalibration calibration);

	protected native int getAlgoFlashCalibrationData(int handle, int endpoint);

	protected native int clearAlgoFlashCalibrationData(int handle, int endpoint);

	protected native int setAlgoSramCalibrationData(int handle, int endpoint, AlgoCalibration calibration);

	protected native int getAlgoSramCalibrationData(int handle, int endpoint);

	protected native int clearAlgoSramCalibrationData(int handle, int endpoint);

	protected native void setAdcCallbackCalibrationData();

	protected native void setAlgoCallbackCalibrationData();

}
