/*
 * Connects a Java GUI to a native USB radar-board protocol library. The static initializer loads
 * the library and a lazily created singleton initializes it. connectToPort then obtains an integer
 * handle that every later query uses. That handle is the shared state: -1, or a negative error
 * code after a failed connect, means no connection, and getNumEndpoints and getEndpointInfo only
 * reach native code while it is non-negative. Registered callbacks sit in one listener list per
 * endpoint kind, and each private callback method passes its report to every listener in the
 * matching list, in registration order. A working sequence is getInstance, register callbacks,
 * connectToPort, populateDevice, and later disconnect and deinitialize.
 */
package protocol;

import com.zalrilio.tb.tool.radargui.rcp.view.part.IGuiElementCallback;

import java.util.ArrayList;
import java.util.logging.Logger;

import protocol.base.AdcxmcConfiguration;
import protocol.base.AlgoCalibration;
import protocol.base.BGT61TRxx.ChirpTiming;
import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.BGT61TRxx.PowerDownConfiguration;
import protocol.base.BGT61TRxx.StartupTiming;
import protocol.base.DeviceInfo;
import protocol.base.DopplerConfiguration;
import protocol.base.DriverVersion;
import protocol.base.DspSettings;
import protocol.base.EndpointInfo;
import protocol.base.FiveGAlarms;
import protocol.base.FiveGConfiguration;
import protocol.base.FiveGInfo;
import protocol.base.FiveGMeasurements;
import protocol.base.FmcwConfiguration;
import protocol.base.FrameFormat;
import protocol.base.FrameInfo;
import protocol.base.SmartMicInfo;
import protocol.base.TargetInfo;
import protocol.base.enums.ProtocolErrorCodes;
import protocol.base.fivegevb.FiveGEvbDeviceInfo;
import protocol.base.fivegevb.LongMessage;
import protocol.base.fivegevb.ShortMessage;
import protocol.base.fivegevb.SramBeamWeights;
import protocol.base.soli.AdcSoliConfiguration;
import protocol.base.soli.BasebandConfiguration;
import protocol.base.soli.BasebandTestConfiguration;
import protocol.base.soli.PhaseConfiguration;
import protocol.base.solib.PllConfiguration;
import protocol.endpoint.callback.IAdcxmcEndpointCallback;
import protocol.endpoint.callback.IBGT61TRxxEndpointCallback;
import protocol.endpoint.callback.IBaseEndpointCallback;
import protocol.endpoint.callback.ICalibrationEndpointCallback;
import protocol.endpoint.callback.IDopplerEndpointCallback;
import protocol.endpoint.callback.IFiveGEndpointCallback;
import protocol.endpoint.callback.IFiveGEvbEndpointCallback;
import protocol.endpoint.callback.IFmcwEndpointCallback;
import protocol.endpoint.callback.IIndustrialEndpointCallback;
import protocol.endpoint.callback.IPositionToGoEndpointCallback;
import protocol.endpoint.callback.ISmartMicEndpointCallback;
import protocol.endpoint.callback.ISoliBEndpointCallback;
import protocol.endpoint.callback.ISoliEndpointCallback;
import protocol.endpoint.callback.ITargetDetectionEndpointCallback;
import protocol.endpoint.callback.IBGT60LTR11EndpointCallback;
import protocol.endpoint.callback.IBGT60TRxxEndpointCallback;
import protocol.endpoint.callback.IDeviceStatusEndpointCallback;
import protocol.endpoint.callback.IS2glpFmcwEndpointCallback;
import protocol.endpoint.callback.ISPUEndpointCallback;
import protocol.endpoint.callback.ITJBAEndpointCallback;
import protocol.endpoint.callback.ITJPUEndpointCallback;
import protocol.base.FirmwareInformation;
import protocol.exceptions.CommunicationErrorException;
import protocol.logger.ApplicationLogger;

/**
 * Keeps at most one connection per JVM, because there is a single handle field on a single shared
 * instance; opening a second board means replacing the current handle.
 */
public class UsbComProtocol {

	/**
	 * The logger is looked up by the application logger ID, so the warnings logged on connection
	 * failures end up in the application's own log.
	 */
	protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());

	// Guarded by UsbComProtocol.class
	private static volatile UsbComProtocol instance = null;

	/**
	 * -1 means not connected. connectToPort stores whatever connect returns, even a negative
	 * value, so after a failed connect this field holds that error code until disconnect resets
	 * it; isConnected only looks at the sign.
	 */
	private int protocolHandle = -1;

	// Listeners Lists
	private ArrayList<IBaseEndpointCallback> baseEndpointListeners = new ArrayList<IBaseEndpointCallback>();
	/**
	 * The listener lists are plain ArrayLists with no synchronization. add accepts duplicates, so
	 * a callback registered twice receives every report twice. Every deregister method clears its
	 * whole list.
	 */
	private ArrayList<ITargetDetectionEndpointCallback> targetDetectionEndpointListeners = new ArrayList<ITargetDetectionEndpointCallback>();
	private ArrayList<ICalibrationEndpointCallback> calibrationEndpointListeners = new ArrayList<ICalibrationEndpointCallback>();

	private ArrayList<IFmcwEndpointCallback> fmcwEndpointListeners = new ArrayList<IFmcwEndpointCallback>();
	private ArrayList<IDopplerEndpointCallback> dopplerEndpointListeners = new ArrayList<IDopplerEndpointCallback>();
	private ArrayList<IAdcxmcEndpointCallback> adcxmcEndpointListeners = new ArrayList<IAdcxmcEndpointCallback>();
	private ArrayList<ISmartMicEndpointCallback> smartMicEndpointListeners = new ArrayList<ISmartMicEndpointCallback>();
	private ArrayList<IFiveGEndpointCallback> fiveGEndpointListeners = new ArrayList<IFiveGEndpointCallback>();
	private ArrayList<IFiveGEvbEndpointCallback> fiveGEvbEndpointListeners = new ArrayList<IFiveGEvbEndpointCallback>();
	private ArrayList<IIndustrialEndpointCallback> industrialEndpointListeners = new ArrayList<IIndustrialEndpointCallback>();
	private ArrayList<IPositionToGoEndpointCallback> position2GoEndpointListeners = new ArrayList<IPositionToGoEndpointCallback>();

	private ArrayList<ISoliEndpointCallback> soliEndpointListeners = new ArrayList<ISoliEndpointCallback>();
	private ArrayList<ISoliBEndpointCallback> soliBEndpointListeners = new ArrayList<ISoliBEndpointCallback>();
	private ArrayList<IBGT61TRxxEndpointCallback> BGT61TRxxEndpointListeners = new ArrayList<IBGT61TRxxEndpointCallback>();

	// Generation B endpoints
	private ArrayList<IBGT60LTR11EndpointCallback> BGT60LTR11EndpointListeners = new ArrayList<IBGT60LTR11EndpointCallback>();
	/**
	 * The generation-B registration methods below work like the earlier ones, but they write
	 * nothing to the console.
	 */
	private ArrayList<IBGT60TRxxEndpointCallback> BGT60TRxxEndpointListeners = new ArrayList<IBGT60TRxxEndpointCallback>();
	private ArrayList<IDeviceStatusEndpointCallback> DeviceStatusEndpointListeners = new ArrayList<IDeviceStatusEndpointCallback>();
	private ArrayList<IS2glpFmcwEndpointCallback> S2glpFmcwEndpointListeners = new ArrayList<IS2glpFmcwEndpointCallback>();
	private ArrayList<ISPUEndpointCallback> SPUEndpointListeners = new ArrayList<ISPUEndpointCallback>();
	private ArrayList<ITJBAEndpointCallback> TJBAEndpointListeners = new ArrayList<ITJBAEndpointCallback>();
	private ArrayList<ITJPUEndpointCallback> TJPUEndpointListeners = new ArrayList<ITJPUEndpointCallback>();

	//Protocol Status
	private ArrayList<IGuiElementCallback> GuiElementCallbackListeners = new ArrayList<IGuiElementCallback>();

	//Protocol Connection Status
	public String connectingPhase = "Device Disconnected";


	static {
		// Runs once when the class loads, before getInstance can build the instance. An
		// UnsatisfiedLinkError is only logged, so the class stays loadable; the failure shows up
		// later, because invoking a native method that never linked throws UnsatisfiedLinkError at
		// that call.
		try {
			// Load Library
			System.loadLibrary("UsbComProtocol");
			System.out.println("UsbComProtocol Java: Load Library-UsbComProtocol.dll ");
		} catch (UnsatisfiedLinkError e) {
			logger.severe(e.getMessage());
		}
	}

	/**
	 * Private, so only getInstance constructs the object, and the native init therefore runs once
	 * for the single instance.
	 */
	private UsbComProtocol() {
		System.out.println("UsbComProtocol Java: UsbComProtocol() -UsbComProtocol.dll Initialization started...");
		init();
	}

	/**
	 * Double-checked locking: the volatile field makes other threads see a fully constructed
	 * object. The local copy avoids a second volatile read on the fast path, and the re-check
	 * inside the lock stops two racing threads from both constructing and running native init
	 * twice.
	 */
	public static UsbComProtocol getInstance() {
		//if instance is null initialize
		UsbComProtocol result = instance;
		if (result == null) {
			synchronized (UsbComProtocol.class) {

				result = instance;
				if (result == null) {
					instance = result = new UsbComProtocol();
				}
			}
			// This print runs for every thread whose first read saw null, which can be more than
			// one thread during a race. It does not run on later calls.
			System.out.println("UsbComProtocol Java:  UsbComProtocol getInstance()");
		}
		return instance;
	}


	/**
	 * Listeners are cleared before native deinit, so any dispatch that happens after this point
	 * finds empty lists. The handle is not disconnected here.
	 */
	public void deinitialize() {
		deregisterCallbacks();
		deinit();
	}

	/**
	 * Empties every listener list, including the GUI listeners. The connection handle and
	 * connectingPhase are left as they are, so an open connection stays open.
	 */
	public void deregisterCallbacks() {
		System.out.println("UsbComProtocol Java:  deregisterCallbacks()");
		baseEndpointListeners.clear();
		calibrationEndpointListeners.clear();
		targetDetectionEndpointListeners.clear();
		fmcwEndpointListeners.clear();
		dopplerEndpointListeners.clear();
		adcxmcEndpointListeners.clear();
		smartMicEndpointListeners.clear();
		fiveGEndpointListeners.clear();
		fiveGEvbEndpointListeners.clear();
		industrialEndpointListeners.clear();
		position2GoEndpointListeners.clear();
		soliEndpointListeners.clear();
		soliBEndpointListeners.clear();
		BGT61TRxxEndpointListeners.clear();
		BGT60LTR11EndpointListeners.clear();
		BGT60TRxxEndpointListeners.clear();
		DeviceStatusEndpointListeners.clear();
		S2glpFmcwEndpointListeners.clear();
		SPUEndpointListeners.clear();
		TJBAEndpointListeners.clear();
		TJPUEndpointListeners.clear();
		GuiElementCallbackListeners.clear();
	}

	//Callback Register
	public void registerGUICallback(IGuiElementCallback callbacks) {
		// GUI listeners are notified only through callbackConnectionPhase, which connectToPort
		// raises.
		System.out.println("UsbComProtocol Java:  registerGUICallback()");
		GuiElementCallbackListeners.add(callbacks);
	}

	//Callback De-register
	public void deregisterGUICallback(IGuiElementCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerGUICallback()");
		GuiElementCallbackListeners.clear();
	}
	// Base Endpoint *******************************************************************************
	public void registerBaseCallback(IBaseEndpointCallback callbacks) {
		// Base listeners receive driver version, frame interval, temperature, TX power, frame,
		// format, device info and chirp duration reports.
		System.out.println("UsbComProtocol Java:  registerBaseCallback()");
		baseEndpointListeners.add(callbacks);
	}

	/**
	 * Takes no argument and drops every base listener, so one component cannot remove only its own
	 * callback.
	 */
	public void deregisterBaseCallback() {
		System.out.println("UsbComProtocol Java:  deregisterBaseCallback()");
		baseEndpointListeners.clear();
	}

	public void registerTargetDetectionCallback(ITargetDetectionEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerTargetDetectionCallback()");
		targetDetectionEndpointListeners.add(callbacks);
	}

	public void deregisterTargetDetectionCallback() {
		System.out.println("UsbComProtocol Java:  deregisterTargetDetectionCallback()");
		targetDetectionEndpointListeners.clear();
	}

	public void registerDopplerCallback(IDopplerEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerDopplerCallback()");
		dopplerEndpointListeners.add(callbacks);
	}

	public void deregisterDopplerCallback() {
		System.out.println("UsbComProtocol Java:  deregisterDopplerCallback()");
		dopplerEndpointListeners.clear();
	}

	public void registerFmcwCallback(IFmcwEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerFmcwCallback()");
		fmcwEndpointListeners.add(callbacks);
	}

	public void deregisterFmcwCallback() {
		System.out.println("UsbComProtocol Java:  deregisterFmcwCallback()");
		fmcwEndpointListeners.clear();
	}

	public void registerAdcxmcCallback(IAdcxmcEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerAdcxmcCallback()");
		adcxmcEndpointListeners.add(callbacks);
	}

	public void deregisterAdcxmcCallback() {
		System.out.println("UsbComProtocol Java:  deregisterAdcxmcCallback()");
		adcxmcEndpointListeners.clear();
	}

	public void registerSmartMicCallback(ISmartMicEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerSmartMicCallback()");
		smartMicEndpointListeners.add(callbacks);
	}


	public void deregisterSmartMicCallback() {
		System.out.println("UsbComProtocol Java:  deregisterSmartMicCallback()");
		smartMicEndpointListeners.clear();
	}

	public void registerCalibrationCallback(ICalibrationEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerCalibrationCallback()");
		calibrationEndpointListeners.add(callbacks);
	}


	public void deregisterCalibrationCallback() {
		System.out.println("UsbComProtocol Java:  deregisterCalibrationCallback()");
		calibrationEndpointListeners.clear();
	}

	public void registerFiveGCallback(IFiveGEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerFiveGCallback()");
		fiveGEndpointListeners.add(callbacks);
	}

	public void deregisterFiveGCallback() {
		System.out.println("UsbComProtocol Java:  deregisterFiveGCallback()");
		fiveGEndpointListeners.clear();
	}

	public void registerFiveGEvbCallback(IFiveGEvbEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerFiveGEvbCallback()");
		fiveGEvbEndpointListeners.add(callbacks);
	}

	public void deregisterfiveGEvbCallback() {
		System.out.println("UsbComProtocol Java:  deregisterfiveGEvbCallback()");
		fiveGEvbEndpointListeners.clear();
	}

	public void registerIndustrialCallback(IIndustrialEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerIndustrialCallback()");
		industrialEndpointListeners.add(callbacks);
	}

	public void deregisterIndustrialCallback() {
		System.out.println("UsbComProtocol Java:  deregisterIndustrialCallback()");
		industrialEndpointListeners.clear();
	}

	public void registerPositionToGoCallback(IPositionToGoEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerPositionToGoCallback()");
		position2GoEndpointListeners.add(callbacks);
	}

	public void deregisterPositionToGoCallback() {
		System.out.println("UsbComProtocol Java:  deregisterPositionToGoCallback()");
		position2GoEndpointListeners.clear();
	}

	public void registerSoliCallback(ISoliEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerSoliCallback()");
		soliEndpointListeners.add(callbacks);
	}

	public void deregisterSoliCallback() {
		System.out.println("UsbComProtocol Java:  deregisterSoliCallback()");
		soliEndpointListeners.clear();
	}

	public void registerSoliBCallback(ISoliBEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerSoliBCallback()");
		soliBEndpointListeners.add(callbacks);
	}

	public void deregisterSoliBCallback() {
		System.out.println("UsbComProtocol Java:  deregisterSoliBCallback()");
		soliBEndpointListeners.clear();
	}

	public void registerBGT61TRxxCallback(IBGT61TRxxEndpointCallback callbacks) {
		System.out.println("UsbComProtocol Java:  registerBGT61TRxxCallback()");
		BGT61TRxxEndpointListeners.add(callbacks);
	}

	public void deregisterBGT61TRxxCallback() {
		System.out.println("UsbComProtocol Java:  deregisterBGT61TRxxCallback()");
		BGT61TRxxEndpointListeners.clear();
	}

	public void registerBGT60LTR11Callback(IBGT60LTR11EndpointCallback callbacks) {
		BGT60LTR11EndpointListeners.add(callbacks);
	}

	public void deregisterBGT60LTR11Callback() {
		BGT60LTR11EndpointListeners.clear();
	}

	public void registerBGT60TRxxCallback(IBGT60TRxxEndpointCallback callbacks) {
		BGT60TRxxEndpointListeners.add(callbacks);
	}

	public void deregisterBGT60TRxxCallback() {
		BGT60TRxxEndpointListeners.clear();
	}

	public void registerDeviceStatusCallback(IDeviceStatusEndpointCallback callbacks) {
		DeviceStatusEndpointListeners.add(callbacks);
	}

	public void deregisterDeviceStatusCallback() {
		DeviceStatusEndpointListeners.clear();
	}

	public void registerS2glpFmcwCallback(IS2glpFmcwEndpointCallback callbacks) {
		S2glpFmcwEndpointListeners.add(callbacks);
	}

	public void deregisterS2glpFmcwCallback() {
		S2glpFmcwEndpointListeners.clear();
	}

	public void registerSPUCallback(ISPUEndpointCallback callbacks) {
		SPUEndpointListeners.add(callbacks);
	}

	public void deregisterSPUCallback() {
		SPUEndpointListeners.clear();
	}

	public void registerTJBACallback(ITJBAEndpointCallback callbacks) {
		TJBAEndpointListeners.add(callbacks);
	}

	public void deregisterTJBACallback() {
		TJBAEndpointListeners.clear();
	}

	public void registerTJPUCallback(ITJPUEndpointCallback callbacks) {
		TJPUEndpointListeners.add(callbacks);
	}

	public void deregisterTJPUCallback() {
		TJPUEndpointListeners.clear();
	}

	/** Firmware of the connected board (TJBA boards report it here rather than through an endpoint) */
	public native FirmwareInformation getFirmwareInfo();

	/**
	 * Called only from the private constructor.
	 */
	private native void init();

	/**
	 * Reached only through deinitialize, after the listener lists are cleared.
	 */
	private native void deinit();


	/**
	 * Returns the raw field, which may be a negative error code left by a failed connect, not only
	 * -1.
	 */
	public int getProtocolHandle() {
		System.out.println("UsbComProtocol Java:  getProtocolHandle()");
		return protocolHandle;
	}

	public int connectToPort(String comPort) throws NullPointerException, CommunicationErrorException {

		// The phase text is set and GUI listeners are notified before the null check, so even a
		// rejected null port produces this notification. No later phase update happens in this
		// method.
		connectingPhase="Connecting to Device. Please wait...";
		callbackConnectionPhase();
		System.out.println("UsbComProtocol Java:  connectToPort(String comPort)");
		// Reset before the input check, so a rejected port leaves isConnected false rather than
		// reporting an earlier handle.
		protocolHandle = -1;

		// Input check
		if (comPort == null)
		{
			// Rejects the null here instead of passing it to the native connect.
			throw new NullPointerException("Port name is NULL");
		}

		// Connect
		protocolHandle = connect(comPort);
		System.out.print("UsbComProtocol Java: disconnect() protocolHandle = connectToPort");
		//Check that the connection ended successfully
		if (protocolHandle < 0) {
			// The field now equals the failing code, so the native lookup receives it as both
			// handle and status code. For example, if connect returns -3, the call is
			// getStatusCodeDescription(-3, -3).
			String codeDesc = getStatusCodeDescription(protocolHandle);
			// The code is mapped through ProtocolErrorCodes, and its string form is logged as a
			// warning before the exception is thrown.
			logger.warning(ProtocolErrorCodes.getValue(protocolHandle).toString());
			// The empty anonymous class is declared inside this method, so getEnclosingMethod
			// returns connectToPort, and the exception records that name without a hard-coded
			// string.
			throw new CommunicationErrorException(protocolHandle, codeDesc,
					new Object() {
							}.getClass().getEnclosingMethod().getName());
		}

		// Reached only with a non-negative handle, which is the value that isConnected and later
		// native calls depend on.
		return protocolHandle;
	}


	public void populateDevice(ProtocolDevice device) throws CommunicationErrorException {
		System.out.println("UsbComProtocol Java:  populateDevice(ProtocolDevice device)");

		// getNumEndpoints throws on its own when native code reports an error, and returns -1
		// without a native call when not connected.
		int endpointNumber = getNumEndpoints();
		// Zero endpoints is rejected as well. If not connected, -1 lands in the else branch and
		// the exception carries protocolHandle (-1). If connected with a count of 0, it carries
		// the valid handle as its code.
		if (endpointNumber > 0) {
			// Only a positive count reaches collectEndpoints, so the device receives endpoints 1
			// to that count.
			collectEndpoints(device,endpointNumber);
		} else {
			String codeDesc = getStatusCodeDescription(protocolHandle);
			logger.warning(ProtocolErrorCodes.getValue(protocolHandle).toString());
			throw new CommunicationErrorException(protocolHandle, codeDesc,
					new Object() {
							}.getClass().getEnclosingMethod().getName());
		}

	}

	public void disconnect() {
		// The phase text changes here, but GUI listeners are not notified from this method.
		connectingPhase = "Device Disconnected";
		System.out.print("UsbComProtocol Java: disconnect() Id = " + Thread.currentThread().getId());
		// Only a non-negative handle is passed to native disconnect. The field is set to -1 before
		// the native call, so isConnected already reports false while it runs, and a re-entrant
		// disconnect skips the native call.
		if (this.protocolHandle >= 0) {
			int handle = this.protocolHandle;
			this.protocolHandle = -1;
			this.disconnect(handle);
		}
		System.out.print("... protocolHandle = -1\n");
		// Also covers a negative error code left by a failed connect; for example, a stored -3
		// becomes -1 without any native call.
		this.protocolHandle = -1;
	}

	/**
	 * Returns -1 without a native call when not connected, so callers must not treat it as a
	 * count. A negative native result throws, and the exception carries that error code.
	 */
	public int getNumEndpoints() throws CommunicationErrorException {
		// Stays -1 when not connected, and that value is returned as is.
		int endpointNumber = -1;
		if (protocolHandle >= 0) {
			endpointNumber = getNumEndpoints(protocolHandle);
			// A negative native result is an error code. The description lookup uses that code,
			// with the current handle as context.
			if (endpointNumber < 0) {
				String codeDesc = getStatusCodeDescription(endpointNumber);
				logger.warning(ProtocolErrorCodes.getValue(endpointNumber).toString());
				throw new CommunicationErrorException(endpointNumber, codeDesc,
						new Object() {
				}.getClass().getEnclosingMethod().getName());
			}
		}
		return endpointNumber;
	}

	public EndpointInfo getEndpointInfo(int endpoint) {
		// Stays null when not connected, and collectEndpoints passes that null on to the device
		// unchanged.
		EndpointInfo endpointInfo = null;
		if (protocolHandle >= 0) {
			endpointInfo = getEndpointInfo(protocolHandle, endpoint);
		}
		return endpointInfo;
	}

	public String getStatusCodeDescription(int statusCode) {
		// Uses the current handle as context, which may be -1 or a leftover error code when
		// nothing is connected.
		return getStatusCodeDescription(protocolHandle, statusCode);
	}

	public String getCurrentStatusCodeDescription() {
		// Passes the handle as the status code. After a failed connect the field holds the error
		// code, so this describes that failure; when connected, a non-negative handle is passed as
		// the code.
		return getStatusCodeDescription(protocolHandle, protocolHandle);
	}

	public boolean isConnected() {
		// Only the sign is checked. A leftover error code counts as disconnected, like -1.
		return this.protocolHandle >= 0 ? true : false;
	}

	private void collectEndpoints( ProtocolDevice device,int endpointNumber) {
		//Add endpoints to the device object
		int endpointNum = endpointNumber;
		// Endpoints are numbered from 1. A count of 3 calls getEndpointInfo(1), (2) and (3), and
		// addEndpoint stores each under that same number.
		for (int i = 1; i <= endpointNum; i++) {
			EndpointInfo eInfo = getEndpointInfo(i);
			device.addEndpoint(eInfo,i);
		}
	}


	////*****************************Native Functions*****************************
	public native String getComPortList();

	/**
	 * Called by connectToPort, which stores the result. Calling it directly bypasses the phase
	 * notification and leaves the field unchanged.
	 */
	public native int connect(String comPort); 							// Connect

	/**
	 * The no-argument disconnect guards this overload, so it only passes a non-negative handle.
	 */
	public native void disconnect(int handle);

	/**
	 * Raw native count with no sign check. The wrapper without a handle argument turns negative
	 * results into exceptions.
	 */
	public native int getNumEndpoints(int handle);

	public native EndpointInfo getEndpointInfo(int handle, int endpoint);

	/**
	 * Both arguments are passed straight through. The one-argument wrapper supplies protocolHandle
	 * as the handle.
	 */
	public native String getStatusCodeDescription(int handle, int statusCode);
	////*****************************End Native Functions*****************************









	//    ****************************************Callbacks****************************************



	/////////////////////////////////////////// GuiElement Callbacks ////////////////////////////////


	private void callbackConnectionPhase() {
		// The indexed loop re-reads size on each pass and uses get instead of an iterator. A
		// listener added during dispatch is therefore also called, clearing the list stops the
		// loop, and no ConcurrentModificationException is raised.
		System.out.println("UsbComProtocol Java:  callbacConnectionPhase()");
		for(int i =0; i< GuiElementCallbackListeners.size(); i++) {
			GuiElementCallbackListeners.get(i).callbackConnectionPhaseStatus();
		}
	}



	///////////////////////////////////////// Base Endpoint Callbacks ///////////////////////////////

	private void callbackDriverVersion(int protocolHandle, int endpoint, DriverVersion driverVer) {
		// The parameter named protocolHandle shadows the field, so listeners receive the handle
		// passed into this method, not necessarily the field's current value.
		System.out.println("UsbComProtocol Java:  callbackDriverVersion()");
		for(int i =0; i< baseEndpointListeners.size(); i++) {
			baseEndpointListeners.get(i).callbackDriverVersion(protocolHandle, endpoint, driverVer);
		}
	}

	private void callbackMinFrameInterval(int protocolHandle, int endpoint, int minFrameInterval) {
		// The interval value is written to the console before it goes to every base listener.
		System.out.println("UsbComProtocol Java:  callbackMinFrameInterval(): " + minFrameInterval);
		for(int i =0; i< baseEndpointListeners.size(); i++) {
			baseEndpointListeners.get(i).callbackMinFrameInterval(protocolHandle, endpoint, minFrameInterval);
		}
	}

	private void callbackTemperature(int protocolHandle, int endpoint, int tempSensor, int temperature) {
		// No console print here. The sensor index and temperature reach each listener in the order
		// they were received.
		for(int i =0; i< baseEndpointListeners.size(); i++) {
			baseEndpointListeners.get(i).callbackTemperature(protocolHandle, endpoint, tempSensor ,temperature);
		}
	}

	private void callbackTxPower(int protocolHandle, int endpoint, int antenna, int txPower) {
		// Like the temperature report, this one skips the console print and passes antenna and
		// power unchanged.
		for(int i =0; i< baseEndpointListeners.size(); i++) {
			baseEndpointListeners.get(i).callbackTxPower(protocolHandle, endpoint, antenna, txPower);
		}
	}

	private void callbackDataFrame(int protocolHandle, int endpoint, FrameInfo frameInfo) {
		// The report is delivered through the listener's callbackFrameInfo method, whose name
		// differs from this one.
		System.out.println("UsbComProtocol Java:  callbackDataFrame()");
		for(int i =0; i< baseEndpointListeners.size(); i++) {
			baseEndpointListeners.get(i).callbackFrameInfo(protocolHandle, endpoint, frameInfo);
		}
	}

	private void callbackFrameFormat(int protocolHandle, int endpoint, FrameFormat frame) {
		System.out.println("UsbComProtocol Java:  callbackFrameFormat()");
		for (int i = 0; i < baseEndpointListeners.size(); i++) {
			baseEndpointListeners.get(i).callbackFrameFormat(protocolHandle, endpoint, frame);
		}
	}

	private void callbackDeviceInfo(int protocolHandle, int endpoint, DeviceInfo deviceInfo) {
            	// The same DeviceInfo reference goes to every base listener, so a change made by
            	// one listener is visible to the ones after it.
            	System.out.println("UsbComProtocol Java:  callbackDeviceInfo()");
		for (int i = 0; i < baseEndpointListeners.size(); i++) {
			baseEndpointListeners.get(i).callbackDeviceInfo(protocolHandle, endpoint, deviceInfo);
		}
	}

	private void callbackChirpDuration(int protocolHandle, int endpoint, int chirpDuration_ns) {
		// The duration is forwarded without conversion.
		System.out.println("UsbComProtocol Java:  callbackChirpDuration()");
		for (int i = 0; i < baseEndpointListeners.size(); i++) {
			baseEndpointListeners.get(i).callbackChirpDuration(protocolHandle, endpoint, chirpDuration_ns);
		}
	}
	///////////////////////////////////////// Target detection Endpoint Callbacks ///////////////////////////////

	private void callbackTargetProcessing(int protocolHandle, int endpoint, TargetInfo targets [],int numOfTargets) {
		// The same targets array reference goes to every listener, so one that modifies it affects
		// later ones. The count is passed separately and is not checked against the array length.
		System.out.println("UsbComProtocol Java:  callbackTargetProcessing()");
		for (int i = 0; i < targetDetectionEndpointListeners.size(); i++) {
			targetDetectionEndpointListeners.get(i).callbackTargetsProcessing(protocolHandle, endpoint, targets, numOfTargets);
		}
	}

	private void callbackDspSettings(int protocolHandle, int endpoint, DspSettings dspSettings) {
		System.out.println("UsbComProtocol Java:  callbackDspSettings()");
		// Dispatch uses the same target-detection list as the target reports, in registration
		// order.
		for (int i = 0; i < targetDetectionEndpointListeners.size(); i++) {
			targetDetectionEndpointListeners.get(i).callbackDspSettings(protocolHandle, endpoint, dspSettings);
		}
	}

	private void callbackRangeThreshold(int protocolHandle, int endpoint, int threshold) {
		System.out.println("UsbComProtocol Java:  callbackRangeThreshold()");
		// The threshold integer is forwarded unchanged to each target-detection listener.
		for (int i = 0; i < targetDetectionEndpointListeners.size(); i++) {
			targetDetectionEndpointListeners.get(i).callbackRangeThreshold(protocolHandle, endpoint, threshold);
		}
	}

	///////////////////////////////////////// FMCW Endpoint Callbacks ///////////////////////////////

	private void callbackFMCWConfiguration(int protocolHandle, int endpoint, FmcwConfiguration configuration) {
		// Several listener interfaces share the method name callbackConfiguration; which list is
		// iterated decides which interface receives the report.
		System.out.println("UsbComProtocol Java:  callbackFMCWConfiguration()");
		for (int i = 0; i < fmcwEndpointListeners.size(); i++) {
			fmcwEndpointListeners.get(i).callbackConfiguration(protocolHandle, endpoint, configuration);
		}
	}

	private void callbackFMCWBandwidthPerSecond(int protocolHandle, int endpoint, int bandwidthPerSecond) {
		// The bandwidth value is passed through as received.
		System.out.println("UsbComProtocol Java:  callbackFMCWBandwidthPerSecond()");
		for (int i = 0; i < fmcwEndpointListeners.size(); i++) {
			fmcwEndpointListeners.get(i).callbackBandwidthPerSecond(protocolHandle, endpoint, bandwidthPerSecond);
		}
	}


	///////////////////////////////////////// DOPPLER Endpoint Callbacks ///////////////////////////////

	private void callbackDopplerConfiguration(int protocolHandle, int endpoint, DopplerConfiguration configuration) {
		System.out.println("UsbComProtocol Java:  callbackDopplerConfiguration()");
		// Only Doppler listeners are iterated, even though their method shares its name with the
		// FMCW and ADCXMC configuration callbacks.
		for (int i = 0; i < dopplerEndpointListeners.size(); i++) {
			dopplerEndpointListeners.get(i).callbackConfiguration(protocolHandle, endpoint, configuration);
		}
	}

	///////////////////////////////////////// ADCXMC Endpoint Callbacks ///////////////////////////////

	private void callbackADCXMCConfiguration(int protocolHandle, int endpoint, AdcxmcConfiguration configuration) {
		System.out.println("UsbComProtocol Java:  callbackADCXMCConfiguration()");
		// Goes only to ADCXMC listeners, through their callbackConfiguration method.
		for (int i = 0; i < adcxmcEndpointListeners.size(); i++) {
			adcxmcEndpointListeners.get(i).callbackConfiguration(protocolHandle, endpoint, configuration);
		}
	}
	///////////////////////////////////////// SmartMic Endpoint Callbacks ///////////////////////////////

	private void callbackSmartMicInfo(int protocolHandle, int endpoint, SmartMicInfo smartMicInfo) {
		System.out.println("UsbComProtocol Java:  callbackSmartMicInfo()");
		// Delivered to the listener's callbackInfo method; the SmartMic list decides which
		// interface is meant.
		for (int i = 0; i < smartMicEndpointListeners.size(); i++) {
			smartMicEndpointListeners.get(i).callbackInfo(protocolHandle, endpoint, smartMicInfo);
		}
	}
	private void callbackSmartMicDoAThreshold(int protocolHandle, int endpoint, int doaThreshold_db) {
		System.out.println("UsbComProtocol Java:  callbackSmartMicDoAThreshold()");
		// The threshold is forwarded unchanged.
		for (int i = 0; i < smartMicEndpointListeners.size(); i++) {
			smartMicEndpointListeners.get(i).callbackDoAThreshold(protocolHandle, endpoint, doaThreshold_db);
		}
	}
	///////////////////////////////////////// G5 Endpoint Callbacks ///////////////////////////////

	private void callbackG5InfoCallback(int protocolHandle, int endpoint, FiveGInfo info) {
		System.out.println("UsbComProtocol Java:  callbackG5InfoCallback()");
		// These G5 methods dispatch to the fiveG listener list.
		for (int i = 0; i < fiveGEndpointListeners.size(); i++) {
			fiveGEndpointListeners.get(i).callbackInfo(protocolHandle, endpoint, info);
		}
	}

	private void callbacG5MeasurementsCallback(int protocolHandle, int endpoint, FiveGMeasurements measurements) {
		System.out.println("UsbComProtocol Java:  callbacG5MeasurementsCallback()");
		// Measurements are delivered through callbackMeasurements, in registration order.
		for (int i = 0; i < fiveGEndpointListeners.size(); i++) {
			fiveGEndpointListeners.get(i).callbackMeasurements(protocolHandle, endpoint, measurements);
		}
	}

	private void callbacG5AlarmsCallback(int protocolHandle, int endpoint, FiveGAlarms alarms) {
		System.out.println("UsbComProtocol Java:  callbacG5AlarmsCallback()");
		// Alarms go to the same fiveG list as info and measurements.
		for (int i = 0; i < fiveGEndpointListeners.size(); i++) {
			fiveGEndpointListeners.get(i).callbackAlarms(protocolHandle, endpoint, alarms);
		}

	}

	private void callbackG5ConfigurationCallback(int protocolHandle, int endpoint, FiveGConfiguration configuration) {
		System.out.println("UsbComProtocol Java:  callbackG5ConfigurationCallback()");
		// Configuration goes to the same fiveG list as the other G5 reports.
		for (int i = 0; i < fiveGEndpointListeners.size(); i++) {
			fiveGEndpointListeners.get(i).callbackConfiguration(protocolHandle, endpoint, configuration);
		}
	}

	///////////////////////////////////////// G5EVB Endpoint Callbacks ///////////////////////////////
	private void callbackG5EvbInfo(int protocolHandle, int endpoint, FiveGEvbDeviceInfo info) {
		System.out.println("UsbComProtocol Java:  callbackG5EvbInfo()");
		// The EVB methods iterate the fiveGEvb list, which is separate from the fiveG list above.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackInfo(protocolHandle, endpoint, info);
		}
	}

	private void callbackG5EvbTemperature(int protocolHandle, int endpoint, int temperature, int clkType) {
		System.out.println("UsbComProtocol Java:  callbackG5EvbTemperature()");
		// Temperature comes first and clkType second, the same order as the parameters.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackTemperature(protocolHandle, endpoint, temperature, clkType);
		}
	}

	private void callbackG5EvbPower(int protocolHandle, int endpoint, int powerDetectorType, int power, int clkType) {
		System.out.println("UsbComProtocol Java:  callbackG5EvbPower()");
		// Detector type, power and clkType are forwarded in that order, without conversion.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackPower(protocolHandle, endpoint, powerDetectorType, power, clkType);
		}
	}

	private void callbacG5EvbShortMessage(int protocolHandle, int endpoint, ShortMessage message) {
		System.out.println("UsbComProtocol Java:  callbacG5EvbShortMessage()");
		// Delivered through the listener's callbackShortMessage method.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackShortMessage(protocolHandle, endpoint, message);
		}
	}

	private void callbackG5EvbLongMessage(int protocolHandle, int endpoint, LongMessage message) {
		System.out.println("UsbComProtocol Java:  callbackG5EvbLongMessage()");
		// Delivered through callbackLongMessage; the message object reference is shared by all
		// listeners.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackLongMessage(protocolHandle, endpoint, message);
		}
	}

	private void callbackG5EvbTxRxMode(int protocolHandle, int endpoint, int mode) {
		System.out.println("UsbComProtocol Java:  callbackG5EvbTxRxMode()");
		// The mode integer is forwarded unchanged.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackTxRxMode(protocolHandle, endpoint, mode);
		}
	}

	private void callbackG5EvbBeamWeights(int protocolHandle, int endpoint, int mode,SramBeamWeights[] beamWeights) {
		System.out.println("UsbComProtocol Java:  callbackG5EvbBeamWeights()");
		// The beamWeights array reference is shared by every listener, so an in-place change by
		// one is seen by those after it.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackSramBeamWeights(protocolHandle, endpoint, mode, beamWeights);
		}
	}

	private void callbackG5EvbSramPreset(int protocolHandle, int endpoint, int mode, int sramPreset) {
		System.out.println("UsbComProtocol Java:  callbackG5EvbSramPreset()");
		// Mode and preset are forwarded in parameter order.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackSramPreset(protocolHandle, endpoint, mode, sramPreset);
		}
	}

	private void callbackG5EvbSramStatus(int protocolHandle, int endpoint, int sramStatus) {
		System.out.println("UsbComProtocol Java:  callbackG5EvbSramStatus()");
		// The SRAM status integer is forwarded unchanged.
		for (int i = 0; i < fiveGEvbEndpointListeners.size(); i++) {
			fiveGEvbEndpointListeners.get(i).callbackSramStatus(protocolHandle, endpoint, sramStatus);
		}
	}

	///////////////////////////////////////// Calibration Callbacks ///////////////////////////////

	private void callbackAdcCalibrationData(int protocolHandle, int endpoint, float[] samples) {
		System.out.println("UsbComProtocol Java:  callbackAdcCalibrationData()");
		// The samples array is the same reference for every calibration listener.
		for (int i = 0; i < calibrationEndpointListeners.size(); i++) {
			calibrationEndpointListeners.get(i).callbackAdcCalibrationData(protocolHandle, endpoint, samples);

		}
	}

	private void callbackAlgoCalibrationData(int protocolHandle, int endpoint, AlgoCalibration calibration) {
		System.out.println("UsbComProtocol Java:  callbackAlgoCalibrationData()");
		// The calibration object is shared by all calibration listeners.
		for (int i = 0; i < calibrationEndpointListeners.size(); i++) {
			calibrationEndpointListeners.get(i).callbackAlgoCalibrationData(protocolHandle, endpoint, calibration);

		}
	}

	///////////////////////////////////////// Industrial Endpoint Callbacks ///////////////////////////////

	private void callbackBgtLnaStauts(int protocolHandle, int endpoint, int isEnabled) {
		System.out.println("UsbComProtocol Java:  callbackBgtLnaStauts()");
		for (int i = 0; i < industrialEndpointListeners.size(); i++) {
			// isEnabled stays an int and is not converted to a boolean. The listener method is
			// callbackBgtLnaStatus, spelled differently from this method.
			industrialEndpointListeners.get(i).callbackBgtLnaStatus(protocolHandle, endpoint, isEnabled);
		}
	}

	private void callbackDutyCycleStauts(int protocolHandle, int endpoint, int isEnabled) {
		System.out.println("UsbComProtocol Java:  callbackDutyCycleStauts()");
		for (int i = 0; i < industrialEndpointListeners.size(); i++) {
			// Same int pass-through, delivered to callbackDutyCycleStatus.
			industrialEndpointListeners.get(i).callbackDutyCycleStatus(protocolHandle, endpoint, isEnabled);
		}
	}
	///////////////////////////////////////// PositionToGo Endpoint Callbacks ///////////////////////////////

	private void callbackPgaLevel(int protocolHandle, int endpoint, int pgaLevel) {
                System.out.println("UsbComProtocol Java:  callbackPgaLevel()");
                // Only position2Go listeners receive the PGA level.
                for (int i = 0; i < position2GoEndpointListeners.size(); i++) {
                    position2GoEndpointListeners.get(i).callbackPgaLevel(protocolHandle, endpoint, pgaLevel);
                }
        }

	///////////////////////////////////////// SOLI Endpoint Callbacks ///////////////////////////////

	private void callbackAdcSoliSamplerate(int protocolHandle, int endpoint, int samplerate_Hz) {
                System.out.println("UsbComProtocol Java:  callbackAdcSoliSamplerate()");
                // The sample rate is forwarded unchanged to each Soli listener.
                for (int i = 0; i < soliEndpointListeners.size(); i++) {
                    soliEndpointListeners.get(i).callbackAdcSoliSamplerate(protocolHandle, endpoint, samplerate_Hz);
                }
        }

	private void callbackAdcSoliConfiguration(int protocolHandle, int endpoint, AdcSoliConfiguration configuration) {
                System.out.println("UsbComProtocol Java:  callbackAdcSoliConfiguration()");
                // The configuration object reference is shared across Soli listeners.
                for (int i = 0; i < soliEndpointListeners.size(); i++) {
                    soliEndpointListeners.get(i).callbackAdcSoliConfiguration(protocolHandle, endpoint, configuration);
                }
        }

	private void callbackTxMode(int protocolHandle, int endpoint, int txMode) {
                System.out.println("UsbComProtocol Java:  callbackTxMode()");
                // The TX mode integer is forwarded unchanged.
                for (int i = 0; i < soliEndpointListeners.size(); i++) {
                    soliEndpointListeners.get(i).callbackTxMode(protocolHandle, endpoint, txMode);
                }
        }

	private void callbackBasebandConfiguration(int protocolHandle, int endpoint, BasebandConfiguration configuration) {
                System.out.println("UsbComProtocol Java:  callbackBasebandConfiguration()");
                // Goes to the Soli list, not the SoliB list.
                for (int i = 0; i < soliEndpointListeners.size(); i++) {
                    soliEndpointListeners.get(i).callbackBasebandConfiguration( protocolHandle, endpoint, configuration);
                }
        }

	private void callbackPhaseConfiguration(int protocolHandle, int endpoint, PhaseConfiguration configuration) {
                System.out.println("UsbComProtocol Java:  callbackPhaseConfiguration()");
                // Goes to the same Soli list as the other Soli reports.
                for (int i = 0; i < soliEndpointListeners.size(); i++) {
                    soliEndpointListeners.get(i).callbackPhaseConfiguration( protocolHandle, endpoint, configuration);
                }
        }

	private void callbackBasebandTestConfiguration(int protocolHandle, int endpoint, BasebandTestConfiguration configuration) {
                System.out.println("UsbComProtocol Java:  callbackBasebandTestConfiguration()");
                // Also delivered to the Soli list, through callbackBasebandTestConfiguration.
                for (int i = 0; i < soliEndpointListeners.size(); i++) {
                    soliEndpointListeners.get(i).callbackBasebandTestConfiguration( protocolHandle, endpoint, configuration);
                }
        }

	///////////////////////////////////////// SOLIB Endpoint Callbacks ///////////////////////////////

	private void callbackSoliBConfiguration(int protocolHandle, int endpoint, PllConfiguration configuration) {
		System.out.println("UsbComProtocol Java:  callbackSoliBConfiguration()");
		// SoliB listeners receive the report through callbackPllConfiguration.
		for (int i = 0; i < soliBEndpointListeners.size(); i++) {
			soliBEndpointListeners.get(i).callbackPllConfiguration(protocolHandle, endpoint, configuration);
		}
	}
	///////////////////////////////////////// BGT61TRxx Endpoint Callbacks ///////////////////////////////

	private void callbackBGT61TRxxCallbackFrameDefiniton(int protocolHandle, int endpoint,FrameDefinition definition) {
                System.out.println("UsbComProtocol Java:  callbackBGT61TRxxCallbackFrameDefiniton()");
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    // Each BGT61TRxx listener receives the frame definition through
                    // callbackFrameDefinition.
                    BGT61TRxxEndpointListeners.get(i).callbackFrameDefinition(protocolHandle, endpoint, definition);
                }
        }

	private void callbackBGT61TRxxCallbackSelectedShape(int protocolHandle, int endpoint,int shape,int down_chirp) {
                System.out.println("UsbComProtocol Java:  callbackBGT61TRxxCallbackSelectedShape()");
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    // Shape and down_chirp are forwarded as two separate ints, in parameter order.
                    BGT61TRxxEndpointListeners.get(i).callbackSelectedShape(protocolHandle, endpoint, shape, down_chirp);
                }
        }

	private void callbackBGT61TRxxCallbackChirpTiming(int protocolHandle, int endpoint,ChirpTiming definition) {
                System.out.println("UsbComProtocol Java:  callbackBGT61TRxxCallbackChirpTiming()");
                // The ChirpTiming parameter is named definition but is delivered through
                // callbackChirpTiming.
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    BGT61TRxxEndpointListeners.get(i).callbackChirpTiming(protocolHandle, endpoint, definition);
                }
        }

	private void callbackBGT61TRxxCallbackStartupTiming(int protocolHandle, int endpoint,StartupTiming timing) {
                System.out.println("UsbComProtocol Java:  callbackBGT61TRxxCallbackStartupTiming()");
                // The timing object is shared by all BGT61TRxx listeners.
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    BGT61TRxxEndpointListeners.get(i).callbackStartupTiming(protocolHandle, endpoint, timing);
                }
        }

	private void callbackBGT61TRxxCallbackChirpEndDelay(int protocolHandle, int endpoint,int chirp_end_delay) {
                System.out.println("UsbComProtocol Java:  callbackBGT61TRxxCallbackChirpEndDelay()");
                // The delay is forwarded unchanged.
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    BGT61TRxxEndpointListeners.get(i).callbackChirpEndDelay(protocolHandle, endpoint, chirp_end_delay);
                }
        }

	private void callbackBGT61TRxxCallbackIdleModeConfig(int protocolHandle, int endpoint,PowerDownConfiguration configuration) {
                System.out.println("UsbComProtocol Java:  callbackBGT61TRxxCallbackIdleModeConfig()");
                // Idle and deep-sleep reports both carry a PowerDownConfiguration on the same
                // list; which listener method is called tells them apart.
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    BGT61TRxxEndpointListeners.get(i).callbackIdleModeConfig(protocolHandle, endpoint, configuration);
                }
        }

	private void callbackBGT61TRxxCallbackDeepSleepModeConfig(int protocolHandle, int endpoint,PowerDownConfiguration configuration) {
                System.out.println("UsbComProtocol Java:  callbackBGT61TRxxCallbackDeepSleepModeConfig()");
                // Delivered through callbackDeepSleepModeConfig, not the idle-mode method.
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    BGT61TRxxEndpointListeners.get(i).callbackDeepSleepModeConfig(protocolHandle, endpoint, configuration);
                }
        }

	private void callbackBGT61TRxxCallbackDataSliceSize(int protocolHandle, int endpoint,int slice_size) {
                System.out.println("UsbComProtocol Java:  callbackBGT61TRxxCallbackDataSliceSize()");
                // The slice size is forwarded unchanged.
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    BGT61TRxxEndpointListeners.get(i).callbackDataSliceSize(protocolHandle, endpoint, slice_size);
                }
        }

	private void callbackBGT61TRxxCallbackSliceData(int protocolHandle, int endpoint,float[] slice_data, int num_samples) {
                // No console print on this path. The slice array reference and num_samples go
                // together to each listener, and the count is not checked against the array
                // length.
                for (int i = 0; i < BGT61TRxxEndpointListeners.size(); i++) {
                    BGT61TRxxEndpointListeners.get(i).callbackSliceData(protocolHandle, endpoint,slice_data,num_samples);
                }
        }

	@Override
	protected void finalize() throws Throwable {
		System.out.println("UsbComProtocol Java:  finalize()");
		// Clears the listeners and runs native deinit before the superclass finalizer.
		deinitialize();
		super.finalize();
	}
}
