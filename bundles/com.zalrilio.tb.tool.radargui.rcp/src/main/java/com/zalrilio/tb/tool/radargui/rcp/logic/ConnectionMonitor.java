/*
 * Polls a connected radar device once per second as a liveness check, using a temperature read
 * from its base endpoint. startMonitoring replaces any running poll with a new one. The poll stops
 * itself when the state machine reports no connection, or when the read throws, in which case the
 * exception goes to the device's silent handling.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.logging.Logger;

import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class ConnectionMonitor {

	protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());
	
	/**
	 * One thread, so polls run one at a time.
	 */
	private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1); 
	private ScheduledFuture<?> connectionMonitor;
	/**
	 * Milliseconds, used as both the first delay and the period.
	 */
	private int connectionCheckRate = 1000;
	private StateMachine radarStateMachine;

	public ConnectionMonitor(StateMachine radarStateMachine) {
		this.radarStateMachine = radarStateMachine;
	}

	Runnable connectionCheckTask = () -> {
		//do some status polling
		Device device = radarStateMachine.getCurrentDevice();
		if(radarStateMachine.isConnected()) {
			if (device != null) {
				try {
					device.getBaseEndpoint().readTemperatureFromDevice(0);
				} catch (ProtocolException e) {
					e.printStackTrace();
					logger.warning("Connection lost!!!");
					// Stops polling before the device handler runs, since that handler may
					// disconnect the state machine.
					stopMonitoring();
					device.silentHandleException(e);
				}
			}
		} else {
			stopMonitoring();
		}
	};

	public synchronized void startMonitoring() {
		// Cancelling first keeps at most one scheduled poll alive.
		stopMonitoring();
		connectionMonitor = scheduler.scheduleAtFixedRate(connectionCheckTask, connectionCheckRate, connectionCheckRate, TimeUnit.MILLISECONDS);
	}

	public synchronized void stopMonitoring() {
		if (connectionMonitor != null)
			connectionMonitor.cancel(true);
		connectionMonitor = null;
	}
}
