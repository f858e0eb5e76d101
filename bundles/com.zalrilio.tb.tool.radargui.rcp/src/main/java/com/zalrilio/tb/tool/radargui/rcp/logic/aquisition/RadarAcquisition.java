package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.RecordingState;

import java.util.concurrent.TimeUnit;

import org.eclipse.swt.widgets.Display;

import protocol.base.enums.EndpointType;
import protocol.exceptions.DeviceErrorException;
import protocol.exceptions.ProtocolException;

/**
 * Handles three device kinds: smart mic polling, a base endpoint using the on-device automatic
 * frame trigger, and sequencers (BGT61TRXX or BGT60TRXX endpoint) read in slices.
 */
public class RadarAcquisition extends Acquisition implements IAcquisition {

	private boolean fetchedTxPower = false;
	private int frameCount = 0;

	/**
	 * Branch order matters. Smart mic returns first. The base branch excludes devices with a
	 * sequencer, which are handled by the slice reader below.
	 */
	Runnable radarAcquistionTask = () -> {

		if (device.hasEndpoint(EndpointType.SMARTMIC)) {

			device.getSmartMicEndpoint().readSmartMicInfoFromDevice();

			return;
		}

		if (device.hasEndpoint(EndpointType.BASE) && !device.hasSequencer()) {

			// read data
			try {
				device.getBaseEndpoint().readFrameInfoFromDevice(true);
			} catch (ProtocolException e1) {
				e1.printStackTrace();                    
				logger.severe("radarAcquistionTask - readFrameInfoFromDevice failed");
				device.handleExceptionSilent(e1);
				// Returning here also skips the TX power step, so a failed frame read does not
				// count toward its delay.
				return; // skip the rest of this run
			}

			// read TX power once after some 3 cycles
			// and continue with Acquisition
			try {
				if (fetchedTxPower == false) {
					frameCount++;
					// TX power is read on the fourth successful frame and then not again until
					// start resets the flag.
					if (frameCount > 3) {
						device.getBaseEndpoint().readTxPowerFromDevice(0);
						fetchedTxPower = true;
					}
				}
			} catch (ProtocolException e) {
				e.printStackTrace();
				logger.severe("radarAcquistionTask - readTxPowerFromDevice failed");
				device.handleException(e);
			}
		}

		if (device.hasSequencer()) {
			try {
				// The read is skipped while nothing is scheduled, for example on a manual trigger
				// before start.
				if (futureAcqusition != null) {
					int ret = device.readNextDataSlice(true);
					// Any return value other than 0x40000 is only printed, as its offset from that
					// value. The run then continues.
					if (ret != 0x40000) {
						System.out.println("Java: readNextDataSlice gets error return code: " + (ret - 0x40000));
					}
				}
				// A num_frames of zero or less means no limit. Otherwise, after that many runs the
				// sequence is stopped and the schedule cancelled.
				if(device.getSequenceFrameCount() > 0) {
					frameCount++;
					if (frameCount >= device.getSequenceFrameCount()) {
						device.writeStopAndResetSequence();
						if (futureAcqusition != null) {
							futureAcqusition.cancel(true);
						}
						System.out.println("Java: stopping acquisition because all frames have been read.");
					}
				}
			} catch (ProtocolException e) {
				System.out.println("Java: readNextDataSlice exception: " + e.getMessage());

				// bring chip back to fresh state and clear fifo buffer
				try {
					device.writeStopAndResetSequence();

					// Restart capture by resetting sequence parameters only if acquisition is not recording!
					// This will overwrite any existing recording data.

					// if there is error when reading data while recording, then recording should be stopped.
					boolean isRecording = (device.getStateMachine().getRecordingState() == RecordingState.STARTED);

					// Restart sequence only if not recording
					if (isRecording == false) { 
						// no recording in progress, it is okay to send trigger sequence to restart board
						device.resetSequenceParameters();
						device.writeTriggerSequence();

					} else { // cancel recording if there is an error 

						// UI work must run on the SWT display thread. asyncExec queues it without
						// blocking the acquisition thread.
						Display.getDefault().asyncExec(new Runnable() {
							public void run() {

								try {
									// stop recording - dialog box, should display only one time. 
									device.getStateMachine().stopRecording();

									// show error message dialog
									Utils.showErrorMessageDialog("Acquisition was stopped because readNextDataSlice returned error: A FIFO overflow has occurred.\n\n"
											+ "FIFO overflow happens when Frame size is so big that PC can not read all the data from the board fast enough, so FIFO buffer on the board gets overflowed. This can happen more often on slower PCs, but at some settings Frame size could get larger then 16K and this will result in FIFO error even on fastest PC.\n\n"
											+ "To avoid FIFO error, look to reduce Frame size.\n"
											+ "Frame size = Samples per chirp * Chirps per frame * Num antennas.\n"
											+ "Make sure Frame size is 16K or less. Frame size value is listed in Device Info section at the bottom.\n\n"
											+ "Samples per chirp grows with smaller range resolution and larger max range value. Chirps per frame grows with smaller speed resolutions and larger max speed value.");
										// Turns the FIFO labels red. RadarAcquisition.start clears
										// them again.
										UserSettingsManager.getInstance().setRedFifoLabels(true);
								} catch (Exception e) {
                                                                }
							}
						});

						// Stops further runs. The queued UI task ends the recording separately.
						futureAcqusition.cancel(true);
					}
				} catch (ProtocolException e1) {
					device.handleExceptionSilent(e1);					
					System.out.println("Java: writeStopAndResetSequence exception: " + e1.getMessage());
				}
			}
		}

	};

	public RadarAcquisition(Device device) {
		super(device);

		acquisitionTask = radarAcquistionTask;
	}

	@Override
	public boolean start() throws ProtocolException {
		logger.info("Starting acquisition ...");

		device.setLastGuiUpdateTime(System.currentTimeMillis());
		DSPProcessing.initializeFFTSpectrumHistory(device);

		fetchedTxPower = false;
		frameCount = 0;

		if (device.hasEndpoint(EndpointType.SMARTMIC)) {

			// For smart mic, the first run happens after one full interval, not immediately.
			futureAcqusition = scheduler.scheduleAtFixedRate(acquisitionTask, acquisitionRate, acquisitionRate,
					TimeUnit.MILLISECONDS);

			return true;
		}

		if (device.hasEndpoint(EndpointType.BASE) && !device.hasSequencer()) {

			try {
				// The value passed is acquisitionRate times 1000, so 100 ms is sent as 100000.
				device.getBaseEndpoint().writeAutomaticFrameTriggerToDevice(acquisitionRate * 1000);

			} catch (DeviceErrorException ex) {
				logger.warning(ex.getMessage());
				// Polling is still scheduled even if the trigger write failed.
				device.handleException(ex);
			}

			futureAcqusition = scheduler.scheduleAtFixedRate(acquisitionTask, acquisitionRate, acquisitionRate,
					TimeUnit.MILLISECONDS);
			logger.info("Acquisition started");
			return true;

		}

		// remaining devices: set easy mode off and start the sequence
		try {
			// A failure to turn easy mode off is only logged. Sequence setup still goes ahead.
			try {
				device.writeEasyMode(0);
			} catch (ProtocolException e) {
				logger.severe(e.getMessage());
			}
			// A BGT60TRxx's frames go to its processor's SDK, configured from the device's settings as they are now
			// (its standard mode sizes the frames from that configuration)
			if (device.isBgt60trxx()) {
				UserSettingsManager.getProcessor().applySdkConfiguration();
			}
			device.updateSequenceParameters();
			device.writeTriggerSequence();
		} catch (ProtocolException ex) {
			logger.warning(ex.getMessage());
			device.handleException(ex);
		}

		// group blocks of data in order to reduce acquisition task run rate.
		// We have FIFO of 16K data words, it means 16 sub-frames 1K each,
		// so by reading one time we will read 16K data, which is 1 out of 16 calls needed.

		// reset the FIFO overflow labels
		UserSettingsManager.getInstance().setRedFifoLabels(false);

		// a zero period is rejected by the scheduler, so use at least 1
		int rate = acquisitionRate / 16; 
		if (rate < 1) rate = 1;

		// For example, a 100 ms frame interval polls every 6 ms, starting immediately.
		futureAcqusition = scheduler.scheduleAtFixedRate(acquisitionTask, 0, rate, TimeUnit.MILLISECONDS);

		logger.info("Acquisition started on SoliC");
		return true;
	}


	/**
	 * Synchronized so that two stop calls on this instance cannot interleave their device writes.
	 */
	@Override
	public synchronized void stop() throws ProtocolException {

		super.stop();

		// If the device is flagged as not responding, no stop command is written. A failed write
		// returns before the final log line.
		if (device.getStateMachine().deviceNotResponding == false) {

			// Base devices without a sequencer switch the on-device trigger off by sending 0. All
			// other devices stop and reset the sequence.
			if (device.hasEndpoint(EndpointType.BASE) && !device.hasSequencer()) {
				try {
					device.getBaseEndpoint().writeAutomaticFrameTriggerToDevice(0);

				} catch (ProtocolException e) {
					logger.warning("Stopping acquisition FAILED");
					return;
				}
			} else {
				try {
					device.writeStopAndResetSequence();
				} catch (ProtocolException e) {
					logger.warning("Stopping acquisition for SoliC FAILED");
					return;
				}
			}
		}

		logger.info("Acquistion Stopped for SoliC");
	}
}
