/*
 * Initializes the target detection endpoint by registering three callbacks under the protocol lock
 * and reading the DSP settings, and filters incoming target lists by the device's state machine.
 * Live target lists replace the stored list and go to the registered listeners, and also to the
 * recorder while recording. During playback they are dropped.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.UsbComProtocol;
import protocol.base.TargetInfo;
import protocol.base.TargetList;
import protocol.endpoint.TargetDetectionEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarTargetDetectionEndpoint extends TargetDetectionEndpoint {

  public RadarTargetDetectionEndpoint(RadarDevice device, int ordinalNum) {
    super(device, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();

    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- TARGET_DETECTION CALLBACK METHODS --------------------------------------
      setCallbackTargetProcessing();
      setCallbackDspSettings();
      setCallbackRangeThreshold();
    } // Synchronized block

    try {
      // ---------------------- TARGET_DETECTION INITIALIZATION ----------------------------------------
      readDspSettingsFromDevice();
      
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }    
    
    return true;
  }
  
  @Override
  public void updateTargetList(TargetInfo[] targets) {
    // Playback is checked first, so a list that arrives during playback is neither stored, passed
    // to listeners nor recorded, whatever the recording state.
    if (!((Device)device).getStateMachine().isPlayback()) {
      // A new TargetList is built for each arrival and replaces the previous one before listeners
      // are notified.
      targetList = new TargetList(device, targets);

      notifyRegisteredListeners(targetsReceivedListeners, targetList);

      // While recording, pass the received targets to the recorder.
      if (((Device)device).getStateMachine().isRecording())
        ((RadarDevice) device).getRecorder().writeData(targets);

    } else {
      logger.warning("Discarded target list");
    }
  }  
}
