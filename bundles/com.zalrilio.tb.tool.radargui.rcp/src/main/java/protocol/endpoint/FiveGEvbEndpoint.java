/*
 * Connects one endpoint of a protocol device to native code, wrapping native requests and routing
 * native callbacks to SWT listeners. Each public wrapper checks that the protocol handle is
 * non-negative, calls a native method and passes its status code to handleReturnCode. The read
 * wrappers return only that status code, and the values they ask for come back through the
 * callback methods, which forward them to the matching listener list. initialize must run before
 * any callback can arrive, because it registers this object with the protocol and installs each
 * native callback. The endpoint caches the last device info and the last TX/RX mode for callers.
 */
package protocol.endpoint;

import java.util.concurrent.CopyOnWriteArrayList;

import org.eclipse.swt.widgets.Listener;

import protocol.ProtocolDevice;
import protocol.base.enums.RegisterStatus;
import protocol.base.enums.TxRxMode;
import protocol.base.fivegevb.FiveGEvbDeviceInfo;
import protocol.base.fivegevb.LongMessage;
import protocol.base.fivegevb.PowerDetector;
import protocol.base.fivegevb.ShortMessage;
import protocol.base.fivegevb.SramBeamWeights;
import protocol.base.fivegevb.SramBeamWeightsMode;
import protocol.base.fivegevb.SramConfigurationStatus;
import protocol.endpoint.callback.IFiveGEvbEndpointCallback;
import protocol.exceptions.ProtocolException;

public class FiveGEvbEndpoint extends Endpoint implements
		IFiveGEvbEndpointCallback {

	/**
	 * Stays null until a device info callback arrives through updateInfo.
	 */
	protected FiveGEvbDeviceInfo info = null;
	/**
	 * Written by both writeTxRxModeToDevice and updateTxRxMode, so it holds whichever of the two
	 * ran last. It is null until one of them runs.
	 */
	protected TxRxMode mode;

	/**
	 * Copy-on-write lists let a notification pass run over a snapshot while listeners are added or
	 * removed on another thread, without a ConcurrentModificationException.
	 */
	protected CopyOnWriteArrayList<Listener> infoReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> temperatureReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> shortMessageReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> longMessageReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> modeReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> beamWeightsReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> powerReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> sramPresetReceivedListeners = new CopyOnWriteArrayList<Listener>();
	protected CopyOnWriteArrayList<Listener> sramStatusReceivedListeners = new CopyOnWriteArrayList<Listener>();

	/**
	 * Stores the device and the endpoint number in Endpoint, and the wrappers later pass that
	 * number to every native call.
	 */
	public FiveGEvbEndpoint(ProtocolDevice device, int endpoint) {
		super(device, endpoint);
	}

	@Override
	public String getName() {
		return FiveGEvbEndpoint.class.getSimpleName();
	}

	@Override
	protected int isCompatible() {
		// Delegates to the native overload with this endpoint's handle and number.
		return this.isCompatible(protocolHandle, endpointNumber);
	}

	@Override
	public boolean initialize() {
		// The protocol needs this object registered before the native callbacks are installed, so
		// that any callback fired by installing them already has a receiver.
		this.protocol.registerFiveGEvbCallback(this);

		this.setCallbackDeviceInfo();
		this.setCallbackTemp();
		this.setCallbackShortMsg();
		this.setCallbackLongMsg();
		this.setCallbackTxRxMode();
		this.setCallbackSramBeamWeights();
		this.setCallbackSramPreset();
		this.setCallbackPower();
		this.setCallbaskSramStatus();

		// Reports success unconditionally, because none of the registration calls return a status
		// that is checked here.
		return true;
	}

	@Override
	public void deinitialize() {
		// Only detaches from the protocol. The listener lists are left as they are, so listeners
		// registered earlier receive events again if initialize is called again.
		this.protocol.deregisterfiveGEvbCallback();
	}

	public FiveGEvbDeviceInfo getInfo() {
		return this.info;
	}

	// # ------------------------------------------------------ #
	// # Public blocking call wrappers #
	// # ------------------------------------------------------ #

	public synchronized int readInfoFromDevice() throws ProtocolException {
		// If the handle is negative, no native call is made, no exception is thrown and 0 is
		// returned.
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = this.getDeviceInfo(protocolHandle, this.endpointNumber);
			// The anonymous class yields the name of the enclosing wrapper, here
			// "readInfoFromDevice", so handleReturnCode can name the failing call in the
			// ProtocolException it may throw.
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public synchronized int readTemperatureFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = this.getTemperature(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	/**
	 * Unlike the other wrappers this one is not synchronized, so it can run while another thread
	 * is inside a synchronized wrapper or callback.
	 */
	public int sendUnlockCommandToDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = this.unlockDevice(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public synchronized int readShortMessageFromDevice(int address, int isFastRead) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// isFastRead is passed to native code as an int flag and is not validated here. The
			// data that is read arrives later in callbackShortMessage.
			returnCode = this.readShort(protocolHandle, this.endpointNumber, address, isFastRead);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public synchronized int writeShortMessageToDevice(ShortMessage message) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = this
					.writeShort(protocolHandle, this.endpointNumber, message);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public synchronized int readLongMessageFromDevice(int address, int isFastRead) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// The result is delivered through callbackLongMessage, not through the return value.
			returnCode = this.readLong(protocolHandle, this.endpointNumber, address, isFastRead);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public synchronized int writeLongMessageToDevice(LongMessage message) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = this
					.writeLong(protocolHandle, this.endpointNumber, message);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public synchronized int writeClearStatusRegisterToDevice(RegisterStatus status) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// The enum ordinal is what reaches the device, so reordering the RegisterStatus
			// constants changes the value that is sent.
			returnCode = this
					.clearStatusRegister(protocolHandle, this.endpointNumber, status.ordinal());
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
		
	}
	
	public synchronized int writeTxRxModeToDevice(TxRxMode mode) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			returnCode = this
					.setTxRxMode(protocolHandle, this.endpointNumber, mode.ordinal());
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		// The mode is cached even when the handle is negative and nothing was sent. If
		// handleReturnCode throws, this line is skipped and the previous mode is kept.
		this.mode = mode;
		return returnCode;
		
	}

	public synchronized int readTxRxModeFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// The mode reported by the device comes back through callbackTxRxMode, which
			// overwrites the cached mode.
			returnCode = this.getTxRxMode(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public synchronized int writeSramBeamWeightsToDevice(SramBeamWeightsMode mode, SramBeamWeights[] beamWeights) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// The mode is sent as its ordinal, and the whole beam weight array is passed to native
			// code in one call.
			returnCode = this.writeSramBeamWeights(protocolHandle, this.endpointNumber, mode.ordinal(), beamWeights);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public synchronized int readSramBeamWeightsFromDevice(SramBeamWeightsMode mode) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// The weights that are read arrive together with their mode in
			// callbackSramBeamWeights.
			returnCode = this.readSramBeamWeights(protocolHandle, this.endpointNumber, mode.ordinal());
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public synchronized int readPowerFromDevice(PowerDetector type) throws ProtocolException {
		int returnCode = 0;

		if (protocolHandle >= 0) {
			// The detector type is sent as its ordinal, and the reading comes back through
			// callbackPower.
			returnCode = getPower(protocolHandle, this.endpointNumber, type.ordinal());
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}
	
	public synchronized int readSramPresetFromDevice() throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// The preset comes back through callbackSramPreset.
			returnCode = this.getSramPreset(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}
	
	public synchronized int writeSramPresetToDevice(SramBeamWeightsMode mode, int preset) throws ProtocolException {
		int returnCode = 0;
		if (protocolHandle >= 0) {
			// The preset number is forwarded without range checking.
			returnCode = this.setSramPreset(protocolHandle, this.endpointNumber, mode.ordinal(), preset);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}
		return returnCode;
	}

	public synchronized int readSramConfigurationStatusFromDevice() throws ProtocolException {
		int returnCode = 0;

		if (protocolHandle >= 0) {
			// The status comes back through callbackSramStatus as a raw int, which that callback
			// maps to a constant.
			returnCode = getSramStatus(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}

	public synchronized int resetDevice() throws ProtocolException {
		int returnCode = 0;

		if (protocolHandle >= 0) {
			// Only the status code of the reset command is checked here. No cached field is
			// cleared.
			returnCode = reset(protocolHandle, this.endpointNumber);
			handleReturnCode(returnCode, new Object() {
			}.getClass().getEnclosingMethod().getName());
		}

		return returnCode;
	}
	
	// # ------------------------------------------------------ #
	// # Update interface elements #
	// # ------------------------------------------------------ #

	protected void updateInfo(FiveGEvbDeviceInfo info) {
		// The info is stored before listeners are notified, so a listener that calls getInfo sees
		// the new value.
		this.info = info;
		this.notifyRegisteredListeners(this.infoReceivedListeners, info);
	}

	protected void updateTxRxMode(int mode) {
		// 0 maps to TX and any other value maps to RX. For example, 2 becomes TX_RX_MODE_RX.
		this.mode = (mode == 0) ? TxRxMode.TX_RX_MODE_TX
				: TxRxMode.TX_RX_MODE_RX;
		// Listeners receive the raw int rather than the mapped enum.
		this.notifyRegisteredListeners(this.modeReceivedListeners, mode);
	}
	
	// # ------------------------------------------------------ #
	// # Callback handler #
	// # ------------------------------------------------------ #

	@Override
	public synchronized void callbackInfo(int protocolHandle, int endpoint,
			FiveGEvbDeviceInfo info) {
		// Because this callback is synchronized, it shares the lock with the wrappers and waits
		// while another thread is inside one of them.
		this.updateInfo(info);
	}

	@Override
	public synchronized void callbackTemperature(int protocolHandle,
			int endpoint, int temperature, int clkType) {
		// Listeners get a two-element array in the order temperature, then clock type.
		this.notifyRegisteredListeners(this.temperatureReceivedListeners, new Object[] {temperature, clkType});
	}

	@Override
	public synchronized void callbackShortMessage(int protocolHandle, int endpoint, ShortMessage msg) {
		// The message object is handed to listeners as it was received from native code.
		this.notifyRegisteredListeners(this.shortMessageReceivedListeners, msg);
	}

	@Override
	public synchronized void callbackLongMessage(int protocolHandle, int endpoint, LongMessage msg) {
		this.notifyRegisteredListeners(this.longMessageReceivedListeners, msg);
	}

	@Override
	public synchronized void callbackTxRxMode(int protocolHandle, int endpoint,
			int mode) {
		// Both the caching and the notification happen in updateTxRxMode.
		this.updateTxRxMode(mode);
	}

	@Override
	public synchronized void callbackSramBeamWeights(int protocolHandle,
			int endpoint, int mode, SramBeamWeights[] beamWeights) {
		// The payload order is mode, then the beam weight array. The mode stays the raw int and is
		// not converted to SramBeamWeightsMode.
		this.notifyRegisteredListeners(this.beamWeightsReceivedListeners, new Object[] {mode, beamWeights});
	}
	
	/**
	 * This callback is not synchronized, so it can notify listeners while a wrapper runs on
	 * another thread.
	 */
	@Override
	public void callbackPower(int protocolHandle, int endpoint,
			int powerDetectorType, int power, int clkType) {
		// The payload is a three-element array in the order detector type, power, clock type.
		this.notifyRegisteredListeners(this.powerReceivedListeners, new Object[] {powerDetectorType, power, clkType});
	}
	
	@Override
	public void callbackSramPreset(int protocolHandle, int endpoint, int mode,
			int sramPreset) {
		// The payload is a two-element array in the order mode, then preset. Like the power
		// callback, this one takes no lock.
		this.notifyRegisteredListeners(this.sramPresetReceivedListeners, new Object[] {mode, sramPreset});
	}

	@Override
	public void callbackSramStatus(int protocolHandle, int endpoint, int sramStatus) {
		// 0 selects the first SramConfigurationStatus constant and any other value selects the
		// second. For example, 7 gives values()[1], so the enum needs at least two constants.
		this.notifyRegisteredListeners(this.sramStatusReceivedListeners, SramConfigurationStatus
				.values()[(sramStatus == 0) ? 0 : 1]);
	}

	// # ------------------------------------------------------ #
	// # Listener registration handling #
	// # ------------------------------------------------------ #

	public synchronized void registerInfoListener(Listener listener) {
		// A null listener is ignored. Duplicates are detected by identity, so registering the same
		// instance twice adds it once, while two equal but distinct instances are both added.
		if (null != listener) {
			for (Listener changeListener : this.infoReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.infoReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterInfoListener(Listener listener) {
		if (null != listener) {
			// Removing a listener that was never registered leaves the list unchanged.
			this.infoReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * Follows the same null and identity-duplicate rules as registerInfoListener.
	 */
	public synchronized void registerTemperatureListener(Listener listener) {
		if (null != listener) {
			for (Listener changeListener : this.temperatureReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.temperatureReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterTemperatureListener(Listener listener) {
		if (null != listener) {
			this.temperatureReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * The listeners in this list receive ShortMessage objects from callbackShortMessage.
	 */
	public synchronized void registerShortMessageListener(Listener listener) {
		if (null != listener) {
			for (Listener changeListener : this.shortMessageReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.shortMessageReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterShortMessageListener(Listener listener) {
		if (null != listener) {
			this.shortMessageReceivedListeners.remove(listener);
		}
	}

	/**
	 * The listeners in this list receive LongMessage objects from callbackLongMessage.
	 */
	public synchronized void registerLongMessageListener(Listener listener) {
		if (null != listener) {
			for (Listener changeListener : this.longMessageReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.longMessageReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterLongMessageListener(Listener listener) {
		if (null != listener) {
			this.longMessageReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * The listeners in this list receive the raw mode int, not the TxRxMode constant.
	 */
	public synchronized void registerTxRxModeListener(Listener listener) {
		if (null != listener) {
			for (Listener changeListener : this.modeReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.modeReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterTxRxModeListener(Listener listener) {
		if (null != listener) {
			this.modeReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * The listeners in this list receive the mode and the beam weight array from
	 * callbackSramBeamWeights.
	 */
	public synchronized void registerBeamWeightsListener(Listener listener) {
		if (null != listener) {
			for (Listener changeListener : this.beamWeightsReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.beamWeightsReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterBeamWeightsListener(Listener listener) {
		if (null != listener) {
			this.beamWeightsReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * The listeners in this list may be notified without the endpoint lock, because callbackPower
	 * is not synchronized.
	 */
	public synchronized void registerPowerListener(Listener listener) {
		if (null != listener) {
			for (Listener changeListener : this.powerReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.powerReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterPowerListener(Listener listener) {
		if (null != listener) {
			this.powerReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * The listeners in this list receive the mode and preset array from callbackSramPreset.
	 */
	public synchronized void registerSramPresetListener(Listener listener) {
		if (null != listener) {
			for (Listener changeListener : this.sramPresetReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.sramPresetReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterSramPresetListener(Listener listener) {
		if (null != listener) {
			this.sramPresetReceivedListeners.remove(listener);
		}
	}
	
	/**
	 * The listeners in this list receive a SramConfigurationStatus constant, not the raw int.
	 */
	public synchronized void registerSramStatusListener(Listener listener) {
		if (null != listener) {
			for (Listener changeListener : this.sramStatusReceivedListeners) {
				if (changeListener == listener) {
					return;
				}
			}

			this.sramStatusReceivedListeners.add(listener);
		}
	}

	public synchronized void deregisterSramStatusListener(Listener listener) {
		if (null != listener) {
			this.sramStatusReceivedListeners.remove(listener);
		}
	}
	
	// # ------------------------------------------------------ #
	// # Native method definition #
	// # ------------------------------------------------------ #

	protected native int isCompatible(int protocolHandle, int endpoint);

	/**
	 * Each setCallback method is called once from initialize, after the protocol registration.
	 */
	protected native void setCallbackShortMsg();

	protected native void setCallbackLongMsg();

	protected native void setCallbackTemp();
	
	protected native void setCallbackPower();

	protected native void setCallbackDeviceInfo();

	protected native void setCallbackTxRxMode();

	protected native void setCallbackSramBeamWeights();

	protected native void setCallbackSramPreset();
	
	protected native void setCallbaskSramStatus();

	/**
	 * Returns a status code that the wrapper hands to handleReturnCode, and the message that is
	 * read arrives through callbackShortMessage.
	 */
	protected native int readShort(int protocolHandle, int endpoint, int address, int isFastRead);

	protected native int writeShort(int protocolHandle, int endpoint, ShortMessage message);

	protected native int readLong(int protocolHandle, int endpoint, int address, int isFastRead);

	protected native int writeLong(int protocolHandle, int endpoint, LongMessage message);

	protected native int getTemperature(int protocolHandle, int endpoint);
	
	protected native int getPower(int protocolHandle, int endpoint, int powerDetectorType);

	protected native int unlockDevice(int protocolHandle, int endpoint);
	
	protected native int getDeviceInfo(int protocolHandle, int endpoint);

	protected native int clearStatusRegister(int protocolHandle, int endpoint, int status);

	protected native int setTxRxMode(int protocolHandle, int endpoint, int mode);

	protected native int getTxRxMode(int protocolHandle, int endpoint);

	protected native int reset(int protocolHandle, int endpoint);

	/**
	 * The mode argument is the SramBeamWeightsMode ordinal chosen in writeSramBeamWeightsToDevice.
	 */
	protected native int writeSramBeamWeights(int protocolHandle, int endpoint, int mode,
			SramBeamWeights[] beamWeights);

	protected native int readSramBeamWeights(int protocolHandle, int endpoint, int mode);

	/**
	 * The mode is again an ordinal, and the preset is passed on unchanged from
	 * writeSramPresetToDevice.
	 */
	protected native int setSramPreset(int protocolHandle, int endpoint, int mode,
			int preset);

	protected native int getSramPreset(int protocolHandle, int endpoint);

	/**
	 * The raw status this request produces is delivered to callbackSramStatus.
	 */
	protected native int getSramStatus(int protocolHandle, int endpoint);
}
