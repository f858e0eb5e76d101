/*
 * Connects one radar endpoint's native protocol calls to Java-side state and to the processors
 * reached through UserSettingsManager. initialize registers this object as the callback target and
 * installs the native callbacks. It then sets a default frame format and publishes the firmware
 * version. Next it requests device info and configuration, reads a register and starts
 * acquisition. Replies arrive through the callback methods, which refresh the held Config copies,
 * DeviceInfo and FrameInfo and forward them to the processors. Outgoing settings are staged in
 * submitParamValues and sent by writeParameterValues. Each public request wrapper locks the
 * UsbComProtocol singleton around its native call and then passes the status code to
 * handleReturnCode.
 */
package protocol.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.FWVersionManager;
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
import protocol.base.BGTLTR11.Config;
import protocol.base.BGTLTR11.MotionDirection;
import protocol.base.DeviceInfo;
import protocol.base.FirmwareVersionInformation;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.enums.SignalPart;
import protocol.endpoint.callback.IBGT60LTR11EndpointCallback;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class BGT60LTR11Endpoint extends Endpoint implements IBGT60LTR11EndpointCallback
{	
	// listeners
	protected CopyOnWriteArrayList<Listener> frameInfoReceivedListener = new CopyOnWriteArrayList<Listener>();
	/**
	 * Copy-on-write list, so notifying listeners while another thread registers or deregisters one
	 * does not disturb the iteration.
	 */
	protected CopyOnWriteArrayList<Listener> firmwareVersionRecievedListeners = new CopyOnWriteArrayList<Listener>();
	
	/*************************/
	/* parameters and status */
	/*************************/
	
	protected Config deviceParamValues = new Config(); // parameter values currently set on device
	/**
	 * Staging copy filled by setSubmitParamValues or XML loading; updateParameterValues overwrites
	 * it whenever the device reports a configuration.
	 */
	protected Config submitParamValues = new Config(); // parameters values used as input for setConfiguration
	protected DeviceInfo deviceInfo = new DeviceInfo(); // device info object
	
	protected FrameFormat frameFormat = new FrameFormat();
	protected FrameInfo frameInfo = new FrameInfo();
	protected FirmwareVersionInformation firmwareVersionInformation=null;
	
	/**
	 * Filled in writeParameterValues just before setConfiguration is called.
	 */
	protected Config verificationParamValues = new Config(); // parameters values used for verifying if setConfiguration succeeded
	/**
	 * Filled by updateParameterValues from every configuration reported back.
	 */
	protected Config verificationParamValuesReturned = new Config(); // parameter values returned after setConfiguration
	
	/**
	 * Reset to 0 by initialize and startAcquisition, and incremented once per non-empty raw-data
	 * callback.
	 */
	private int receivedFrameNumber = 0;
	
	/**
	 * Set true by a raw-data callback with nelems <= 0 and false by any non-empty one; initialize
	 * clears it.
	 */
	private boolean emptyRawDataBuffer = false;
	
	public boolean isEmptyRawDataBuffer() {
		return emptyRawDataBuffer;
	}

	public BGT60LTR11Endpoint(ProtocolDevice device, int endpointNumber) {
		super(device, endpointNumber);
	}
	
	@Override
	protected int isCompatible() {
		// Delegates to the native check with this endpoint's handle and number.
		return isCompatible(protocolHandle, endpointNumber);
	}
	
	@Override
	public String getName() {
		return BGT60LTR11Endpoint.class.getSimpleName();
	}
	
	@Override
	public boolean initialize() {	
		
		// The callback target is registered before the native callbacks are installed and before
		// any request is issued, so replies to the requests below can be dispatched to this
		// object.
		protocol.registerBGT60LTR11Callback(this);
		
		setCallbackReadRegister();
        setCallbackGetDetection();
        setCallbackGetRawData();
        setCallbackGetConfiguration();
        setCallbackGetDeviceInfo();
		
        /* initialize frame format data */
		frameFormat.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
		frameFormat.rxMask = 0x01;
		frameFormat.numChirpsPerFrame = 0x01;
		frameFormat.numSamplesPerChirp = 256;
        
	    receivedFrameNumber = 0;
	    emptyRawDataBuffer = false;

        //
        // notify the GUI about the firmware version
        firmwareVersionInformation = new FirmwareVersionInformation(FWVersionManager.getInstance().getFWVersion(), null);
        notifyRegisteredListeners(firmwareVersionRecievedListeners, firmwareVersionInformation);
        
        // Both requests share one try block, so if getDeviceInfoData throws, getConfigurationData
        // is never called; the exception is only printed and initialize still returns true.
        try
	    {
        	getDeviceInfoData();
	    	getConfigurationData();
	    }
		catch(ProtocolException e)
		{
			e.printStackTrace();
		}
		
	    // read register 1
	    readRegister(protocolHandle, endpointNumber, 1);

	    // receivedFrameNumber was already reset above, which is the extra step startAcquisition
	    // would otherwise perform.
	    startDataAquisition(protocolHandle, endpointNumber);
	    UserSettingsManager.getInstance().notifyFrameIntervalForLtr();
	    
	    return true;
	}
	
	@Override
	public void deinitialize() {
		
		// Only detaches the callback target; acquisition is not stopped here.
		protocol.deregisterBGT60LTR11Callback();
	}
	
	/**
	 * Returns the held object itself, so callers see later changes made by callbackRawData or
	 * playback loading.
	 */
	public FrameFormat getDeviceFrameFormat()
	{
		return frameFormat;
	}
	
	public DeviceInfo getDeviceInfo()
	{
		return deviceInfo;
	}

	public FirmwareVersionInformation getFirmwareVersionInformation() {
		return firmwareVersionInformation;
	}

	public Config getDeviceConfiguration() {
		return deviceParamValues;
	}
	
	/**
	 * Returns 0 without any I/O when paramValuesChanged finds no difference or the handle is
	 * negative. For example, if only tx_power_level differs, the whole submitParamValues is sent.
	 * If handleReturnCode throws, the exception propagates before deviceParamValues is updated, so
	 * the next call retries the write.
	 */
	public int writeParameterValues() throws ProtocolException {
		
		int returnCode = 0;
		
		ApplicationLogger.getInstance().finest("JAVA: BGT60LTR11Endpoint called writeParameterValues");
		
		// avoiding unnecessary write
		if(paramValuesChanged() == false)
			return returnCode;
		
		if (protocolHandle >= 0) {
			synchronized (UsbComProtocol.getInstance()) {
				// checking that no other thread uses the USB bus/protocol.
				// because of
				// this setConfiguration() command will be executed immediately
				// and will
				// pre-empt the ongoing transaction of other command/data
				// request-response.
				ApplicationLogger.getInstance().fine(
						"JAVA: BGT60LTR11Endpoint writeParameterValues writes: "
								+ submitParamValues.toString());
				// The verification copy is updated before setConfiguration runs; deviceParamValues
				// takes the submitted values once handleReturnCode below has let the call through.
				verificationParamValues.loadValues(submitParamValues); // this
																		// is
																		// for
																		// verification
																		// that
																		// set
																		// values
																		// were
																		// received
																		// and
																		// used
																		// by
																		// the
																		// firmware
																		// response

				returnCode = setConfiguration(protocolHandle, endpointNumber,
						submitParamValues);
			}

			// The anonymous class's enclosing method yields the string "writeParameterValues",
			// which handleReturnCode receives as the operation name.
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
			// deviceParamValues now mirrors what was submitted, so an identical second call is
			// skipped by paramValuesChanged.
			deviceParamValues.loadValues(submitParamValues);
		}
		return returnCode;
	}
	
	/**
	 * Compares the nine fields sent by setConfiguration; the first difference found makes a write
	 * necessary.
	 */
	private boolean paramValuesChanged() {
		if (submitParamValues.mode != deviceParamValues.mode)
			return true;
		if (submitParamValues.pulse_width != deviceParamValues.pulse_width)
			return true;
		if (submitParamValues.pulse_repetition != deviceParamValues.pulse_repetition)
			return true;
		if (submitParamValues.hold_time != deviceParamValues.hold_time)
			return true;
		if (submitParamValues.tx_power_level != deviceParamValues.tx_power_level)
			return true;
		if (submitParamValues.rx_if_gain != deviceParamValues.rx_if_gain)
			return true;
		if (submitParamValues.sampling_frequency != deviceParamValues.sampling_frequency)
			return true;
		if (submitParamValues.adc != deviceParamValues.adc)
			return true;
		if (submitParamValues.detection_threshold != deviceParamValues.detection_threshold)
			return true;
		return false;
	}
	
	public void setSubmitParamValues(Config values)
	{
		// Copies the values into the staging config; nothing reaches the device until
		// writeParameterValues runs.
		submitParamValues.loadValues(values);
	}
	
	public void registerFirmwareVersionListener(Listener listener)
	{
	    // Null is ignored, and an instance already present (compared with ==) is not added again,
	    // so each listener is notified at most once per broadcast.
	    if(listener != null)
	    {
	    for (Listener changeListener : firmwareVersionRecievedListeners)
	         if(changeListener==listener)
	              return;
	    firmwareVersionRecievedListeners.add(listener);
	    }
	}
	    
	public void deregisterFirmwareVersionListener(Listener listener)
	{
	    if(listener != null)
	    {
	        firmwareVersionRecievedListeners.remove(listener);   
	    }
	}

	@Override
	public Node toXmlNode(Document doc)
	{
		// Children are device info, frame format and device configuration, each named after its
		// class; the two load methods match children by those same simple names.
		Element element = doc.createElement(getName());
		element.appendChild(deviceInfo.toXmlNode(doc));
		element.appendChild(frameFormat.toXmlNode(doc));
		element.appendChild(deviceParamValues.toXmlNode(doc));
		
		return element;
	}
	
	@Override
	public void loadFromXmlNode(Node node)
	{
		// A PlayerDevice never touches hardware, so the playback loader is used instead.
		if(device instanceof PlayerDevice)
		{
			this.loadFromXmlNodePlayback(node);
			return;
		}
		
		//Load device config
		NodeList n = node.getChildNodes();
		
		// Only a Config child is applied on a live device, and it is written to the hardware at
		// once. A failed write returns early, skipping the frame-interval notification and
		// updateParameterValues. With no Config child, updateParameterValues still runs with the
		// current staged values.
		for(int i=0;i<n.getLength();i++)
		{
			Node nChild = n.item(i);
			if(nChild.getNodeType() == Node.ELEMENT_NODE)
			{
				if(nChild.getNodeName().equals(Config.class.getSimpleName()))
				{
					submitParamValues.loadFromXmlNode(nChild);
					try {
						writeParameterValues();
					} catch (ProtocolException e) {
						e.printStackTrace();
						return;
					}
				}
			}
		}
		
		UserSettingsManager.getInstance().notifyFrameIntervalForLtr();
		updateParameterValues(submitParamValues);
	}
	
	public void loadFromXmlNodePlayback(Node node)
	{
		NodeList n = node.getChildNodes();
		// DeviceInfo, FrameFormat and Config children are loaded without any USB transfer;
		// elements with other names are ignored.
		for(int i=0;i<n.getLength();i++)
		{
			Node nChild = n.item(i);
			if(nChild.getNodeType() == Node.ELEMENT_NODE)
			{
				if(nChild.getNodeName().equals(DeviceInfo.class.getSimpleName()))
					deviceInfo.loadFromXmlNode(nChild);
				
				//Load frame format
				else if(nChild.getNodeName().equals(FrameFormat.class.getSimpleName()))
				{
					frameFormat.loadFromXmlNode(nChild);
					// updateFrameFormat has an empty body here, so the loaded format is only kept
					// in frameFormat.
					updateFrameFormat(frameFormat);
				}
				else if(nChild.getNodeName().equals(Config.class.getSimpleName()))
				{
					submitParamValues.loadFromXmlNode(nChild);
					updateParameterValues(submitParamValues);
				}
			}
		}
	}
	
	@Override
	public void callbackReadRegister(int protocol_handle, int endpoint, int register_value) {
		ApplicationLogger.getInstance().finest("JAVA: callbackReadRegister sends: "+register_value);
	}
	
	@Override
	public void callbackGetConfiguration(int protocol_handle, int endpoint, Config config) {
		ApplicationLogger.getInstance().finest("JAVA: callbackGetConfiguration sends: "+config);
		((RadarDevice)device).notifyIfReady();
		// Synchronises all Config copies and the LTR processor first, so applySdkConfiguration
		// runs on the reported values.
		updateParameterValues(config);
		UserSettingsManager.getLtrProcessor().applySdkConfiguration();
	}
	
	@Override
	public void callbackGetDeviceInfo(int protocol_handle, int endpoint, DeviceInfo deviceInfo) {
		ApplicationLogger.getInstance().finest("JAVA: callbackGetDeviceInfo sends: "+deviceInfo);		
		// Values are copied into the held object rather than replacing it, so references returned
		// by getDeviceInfo stay current.
		this.deviceInfo.loadValues(deviceInfo);
		this.deviceInfo.shortName = deviceInfo.getDescription();
		UserSettingsManager.getLtrProcessor().setDeviceInfo(this.deviceInfo);
	}
	
	@Override
	public void callbackGetDetection(int protocol_handle, int endpoint, boolean motion, boolean direction) {
		ApplicationLogger.getInstance().finest("JAVA: callbackGetDetection sends: "+motion+" "+direction);
		// Detection results go to getProcessor(), not to the LTR processor used by the other
		// callbacks.
		UserSettingsManager.getProcessor().processResults(new MotionDirection(motion, direction));		
	}
	
	@Override
	public void callbackRawData(int protocol_handle, int endpoint, float[] data, int nelems) {
		// The ternary avoids reading data[0] when nelems is 0.
		ApplicationLogger.getInstance().finest("JAVA: callbackRawData sends: "+(nelems>0 ? data[0] : 0.0f)+" "+nelems);

		if (nelems > 0) {
			
			emptyRawDataBuffer = false;			
			
	        /* initialize frame format data */
			frameFormat.signalPart = SignalPart.RADAR_SIGNAL_I_AND_Q.ordinal();
			frameFormat.rxMask = 0x01;
			frameFormat.numChirpsPerFrame = 0x01;
			// For example, with nelems 128 both frameFormat and frameInfo report 128 samples per
			// chirp.
			frameFormat.numSamplesPerChirp = nelems;
			
			//Fill frame info structure
			this.frameInfo.dataBuffer = data;
			// Post-increment, so the first frame after a reset is numbered 0.
			this.frameInfo.frameNumber = receivedFrameNumber++;
			this.frameInfo.numChirps = 1;
			this.frameInfo.numRxAntennas = 1;
			this.frameInfo.numSamplesPerChirp = nelems;
			this.frameInfo.rxMask = 1;
			this.frameInfo.adcResolution = 0;
			this.frameInfo.interleavedRx = 0;
			this.frameInfo.dataFormat = 2;
				 		
		    UserSettingsManager.getLtrProcessor().processFrameData(frameInfo);
		}
		else {
			emptyRawDataBuffer = true;
		}
	}	
	
	protected void updateParameterValues(Config config) {
		// All three copies are overwritten, so paramValuesChanged reports no difference for these
		// values and the next identical write is skipped.
		submitParamValues.loadValues(config);
		verificationParamValuesReturned.loadValues(config);
		deviceParamValues.loadValues(config);
		
		UserSettingsManager.getLtrProcessor().setOperationMode(deviceParamValues.mode.getValue());
        UserSettingsManager.getLtrProcessor().setPulseRepetitionRate(deviceParamValues.pulse_repetition.getValue());
        UserSettingsManager.getLtrProcessor().setPulseWidth(deviceParamValues.pulse_width.getValue());
        UserSettingsManager.getLtrProcessor().setHoldTime(deviceParamValues.hold_time);
        UserSettingsManager.getLtrProcessor().setTxPower(deviceParamValues.tx_power_level);
        UserSettingsManager.getLtrProcessor().setRxIfGainLtr(deviceParamValues.rx_if_gain);
        UserSettingsManager.getLtrProcessor().setMotionSensitivityByDetectionThreshold(deviceParamValues.detection_threshold);
        UserSettingsManager.getLtrProcessor().setSamplingFrequency(deviceParamValues.sampling_frequency);
        UserSettingsManager.getLtrProcessor().setAdc(deviceParamValues.adc);
        // process() is called last so the processor runs with every setting above already applied.
        UserSettingsManager.getLtrProcessor().process();
    }
	
	/**
	 * The int results of these natives are treated as status codes by the wrappers below, which
	 * pass them to handleReturnCode.
	 */
	protected native int isCompatible(int protocolHandle, int endpoint);
	
	protected native int readRegister(int protocolHandle, int endpoint, int register);
	
	protected native void setCallbackReadRegister();
	
	protected native int writeRegister(int protocolHandle, int endpoint, int register, int value);
	
	protected native int getDetection(int protocolHandle, int endpoint);
	
	protected native void setCallbackGetDetection();
	
	protected native int getRawData(int protocolHandle, int endpoint, int sample_count);
	
	protected native void setCallbackGetRawData();

	protected native int getConfiguration(int protocolHandle, int endpoint);
	
	protected native int setConfiguration(int protocolHandle, int endpoint, Config config);
	
	protected native void setCallbackGetConfiguration();
	
	protected native void setCallbackGetDeviceInfo();
	
	protected native int getDeviceInfo(int protocolHandle, int endpoint);
	
	protected native int startDataAquisition(int protocolHandle, int endpoint);
	
	protected native int stopDataAquisition(int protocolHandle, int endpoint);	
	
	/**
	 * Like the other request wrappers, this returns 0 without any native call when the handle is
	 * negative; otherwise handleReturnCode runs after the USB lock has been released.
	 */
	public int getDetectionData() throws ProtocolException {
		
		int returnCode = 0;
		
		ApplicationLogger.getInstance().finest("JAVA: getDetectionData called");
		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance()) {
				
				returnCode = getDetection(this.protocolHandle, this.endpointNumber);
				
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int requestRawData(int sample_count) throws ProtocolException {
		
		int returnCode = 0;
		
		ApplicationLogger.getInstance().finest("JAVA: requestRawData called");
		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance()) {
				
				// sample_count is passed through unchanged.
				returnCode = getRawData(this.protocolHandle, this.endpointNumber, sample_count);
				
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int getConfigurationData() throws ProtocolException {
		
		int returnCode = 0;
		
		ApplicationLogger.getInstance().finest("JAVA: getConfigurationData called");
		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance()) {
				
				returnCode = getConfiguration(this.protocolHandle, this.endpointNumber);
				
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int getDeviceInfoData() throws ProtocolException {
		
		int returnCode = 0;
		
		ApplicationLogger.getInstance().finest("JAVA: getDeviceInfoData called");
		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance()) {
				
				returnCode = getDeviceInfo(this.protocolHandle, this.endpointNumber);
				
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int stopAcquisition() throws ProtocolException {
		
		int returnCode = 0;
		
		ApplicationLogger.getInstance().finest("JAVA: stopAcquisition called");
		if (protocolHandle >= 0)
		{
			synchronized (UsbComProtocol.getInstance()) {
				
				returnCode = stopDataAquisition(this.protocolHandle, this.endpointNumber);
				
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public int startAcquisition() throws ProtocolException {
		
		int returnCode = 0;
		
		ApplicationLogger.getInstance().finest("JAVA: startAcquisition called");
		// The counter is reset before the handle check, so it restarts at 0 even when no device
		// call is made.
		receivedFrameNumber = 0;
		if (protocolHandle >= 0)
		{			
			synchronized (UsbComProtocol.getInstance()) {
				
				returnCode = startDataAquisition(this.protocolHandle, this.endpointNumber);
				
			}
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		
		return returnCode;
	}
	
	public void updateFrameFormat(FrameFormat frameFormat) {
	}
	
	public void readFrameInfoFromDevice(boolean fromTask, boolean isFirstFrame) {
	}
}
