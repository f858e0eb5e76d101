package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

import protocol.base.enums.EndpointType;
import protocol.endpoint.IXmlable;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

/**
 * Runs acquisitionTask periodically on a one-thread scheduler. Subclasses must assign
 * acquisitionTask before start, resume or manualTrigger are called.
 */
public class Acquisition implements IAcquisition, IXmlable {

	protected static final Logger logger = Logger.getLogger(ApplicationLogger.getID());

	/** Wait time in milliseconds for the acquisition task to finish after it was cancelled */
	private static int THREAD_FINISH_AWAITING_TIMEOUT_MS = 150;

	/** Instance of the device to be used */
	protected Device device;

	protected Runnable acquisitionTask;
	/** interval in milli-seconds between two acquired frames */
	protected int acquisitionRate = UserSettingsManager.getInstance().getFrameInterval();
	/**
	 * With a single thread, runs of the task never overlap. A run that overruns its period delays
	 * the next run instead.
	 */
	protected ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
	protected ScheduledFuture<?> futureAcqusition;

	public Acquisition(Device device) {
		this.device = device;

		// These fixed device intervals override the saved user frame interval. setAcquisitionRate
		// or loadFromXmlNode can still replace them afterwards.
		if (device.hasEndpoint(EndpointType.SMARTMIC))
			acquisitionRate = 250;
		else if (device.hasEndpoint(EndpointType.BGT60TR24B))
			acquisitionRate = 60;
	}

	@Override
	public boolean start() throws ProtocolException {
		logger.info("Starting acquisition ...");

		device.setLastGuiUpdateTime(System.currentTimeMillis());
		DSPProcessing.initializeFFTSpectrumHistory(device);

		// on bgt61tr, the acquisition task runs 16 times per frame interval
		int ackRate = acquisitionRate;
		// The period is a sixteenth of the frame interval, at least 1 ms, because
		// scheduleAtFixedRate rejects a zero period. For example, 100 ms gives 6 ms and 10 ms
		// gives 1 ms.
		if (device.hasEndpoint(EndpointType.BGT61TRXX)) {
			ackRate = acquisitionRate / 16;
			if (ackRate < 1)
				ackRate = 1;
		}

		// With an initial delay of 0, the first run starts immediately.
		futureAcqusition = scheduler.scheduleAtFixedRate(acquisitionTask, 0, ackRate, TimeUnit.MILLISECONDS);

		return true;
	}

	@Override
	public void pause() {
		// This is null until start or resume has been called. Cancelling interrupts a run that is
		// in progress.
		if (futureAcqusition != null)
			futureAcqusition.cancel(true);
	}

	@Override
	public void resume() {
		// on bgt61tr, the acquisition task runs 16 times per frame interval, at least every 1 ms
		int ackRate = acquisitionRate;
		if (device.hasEndpoint(EndpointType.BGT61TRXX))
			ackRate = Math.max(1, acquisitionRate / 16);
		futureAcqusition = scheduler.scheduleAtFixedRate(acquisitionTask, 0, ackRate, TimeUnit.MILLISECONDS);
	}

	@Override
	public void stop() throws ProtocolException {

		logger.info("Stopping aquisition ... ");
		if (futureAcqusition != null)
			futureAcqusition.cancel(true);
		// The stopped scheduler's thread ends; the new one starts a thread only when a later start
		// schedules the task.
		scheduler.shutdown();
		scheduler = Executors.newScheduledThreadPool(1);

		try {
			// When the device is flagged as not responding, the fixed wait is skipped.
			if (!device.getStateMachine().deviceNotResponding) {
				// wait until futureAcqusition finished - timeout 150ms
				Thread.sleep(THREAD_FINISH_AWAITING_TIMEOUT_MS);
			}
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void manualTrigger() {
		logger.info("Manual acquisition trigger");

		// one press of manual trigger should run aquisitionTask one time, so acquisition rate does not matter here.
		device.setLastGuiUpdateTime(0);
		DSPProcessing.initializeFFTSpectrumHistory(device);
		acquisitionTask.run();
	}

	@Override
	public void setAcquisitionRate(int rate) throws IllegalArgumentException {

		// Only positive rates are stored and persisted. Zero or negative values throw and change
		// nothing.
		if (rate > 0) {
			acquisitionRate = rate;
			UserSettingsManager.getInstance().saveFrameInterval(rate);
		} else {
			throw new IllegalArgumentException(
					"Invalid value for acquistion frame interval. \nPlease set value greater than zero.");
		}
	}

	@Override
	public int getAcquisitionRate() {
		return acquisitionRate;
	}

	@Override
	public Node toXmlNode(Document doc) {
		Element node = doc.createElement(Acquisition.class.getSimpleName());
		// settings based on file/project values
		node.setAttribute("acquisitionRate", Integer.toString(acquisitionRate));
		return node;
	}

	@Override
	public void loadFromXmlNode(Node node) {
		// This throws if the attribute is missing or not an integer. The value is not
		// range-checked.
		acquisitionRate = Integer.valueOf(node.getAttributes().getNamedItem("acquisitionRate").getTextContent());
	}
}
