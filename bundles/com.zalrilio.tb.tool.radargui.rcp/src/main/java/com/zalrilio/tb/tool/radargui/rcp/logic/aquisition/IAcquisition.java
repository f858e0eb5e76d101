/*
 * Defines the acquisition lifecycle: start, stop, pause and resume of periodic reading, a one-shot
 * manual trigger, and the frame interval.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.aquisition;

import protocol.exceptions.ProtocolException;

public interface IAcquisition {


	public boolean start() throws ProtocolException;

	public void stop() throws ProtocolException;

	public void pause();

	public void resume();

	public void manualTrigger();

	public void setAcquisitionRate(int rate) throws IllegalArgumentException;

	public int getAcquisitionRate();
}
