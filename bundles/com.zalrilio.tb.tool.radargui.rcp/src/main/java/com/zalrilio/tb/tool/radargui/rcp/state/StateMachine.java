/*
 * Tracks the radar tool's connection, acquisition, recording and playback states, and decides
 * whether the live radar device or a recording player is the current device. Toolbar and menu
 * actions call its toggle and start/stop methods. Each transition updates a state enum and then
 * publishes STATE_CHANGE followed by an enablement-update request. The connection state becomes
 * CONNECTED only in deviceChanged, when a DEVICE_CHANGED event carries a ready device while the
 * protocol is connected, so a successful connect alone does not set it. The connection monitor is
 * stopped while acquisition or playback runs. Before either starts, validateIntervals checks and
 * writes the frame and refresh intervals.
 */
package com.zalrilio.tb.tool.radargui.rcp.state;

import com.zalrilio.tb.tool.radargui.rcp.Constants;
import com.zalrilio.tb.tool.radargui.rcp.PopupMessages;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.ConnectionMonitor;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.configuration.DeviceDefaultConfiguration;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.PlayerDevice;
import com.zalrilio.tb.tool.radargui.rcp.logic.playback.XmlSettingsLoader;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.AcquisitionState;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.ConnectionState;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.PlaybackState;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.RecordingState;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.DeviceSelector;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.FrameIntervalControl;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.GuiRefreshRateControl;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.ChoosePathDialogUtils;

import java.io.File;
import java.io.IOException;
import java.util.logging.Logger;

import javax.inject.Inject;
import javax.inject.Singleton;

import org.eclipse.e4.core.di.annotations.Creatable;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.model.application.ui.menu.MToolControl;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.widgets.Display;

import protocol.UsbComProtocol;
import protocol.base.enums.EndpointType;
import protocol.exceptions.CommunicationErrorException;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * The e4 injector creates one shared instance on first request, so every handler and part that
 * injects it sees the same state.
 */
@Singleton
@Creatable
public final class StateMachine {
	/**
	 * Field injection happens after the constructor runs, so the constructor must not touch these
	 * services; the broker carries every state, device and perspective event sent here.
	 */
	@Inject
	public IEventBroker eventBroker;

	@Inject
	EModelService modelService;
	@Inject
	private EPartService partService;
	
	@Inject
	MApplication mapp;

	/**
	 * File and console output for this logger are switched on in the constructor.
	 */
	ApplicationLogger radarLogger = new ApplicationLogger("RadarGUI");

	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

	/**
	 * Only this class changes these four states; isConnected needs exactly CONNECTED, while the
	 * other is-queries count every value but STOPPED as active.
	 */
	private ConnectionState connectionState = ConnectionState.DISCONNECTED;
	private AcquisitionState acquisitionState = AcquisitionState.STOPPED;
	private RecordingState recordingState = RecordingState.STOPPED;
	private PlaybackState playbackState = PlaybackState.STOPPED;

	/**
	 * Static protocol singleton used by connect and disconnect; deviceChanged reads its connection
	 * flag rather than the device's.
	 */
	private static UsbComProtocol protocol = UsbComProtocol.getInstance();

	/**
	 * The live device, set by connect and cleared by disconnect; getCurrentDevice returns it
	 * unless playback is active.
	 */
	private RadarDevice acquisitionDevice;
	/**
	 * A new player is made by each startPlayback, and it is still set after stopPlayback.
	 */
	private PlayerDevice playerDevice;

	/**
	 * Static, so the setting is shared by all callers and read by autoConnect.
	 */
	private static boolean autoConnect = true;

	/**
	 * Set by clear so that disconnect skips the perspective switch; any non-null DEVICE_CHANGED
	 * resets it.
	 */
	private boolean isShuttingDown = false;
	public boolean deviceNotResponding = false;

	/**
	 * Created lazily, the first time deviceChanged sees a ready device.
	 */
	private ConnectionMonitor connectionMonitor = null;

	/**
	 * Not reset between playbacks, so a speed chosen earlier applies to the next recording too.
	 */
	private double playbackSpeedMultiplier = 1;
	/** Frame interval of the recording being played back, in ms */
	private int recordedFrameInterval;

	/**
	 * A failure to open the log only prints a stack trace, so construction still succeeds.
	 */
	public StateMachine() {
		try {
			radarLogger.enableLogger(true);
			radarLogger.enableLoggerConsole(true);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void toogleConnection() {
		if (isConnected()) {
			disconnect();
		} else {
			connect();
		}
	}

	/**
	 * Does nothing while disconnected; otherwise it flips between start and stop based on the
	 * acquisition state.
	 */
	public void toggleAcquisition() {
		if (isConnected()) {
			if (acquisitionState == AcquisitionState.STARTED) {
				stopAcquisition();
			} else {
				startAcquisition();
			}
		}
	}
	
	/**
	 * The monitor is stopped for the duration of the trigger command and started again afterwards,
	 * even when there is no device to trigger.
	 */
	public void performManualTriger() {
		if (isConnected()) {
			if(connectionMonitor != null) {
				connectionMonitor.stopMonitoring();
			}
			if (acquisitionDevice != null) {
				acquisitionDevice.getAcquisition().manualTrigger();
			}

			if(connectionMonitor != null) {
				connectionMonitor.startMonitoring();
			}
		}

	}

	/**
	 * Uses the entry selected in the device combo; nothing happens when the combo is empty.
	 */
	public void connect() {
		if (DeviceSelector.getDeviceCombo().getItemCount() > 0) {
			connect(DeviceSelector.getDeviceCombo().getSelectedItem());
		}
	}

	/**
	 * Any current device is disconnected first, so only one live device exists at a time. The
	 * result is false for a null port, a negative connectToPort result, or a failed initialize
	 * (which also shows a dialog). A CommunicationErrorException is turned into a dialog by
	 * handleErrorCode. A true result does not yet set CONNECTED.
	 */
	public boolean connect(String comPort) {
		if (isConnected()) {
			disconnect();
		}

		try {
			if (comPort != null && protocol.connectToPort(comPort) >= 0) {
				acquisitionDevice = new RadarDevice(this, protocol.getProtocolHandle());
				if (acquisitionDevice == null) {
					return false;
				}
				protocol.populateDevice(acquisitionDevice);
				boolean success = acquisitionDevice.initialize();
				
				if (!success) {
					Utils.showErrorMessageDialog("Device initialization failed.");
				}
				return success;

			} else {
				return false;
			}
		} catch (CommunicationErrorException e) {
			handleErrorCode(e);
			return false;
		}
	}

	/**
	 * Teardown order matters: recording and acquisition are stopped while the device still exists,
	 * then the monitor is stopped, the device is deinitialized and cleared, and only then is the
	 * port closed.
	 */
	public void disconnect() {
		if (isRecording()) {
			stopRecording();
		}
		if (isAcquisition()) {
			stopAcquisition();
		}
		
		if(connectionMonitor != null) {
			connectionMonitor.stopMonitoring();
		}
		
		if (acquisitionDevice != null) {
			acquisitionDevice.deinitialize();
			acquisitionDevice = null;
		}
		protocol.disconnect();

		// During clear this switch is skipped, so shutdown does not change the layout.
		if (!isShuttingDown) {
			String prespective = "com.zalrilio.tb.tool.radargui.rcp.perspective.newdefault";
			eventBroker.send("PERSPECTIVE", prespective);
		}

		// acquisitionDevice is null here, so listeners get a null device and deviceChanged marks
		// the state DISCONNECTED.
		notifyDeviceChanged(acquisitionDevice);
	}

	/**
	 * Acts only for a ready device while acquisition is STOPPED, so a second call during a run is
	 * ignored.
	 */
	public void startAcquisition() {
		if (acquisitionDevice != null && acquisitionDevice.isReady()
				&& acquisitionState == AcquisitionState.STOPPED) {
			// Monitoring stays off while acquisition runs. It is restarted in stopAcquisition, or
			// below when validation or start fails.
			connectionMonitor.stopMonitoring();
			
			boolean success = false;
			
			// Here stopAcquisition can only end a running recording, because the state is still
			// STOPPED, so the monitor has to be restarted explicitly.
			if(!validateIntervals(acquisitionDevice)) {
				stopAcquisition();
				connectionMonitor.startMonitoring();
				return;
			}
			
			try {
				// A false result or a ProtocolException both leave the state STOPPED and restart
				// the monitor.
				success = acquisitionDevice.getAcquisition().start();
			} catch (ProtocolException e) {
				e.printStackTrace();
				logger.severe("startAcquisition - failed");
			}

			if (success) {
				acquisitionState = AcquisitionState.STARTED;
				notifyStateChange(StateMachineEvents.ACQUISITION_STARTED);
			} else {
				connectionMonitor.startMonitoring();
			}
		}
	}

	/**
	 * The recording is stopped first, and that stop is queued on the UI thread. The state is set
	 * to STOPPED before the device stop, so even when the stop throws, the event is sent and the
	 * monitor restarts.
	 */
	public void stopAcquisition() {

		if (acquisitionDevice != null) {
			if (isRecording()) {
				stopRecording();
			}

			if (isAcquisition()) {
				acquisitionState = AcquisitionState.STOPPED;
				try {
					acquisitionDevice.getAcquisition().stop();
				} catch (ProtocolException e) {
					e.printStackTrace();
					logger.severe("stopAcquisition - failed");
				}

				notifyStateChange(StateMachineEvents.ACQUISITION_STOPPED);
				connectionMonitor.startMonitoring();
			}
		}

	}

	/**
	 * Unlike stopAcquisition, this sends no event and touches neither the device nor the monitor.
	 */
	public void setAcquisitionStopped() {
		acquisitionState = AcquisitionState.STOPPED;
	}

	/**
	 * Expects acquisitionDevice to be set. On an IOException, status stays false, the recording
	 * state is reset with its event and a dialog is shown. On success with a BGT61TRXX endpoint,
	 * three views are hidden while recording.
	 */
	public void startRecording() {
		boolean status = false;
		if (!isRecording()) {
			try {
				status = acquisitionDevice.getRecorder().start();
			} catch (IOException e) {
				e.printStackTrace();
				recordingState = RecordingState.STOPPED;
				notifyStateChange(StateMachineEvents.ACQUISITION_RECORD_STOPPED);
				UserSettingsManager.getInstance().setRecording(false);
				Utils.showErrorMessageDialog(e.getMessage() + "\n" + "Open record file failed." + "\n"
						+ "Please check default file path.");
			}
			if (status) {
				recordingState = RecordingState.STARTED;
				notifyStateChange(StateMachineEvents.ACQUISITION_RECORD_STARTED);
				UserSettingsManager.getInstance().setRecording(true);

				if (getCurrentDevice().hasEndpoint(EndpointType.BGT61TRXX)) {
					MPart part2 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.presencesensingview");
					MPart part1 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.rangedoppler");
					MPart part3 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.freqDomainView");

					partService.hidePart(part1);
					partService.hidePart(part2);
					partService.hidePart(part3);
				}

			}
		}
	}

	/**
	 * The device is captured before the asyncExec because disconnect clears acquisitionDevice
	 * right after calling this. The state stays STARTED until the queued runnable runs. Repeated
	 * calls queue several runnables, but the isRecording check lets only the first act.
	 */
	public void stopRecording() {
		final RadarDevice recordingDevice = acquisitionDevice;
		Display.getDefault().asyncExec(() -> {
			if (isRecording()) {
				recordingDevice.getRecorder().stop();
				recordingState = RecordingState.STOPPED;
				notifyStateChange(StateMachineEvents.ACQUISITION_RECORD_STOPPED);
				UserSettingsManager.getInstance().setRecording(false);
				if (recordingDevice.hasEndpoint(EndpointType.BGT61TRXX)) {
					MPart part2 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.presencesensingview");
					MPart part1 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.rangedoppler");
					MPart part3 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.freqDomainView");
					MPart part4 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.timeDomainView");

					// Brings back the views hidden by startRecording, plus the time-domain view.
					partService.showPart(part1, EPartService.PartState.VISIBLE);
					partService.showPart(part2, EPartService.PartState.VISIBLE);
					partService.showPart(part3, EPartService.PartState.VISIBLE);
					partService.showPart(part4, EPartService.PartState.VISIBLE);
				}

			}
		});
	}

	/**
	 * For single chirp, the time-domain view is shown and the other two hidden only when both
	 * savePart calls return true; savePart for the range-Doppler part is not called if the first
	 * one fails.
	 */
	public void showHideMultipleChirpTabs(boolean isMultipleChirp) {
		MPart part2 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.presencesensingview");
		MPart part1 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.rangedoppler");
		MPart part3 = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.timeDomainView");

		if (!isMultipleChirp) {
			if ((partService.savePart(part2, true)) && (partService.savePart(part1, true))) {
				partService.showPart(part3, EPartService.PartState.VISIBLE);
				partService.hidePart(part1);
				partService.hidePart(part2);
			}
		} else {
			partService.showPart(part1, EPartService.PartState.ACTIVATE);
			partService.showPart(part2, EPartService.PartState.VISIBLE);
			partService.showPart(part3, EPartService.PartState.VISIBLE);
		}
	}

	/**
	 * A cancelled file dialog returns null and nothing changes.
	 */
	public void startPlayback() {
		File rawFile = ChoosePathDialogUtils.chooseFile();
		if (rawFile != null) {
			// The last four characters are dropped; for example, a name ending in ".raw" yields
			// the path without its extension, which is passed to the settings loader.
			String path = rawFile.getAbsolutePath().substring(0, rawFile.getAbsolutePath().length() - 4);
			try {
				playerDevice = (PlayerDevice) XmlSettingsLoader.createPlaybackDevice(path, this);
				playerDevice.preparePlayback(rawFile);
			} catch (IOException e) {
				// Only logged: the states are unchanged and any running acquisition keeps going.
				logger.severe(e.getMessage());
				return;
			}
			// Acquisition is stopped only after the player was prepared, so an unreadable file
			// leaves live acquisition running.
			if (isAcquisition()) {
				stopAcquisition();
			}

			// The player is the current device (getCurrentDevice) when it is announced, so the views
			// its processor brings up show it; it runs once the start succeeds. On each failure path
			// the acquisition device is announced again.
			playbackState = PlaybackState.PAUSED;
			notifyDeviceChanged(playerDevice);
			
			if(connectionMonitor != null) {
				connectionMonitor.stopMonitoring();
			}
			
			if(!validateIntervals(playerDevice)) {
				stopPlayback();
				notifyDeviceChanged(acquisitionDevice);
				return;
			}
			// validateIntervals has just written this same rate back to the player. For example, a
			// 100 ms recording at multiplier 2 is then set to 50 ms by applyPlaybackSpeed.
			recordedFrameInterval = playerDevice.getAcquisition().getAcquisitionRate();
			applyPlaybackSpeed();
			
			// While the state is still PAUSED, applyPlaybackSpeed above did not pause or resume
			// the player.
			boolean success = playerDevice.start();

			if (!success) {
				stopPlayback();
				notifyDeviceChanged(acquisitionDevice);
				return;
			}
			playbackState = PlaybackState.STARTED;
			notifyStateChange(StateMachineEvents.ACQUISITION_PLAYBACK_STARTED);
			// Called on the player, because getCurrentDevice returns it once playback is not
			// STOPPED.
			getCurrentDevice().checkPerspective();
		}
	}

	/**
	 * Frames are played back faster by the multiplier: the recorded frame interval is divided by it.
	 */
	public void setPlaybackSpeedMultiplier(double multiplier) {
		// Stored even when no playback exists; the next startPlayback applies it.
		playbackSpeedMultiplier = multiplier;
		applyPlaybackSpeed();
	}

	/**
	 * Returns early until a playback has recorded a positive interval. A running player is paused
	 * around the change and resumed after, while a paused one stays paused.
	 */
	private void applyPlaybackSpeed() {
		if (playerDevice == null || recordedFrameInterval <= 0) {
			return;
		}
		boolean running = playbackState == PlaybackState.STARTED;
		if (running) {
			playerDevice.pause();
		}
		// Math.max keeps at least 1 ms: 100 ms at multiplier 300 truncates to 0 and is raised to
		// 1.
		playerDevice.getAcquisition().setAcquisitionRate(Math.max(1, (int) (recordedFrameInterval / playbackSpeedMultiplier)));
		if (running) {
			playerDevice.resume();
		}
	}

	/**
	 * Acts whenever playback is not STOPPED, so calling it while PAUSED pauses the player again
	 * and resends the event.
	 */
	public void pausePlayback() {
		if (isPlayback() && (playerDevice != null)) {
			playerDevice.pause();
			playbackState = PlaybackState.PAUSED;
			notifyStateChange(StateMachineEvents.ACQUISITION_PLAYBACK_PAUSED);
		}
	}

	public void resumePlayback() {
		if (isPlayback() && (playerDevice != null)) {
			playerDevice.resume();
			playbackState = PlaybackState.STARTED;
			notifyStateChange(StateMachineEvents.ACQUISITION_PLAYBACK_RESUMED);
		}
	}

	/**
	 * The state becomes STOPPED before the announcement, so deviceChanged treats the live device
	 * as current again and may restart the monitor and set CONNECTED.
	 */
	public void stopPlayback() {
		if (playerDevice != null) {
			playerDevice.stop();

			playbackState = PlaybackState.STOPPED;
			notifyStateChange(StateMachineEvents.ACQUISITION_PLAYBACK_STOPPED);
			notifyDeviceChanged(acquisitionDevice);
		}
	}

	/** Generation B: firmware flashing state and the reason of the last failed connect (2 = no shield) */
	private boolean flashedRecently = false;
	/**
	 * Read only by the log message in setConnectFailedReason.
	 */
	private boolean firmwareFlasherOpened = false;
	private int connectFailedReason = 0;

	public boolean isFlashedRecently() {
		return flashedRecently;
	}

	/**
	 * OR-assignment: once true, the flag stays true, and passing false does not clear it.
	 */
	public void setFlashingIsStarted(boolean started) {
		flashedRecently |= started;
	}

	public void setFirmwareFlasherOpened(boolean opened) {
		firmwareFlasherOpened = opened;
	}

	public void setConnectFailedReason(int reason) {
		connectFailedReason = reason;
		logger.info("Connect failed, reason " + connectFailedReason + (firmwareFlasherOpened ? " (firmware flasher open)" : ""));
	}

	/** The recorder has written and closed every file of the recording */
	public void notifyRecordingFinished() {
		// Only writes a log line; no state changes.
		logger.info("Recording finished writing all files");
	}

	/** Shows or hides a part of the radar window model (toBeRendered) */
	public void setModelServicePartVisible(String partId, boolean visible) {
		// The runnable runs later on the UI thread, so the change is not applied when the method
		// returns; unknown ids are ignored.
		Display.getDefault().asyncExec(() -> {
			MPart part = (MPart) modelService.find(partId, mapp);
			if (part != null) {
				part.setToBeRendered(visible);
			}
		});
	}

	/** Switches the radar window to the given perspective */
	public void setPerspective(String perspectiveId) {
		// The broker's send delivers synchronously, unlike the queued part updates.
		eventBroker.send("PERSPECTIVE", perspectiveId);
	}

	/** Shows (brings up) or hides a part through the part service */
	public void setPartVisible(String partId, boolean visible) {
		// Runs later on the UI thread; ids not found in the application model are ignored.
		Display.getDefault().asyncExec(() -> {
			MPart part = (MPart) modelService.find(partId, mapp);
			if (part != null) {
				try {
					if (visible) {
						partService.showPart(part, EPartService.PartState.VISIBLE);
					} else {
						partService.hidePart(part);
					}
				} catch (IllegalStateException e) {
					// No window of the application is active (the part service needs one): the model only
					part.setToBeRendered(visible);
				}
			}
		});
	}

	/**
	 * Queued on the UI thread like the other part updates; an unknown id leaves every label
	 * unchanged.
	 */
	public void setPartName(String partId, String name) {
		Display.getDefault().asyncExec(() -> {
			MPart part = (MPart) modelService.find(partId, mapp);
			if (part != null) {
				part.setLabel(name);
			}
		});
	}

	/** Tool items and menu entries check their enablement again */
	public void refreshAllElementsEnable() {
		// Uses the broker's enablement topic with the all-elements id.
		eventBroker.send(org.eclipse.e4.ui.workbench.UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, org.eclipse.e4.ui.workbench.UIEvents.ALL_ELEMENT_ID);
	}

	/**
	 * Writes the static field, so the value holds for every caller.
	 */
	public void setAutoConnect(boolean autoConnect) {
		StateMachine.autoConnect = autoConnect;
	}

	public boolean getAutoConnect() {
		return autoConnect;
	}

	public boolean isConnected() {
		if (connectionState == ConnectionState.CONNECTED) {
			return true;
		}
		return false;
	}

	public boolean isAcquisition() {
		if (acquisitionState != AcquisitionState.STOPPED) {
			return true;
		}
		return false;
	}

	public boolean isPlayback() {
		if (playbackState != PlaybackState.STOPPED) {
			return true;
		}
		return false;
	}

	public boolean isRecording() {
		if (recordingState != RecordingState.STOPPED) {
			return true;
		}
		return false;
	}

	public RecordingState getRecordingState() {
		return recordingState;
	}

	public PlaybackState getPlaybackState() {
		return playbackState;
	}

	public ConnectionState getConnectionState() {
		return connectionState;
	}

	public PlayerDevice getPlayer() {
		return playerDevice;
	}

	/**
	 * Loads the device's default configuration, announces it, then stores it in the user settings;
	 * a null device takes the same path. Any exception is swallowed, so a failing load also skips
	 * the event and the settings update.
	 */
	public void notifyDeviceChanged(Device device) {
		try {
			
			DeviceDefaultConfiguration.loadConfiguration(device);
			
			eventBroker.send("DEVICE_CHANGED", device);		
			UserSettingsManager.setDevice(device);
		} catch (Exception e) {
			// ignored
		}
	}

	/**
	 * A null payload marks the state disconnected. A non-null device clears both flags. Outside
	 * playback, a connected protocol with a ready device starts the monitor and sets CONNECTED,
	 * while a closed protocol stops the monitor and sets DISCONNECTED.
	 */
	@Inject
	@Optional
	private void deviceChanged(@UIEventTopic("DEVICE_CHANGED") RadarDevice device) {
		if (device != null) {
			// Reset the flags
			deviceNotResponding = false;
			isShuttingDown = false;

			// During playback the connection state is left as it is.
			if (!isPlayback()) {
				if (protocol.isConnected()) {
					if (device.isReady()) {
						if(connectionMonitor == null) {
							connectionMonitor = new ConnectionMonitor(this);
						}
						connectionMonitor.startMonitoring();
						connectionState = ConnectionState.CONNECTED;
						notifyStateChange(StateMachineEvents.DEVICE_CONNECTED);
						getCurrentDevice().checkPerspective();
					}
				} else {
					connectionMonitor.stopMonitoring();
					connectionState = ConnectionState.DISCONNECTED;
					notifyStateChange(StateMachineEvents.DEVICE_DISCONNECTED);
				}
			}
		} else {
			connectionState = ConnectionState.DISCONNECTED;
			notifyStateChange(StateMachineEvents.DEVICE_DISCONNECTED);
		}
	}

	/**
	 * Acquisition is attempted only when the flag is on, no playback runs, and connect returned
	 * true; startAcquisition checks the device's readiness itself.
	 */
	public void autoConnect(String comPort) {
		if (autoConnect && !isPlayback() && connect(comPort)) {
			startAcquisition();
		}
	}

	/**
	 * STATE_CHANGE goes out before the enablement request, so listeners update their state before
	 * tool items recheck enablement.
	 */
	private void notifyStateChange(StateMachineEvents event) {
		logger.info("State change to: " + event.toString());
		eventBroker.send("STATE_CHANGE", event);
		// Requesting enablement update for all the UI elements
		eventBroker.send("org/eclipse/e4/ui/renderer/requestEnablementUpdate", "ALL");
	}

	/**
	 * Shutdown order: playback, then acquisition, then the connection.
	 */
	public void clear() {
		isShuttingDown = true;
		if (isPlayback()) {
			stopPlayback();
		}
		if (isAcquisition()) {
			stopAcquisition();
		}

		if (isConnected()) {
			// The device announcement in stopPlayback resets the flag, so it is set again here.
			isShuttingDown = true;
			disconnect();
		}
	}

	/**
	 * The player wins whenever playback is not STOPPED, including PAUSED.
	 */
	public Device getCurrentDevice() {
		if (isPlayback()) {
			return playerDevice;
		} else {
			return acquisitionDevice;
		}
	}

	public void customizationChanged() {
		// Listeners get only a signal; the payload 0 carries no data.
		eventBroker.send("CUSTOMIZATION_CHANGED", 0);
	}
	
	/**
	 * Validate frame and GUI update interval values
	 * @param device Current device
	 * @return True if values OK
	 */
	public boolean validateIntervals(Device device) {
		// Comes from the toolbar control; a player replaces it with its recorded rate.
		int frameInterval = readFrameInterval();
		if(device instanceof PlayerDevice) {
			frameInterval = device.getAcquisition().getAcquisitionRate();
		}
		
		int guiUpdateInterval = readGuiRefreshRate();
		
		// Nothing to validate without a frame interval
		if(frameInterval < 0) {
			// -1 means the frame-interval control is not in the model.
			return true;
		}
		
		// The endpoint value is divided by 1000 and rounded up; 12500 gives 12.5, then 13 ms.
		int minFrameInterval = (int) Math.ceil(device.getBaseEndpoint().getMinFrameInterval() / 1000.);
		//Validate minimum frame interval
		if(minFrameInterval > frameInterval) {
			Utils.showWarningMessageDialogSync(PopupMessages.getMessage(PopupMessages.getMessage("Cannot start automatic frame triggering with frame interval set to {0} ms.\nMinimal frame interval is {1} ms.", 
					frameInterval,
					minFrameInterval)));
			return false;
		}
		
		// Validate GUI update interval
        if (guiUpdateInterval == 0)
        {
        	// The -1 returned for a missing refresh control does not trigger this error.
        	Utils.showErrorMessageDialog("GUI refresh interval must be greater than zero.");
            return false;
        }
        
        // GUI update interval can not be less than frame interval
        if (guiUpdateInterval < frameInterval)
        {
            // Example: frame 200 ms with GUI 50 ms raises GUI to 200, and the control is updated
            // too.
            guiUpdateInterval = frameInterval;
            writeGuiRefreshRate(frameInterval);
        }
        
        if (Constants.GUI_DRAWING_LAG_PREVENTION_RECOMENDED_VALUE > guiUpdateInterval) {
           	// Devices with a BGT61TRXX endpoint skip the question; for the others, declining
           	// aborts the start.
           	if(!device.hasEndpoint(EndpointType.BGT61TRXX) && !Utils.showQuestionMessageDialogSync("GUI update interval less than 100 [ms] may introduce drawing lag on some PCs. The lag occurs if drawing time exceeds the frame interval.\n\n Do you want to continue?")) {
        		return false;
        	}	
        }
        
        try {
			// Any exception from writing the rate or saving the refresh rate shows its message and
			// aborts the start.
			device.getAcquisition().setAcquisitionRate(frameInterval);
			// Save refresh rate to preferences
			UserSettingsManager.getInstance().saveRefreshRate(guiUpdateInterval);
		} catch (Exception e) {
			e.printStackTrace();
			Utils.showErrorMessageDialog(e.getMessage());
			return false;
		}
		
		return true;
	}
	
	/**
	 * Read frame interval from control
	 * @return Frame interval value in miliseconds
	 */
	private int readFrameInterval() {
		// Returns -1 when the control is not in the model.
		MToolControl control = (MToolControl) modelService.find("com.zalrilio.tb.tool.radargui.rcp.toolcontrol.frameintervalcontrol", mapp);

		if (control != null) {
			return ((FrameIntervalControl) control.getObject()).getValue();
		}

		return -1;
	}
	
	/**
	 * Read GUI refresh rate from control
	 * @return GUI refresh rate value [ms]
	 */
	private int readGuiRefreshRate() {
		// Returns -1 when the control is not in the model, which validateIntervals does not treat
		// as zero.
		MToolControl control = (MToolControl) modelService.find("com.zalrilio.tb.tool.radargui.rcp.toolcontrol.refreshratecontrol", mapp);

		if (control != null) {
			return ((GuiRefreshRateControl) control.getObject()).getValue();
		}

		return -1;
	}

	/**
	 * Write GUI refresh rate to control
	 * @param rate Value to be written [ms]
	 */
	private void writeGuiRefreshRate(int rate) {
		// Does nothing when the control is missing.
		MToolControl control = (MToolControl) modelService.find("com.zalrilio.tb.tool.radargui.rcp.toolcontrol.refreshratecontrol", mapp);

		if (control != null) {
			((GuiRefreshRateControl) control.getObject()).setValue(rate);
		}
	}

	/**
	 * Every listed code shows the exception's own message; any other code is dropped without a
	 * dialog.
	 */
	private void handleErrorCode(CommunicationErrorException exception) {
		switch (exception.getErrorCode()) {
		case PROTOCOL_ERROR_INVALID_HANDLE:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;

		case PROTOCOL_ERROR_COULD_NOT_OPEN_COM_PORT:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;

		case PROTOCOL_ERROR_RECEIVED_TIMEOUT:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		case PROTOCOL_ERROR_DEVICE_NOT_COMPATIBLE:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		case PROTOCOL_ERROR_RECEIVED_NO_MESSAGE:
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		case PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_START:
		case PROTOCOL_ERROR_RECEIVED_BAD_MESSAGE_END:
		case PROTOCOL_ERROR_ENDPOINT_DOES_NOT_EXIST:
		case PROTOCOL_ERROR_ENDPOINT_WRONG_TYPE:		
			Utils.showErrorMessageDialog(exception.getMessage());
			break;
		default:
			break;
		}
	}
}
