/*
 * Enumerates state-machine inputs: connect/disconnect and start/stop pairs for acquisition,
 * recording and playback, which can also pause and resume.
 */
package com.zalrilio.tb.tool.radargui.rcp.state;

public enum StateMachineEvents 
{
	DEVICE_CONNECTED,
	DEVICE_DISCONNECTED,
	
	ACQUISITION_STARTED,
	ACQUISITION_STOPPED,
	
	ACQUISITION_RECORD_STARTED,
	ACQUISITION_RECORD_STOPPED,
	
	ACQUISITION_PLAYBACK_STARTED,
	ACQUISITION_PLAYBACK_PAUSED,
	ACQUISITION_PLAYBACK_RESUMED,
	ACQUISITION_PLAYBACK_STOPPED,
}
