/*
 * Defines the Java side of one device endpoint that reads and writes five kinds of data through
 * native calls: info, measurements, alarms, configuration and phase/amplitude settings. Each read,
 * write or command method passes the inherited protocol handle and endpoint number to a native
 * method and gets back an int status. The data itself arrives later through the callback methods,
 * which cache the newest object in a field and pass it to every listener registered for that kind.
 * Callers register a listener per kind and read the cached value with the matching getter.
 */
package protocol.endpoint;

import java.util.Iterator;
import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;

import protocol.ProtocolDevice;
import protocol.base.FiveGAlarms;
import protocol.base.FiveGConfiguration;
import protocol.base.FiveGConfigurationPhaseAmplitude;
import protocol.base.FiveGInfo;
import protocol.base.FiveGMeasurements;
import protocol.endpoint.callback.IFiveGEndpointCallback;
import protocol.exceptions.ProtocolException;

/**
 * Serves as its own IFiveGEndpointCallback, so the callbacks that deliver data and the fields they
 * fill live on the same object the caller uses to send requests.
 */
public class FiveGEndpoint extends Endpoint implements IFiveGEndpointCallback {

	/**
	 * One list per data kind. CopyOnWriteArrayList iterates over a snapshot, so a listener can be
	 * added or removed while a notification or a register loop is running without a
	 * ConcurrentModificationException.
	 */
	protected CopyOnWriteArrayList<Listener> infoReceivedListeners;
	protected CopyOnWriteArrayList<Listener> alarmsReceivedListeners;
	protected CopyOnWriteArrayList<Listener> measurementsReceivedListeners;
	protected CopyOnWriteArrayList<Listener> configurationReceivedListeners;
	protected CopyOnWriteArrayList<Listener> phaseAmplitudeReceivedListeners;
	
	/**
	 * The last object delivered for each kind. These stay null until the first matching callback,
	 * so each getter returns null before then.
	 */
	protected FiveGInfo info = null;
	protected FiveGMeasurements measurements = null;
	protected FiveGAlarms alarms = null;
	protected FiveGConfiguration configuration = null;
	protected FiveGConfigurationPhaseAmplitude phaseAmplitude = null;
	
	/**
	 * All five lists are created here, so the register and deregister methods never meet a null
	 * list.
	 */
	public FiveGEndpoint(ProtocolDevice device,  int endpoint) {
		super(device, endpoint);
		infoReceivedListeners = new CopyOnWriteArrayList<Listener>();
		alarmsReceivedListeners = new CopyOnWriteArrayList<Listener>();
		measurementsReceivedListeners = new CopyOnWriteArrayList<Listener>();

		configurationReceivedListeners = new CopyOnWriteArrayList<Listener>();
		phaseAmplitudeReceivedListeners = new CopyOnWriteArrayList<Listener>();
	}
	
	/**
	 * The class literal is fixed, so a subclass instance still returns "FiveGEndpoint", not its
	 * own simple name.
	 */
	public String getName() {
		return FiveGEndpoint.class.getSimpleName();
	}
	
	/**
	 * Passes the inherited handle and endpoint number to the native check and returns its int
	 * result unchanged.
	 */
	protected int isCompatible() {
		return isCompatible(protocolHandle, endpointNumber);
	}
	
	/**
	 * Registers this object with protocol as the receiver of the callbacks below. It returns true
	 * in every case.
	 */
	public boolean initialize() {
		protocol.registerFiveGCallback(this);
		return true;
	}
	
	/**
	 * Takes no argument, so it does not name which callback object is being dropped.
	 */
	public void deinitialize() {
		protocol.deregisterFiveGCallback();
	}
	
	public FiveGInfo getInfo() {
		return info;
	}
	
	/**
	 * The pattern shared by every device method here: if the handle is negative, the native call
	 * and handleReturnCode are skipped and 0 is returned. Otherwise the native status goes to
	 * handleReturnCode, which may throw ProtocolException, and is then returned. The info object
	 * is not set by this call. In this class the info field changes only through callbackInfo.
	 */
	public int readInfoFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getInfo(protocolHandle, endpointNumber);
			// The anonymous class's enclosing method is the method this line sits in, so the name
			// passed here is "readInfoFromDevice". In the copies below it becomes each method's
			// own name, without a hand-written string.
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public FiveGMeasurements getMeasurements() {
		return measurements;
	}
	
	/**
	 * The measurements field is set only when callbackMeasurements runs, not from this call's
	 * return value.
	 */
	public int readMeasurementsFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getMeasurements(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public FiveGAlarms getAlarms() {
		return alarms;
	}
	
	public int readAlarmsFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getAlarms(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	/**
	 * Only the status comes back here. The configuration object itself arrives through
	 * callbackConfiguration.
	 */
	public int readConfigurationFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getConfiguration(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	/**
	 * The parameter hides the field of the same name. The object is only passed to the native
	 * call, and this.configuration stays as it was until a callback delivers a new one.
	 */
	public int writeConfigurationToDevice(FiveGConfiguration configuration) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = setConfiguration(protocolHandle, endpointNumber, configuration);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	/**
	 * rxTxSelection is passed to the native call unchanged. The result reaches the phaseAmplitude
	 * field only through callbackPhaseAmplitude.
	 */
	public int readPhaseAmplitudeFromDevice(int rxTxSelection) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = getPhaseAmplitude(protocolHandle, endpointNumber, rxTxSelection);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int writePhaseAmplitudeToDevice(FiveGConfigurationPhaseAmplitude configuration) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = setPhaseAmplitude(protocolHandle, endpointNumber, configuration);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public FiveGConfiguration getConfiguration() {
		return configuration;
	}
	
	public FiveGConfigurationPhaseAmplitude getPhaseAmplitude() {
		return phaseAmplitude;
	}
	
	/**
	 * This class keeps no flag for whether CW test mode is running, so it does not check the order
	 * of start and stop calls.
	 */
	public int startCwTestMode() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = startCwTestMode(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public int stopCwTestMode() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = stopCwTestMode(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	/**
	 * The calibration methods follow the same status-only pattern and keep no calibration state on
	 * the Java side.
	 */
	public int startCalibration() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = startCalibration(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public int cancelCalibration() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = cancelCalibration(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public int storeCalibrationParams() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = storeCalibrationParams(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public int recallCalibrationParams() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = recallCalibrationParams(protocolHandle, endpointNumber);
			handleReturnCode(returnCode, new Object(){}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
				
	/**
	 * The handle and endpoint arguments are ignored, so any call that arrives here replaces the
	 * cached info.
	 */
	@Override
	public void callbackInfo(int protocolHandle, int endpoint,	FiveGInfo info) {
		updateInfo(info);
	}

	/**
	 * The field is stored before listeners are notified, so a listener that calls getInfo during
	 * notification sees the new object.
	 */
	protected void updateInfo(FiveGInfo info) {
		this.info = info;
		notifyRegisteredListeners(infoReceivedListeners, info);
	}
	
	@Override
	public void callbackMeasurements(int protocolHandle, int endpoint,	FiveGMeasurements measurement) {
		updateMeasurements(measurement);
	}

	/**
	 * Sets the field first, then notifies, in the same order as updateInfo.
	 */
	protected void updateMeasurements(FiveGMeasurements measurements) {
		this.measurements = measurements;
		notifyRegisteredListeners(measurementsReceivedListeners, measurements);
	}
	
	@Override
	public void callbackAlarms(int protocolHandle, int endpoint,	FiveGAlarms alarms) {
		updateAlarms(alarms);
	}

	protected void updateAlarms(FiveGAlarms alarms) {
		this.alarms = alarms;
		notifyRegisteredListeners(alarmsReceivedListeners, alarms);
	}
	
	public void callbackConfiguration(int protocolHandle, int endpoint, FiveGConfiguration configuration) {
		updateConfiguration(configuration);
	}

	/**
	 * The object passed here is a FiveGConfigurationPhaseAmplitude, despite the parameter name,
	 * and it ends up in phaseAmplitude, not configuration.
	 */
	public void callbackPhaseAmplitude(int protocolHandle, int endpoint, FiveGConfigurationPhaseAmplitude configuration) {
		updatePhaseAmplitude(configuration);
	}

	protected void updateConfiguration(FiveGConfiguration configuration) {
		this.configuration = configuration;
		notifyRegisteredListeners(configurationReceivedListeners, configuration);
	}
	
	/**
	 * Writes the phaseAmplitude field only. The configuration field is left untouched.
	 */
	protected void updatePhaseAmplitude(FiveGConfigurationPhaseAmplitude configuration) {
		this.phaseAmplitude = configuration;
		notifyRegisteredListeners(phaseAmplitudeReceivedListeners, configuration);
	}

	/**
	 * A null listener is ignored. A listener is added once per list: if the same instance,
	 * compared with ==, is already present, the call returns without change. Registering it twice
	 * still gives one notification.
	 */
	public void registerInfoListener(Listener listener){
		if(listener == null){
			return;
		}
		
		// The scan checks identity, not equals, so two distinct but equal listeners can both be
		// added.
		for (Listener changeListener : infoReceivedListeners) {
			if (changeListener == listener) {
				return;
			}
		}
		
		infoReceivedListeners.add(listener);
	}
	
	/**
	 * Null is ignored. remove uses equals and takes out only the first match, if there is one.
	 */
	public void deregisterInfoListener(Listener listener){
		if(listener != null){
			infoReceivedListeners.remove(listener);
		}
	}

	public void registerMeasurementListener(Listener listener){
		if(listener == null){
			return;
		}
		
		for (Listener changeListener : measurementsReceivedListeners) {
			if (changeListener == listener) {
				return;
			}
		}
		
		measurementsReceivedListeners.add(listener);
	}

	public void deregisterMeasurementListener(Listener listener){
		if(listener != null){
			measurementsReceivedListeners.remove(listener);
		}
	}

	public void registerConfigurationListener(Listener listener){
		if(listener == null){
			return;
		}
		
		for (Listener changeListener : configurationReceivedListeners) {
			if (changeListener == listener) {
				return;
			}
		}
		
		configurationReceivedListeners.add(listener);
	}

	public void deregisterConfigurationListener(Listener listener){
		if(listener != null){
			configurationReceivedListeners.remove(listener);
		}
	}
	
	public void registerPhaseAmplitudeListener(Listener listener){
		if(listener == null){
			return;
		}
		
		for (Listener changeListener : phaseAmplitudeReceivedListeners) {
			if (changeListener == listener) {
				return;
			}
		}
		
		phaseAmplitudeReceivedListeners.add(listener);
	}

	public void deregisterPhaseAmplitudeListener(Listener listener){
		if(listener != null){
			phaseAmplitudeReceivedListeners.remove(listener);
		}
	}
	
	public void registerAlarmListener(Listener listener){
		if(listener == null){
			return;
		}
		
		for (Listener changeListener : alarmsReceivedListeners) {
			if (changeListener == listener) {
				return;
			}
		}
		
		alarmsReceivedListeners.add(listener);
	}

	public void deregisterAlarmListener(Listener listener){
		if(listener != null){
			alarmsReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * Native entry points. Each one gets the handle and endpoint number from the public wrappers
	 * above. The int results are the statuses that those wrappers pass to handleReturnCode.
	 */
	protected native int isCompatible(int protocolHandle, int endpointNumber);
	
	protected native void setCallbackInfo();
	protected native void setCallbackMeasurements();
	protected native void setCallbackAlarms();
	protected native void setCallbackConfiguration();
	protected native void setCallbackPhaseAmplitude();
	protected native int setConfiguration(int protocollHandle, int endpointNumber, FiveGConfiguration configuration);
	protected native int getConfiguration(int protocollHandle, int endpointNumber);
	protected native int setPhaseAmplitude(int protocollHandle, int endpointNumber, FiveGConfigurationPhaseAmplitude configuration);
	protected native int getPhaseAmplitude(int protocollHandle, int endpointNumber, int rxTxSelection);
	protected native int getInfo(int protocolHandle, int endpointNumber);
	protected native int getAlarms(int protocolHandle, int endpointNumber);
	protected native int getMeasurements(int protocolHandle, int endpointNumber);
	protected native int startCalibration(int protocollHandle, int endpointNumber);
	protected native int cancelCalibration(int protocollHandle, int endpointNumber);
	protected native int storeCalibrationParams(int protocollHandle, int endpointNumber);
	protected native int recallCalibrationParams(int protocollHandle, int endpointNumber);
	protected native int startCwTestMode(int protocollHandle, int endpointNumber);
	private native int stopCwTestMode(int protocollHandle, int endpointNumber);

}
