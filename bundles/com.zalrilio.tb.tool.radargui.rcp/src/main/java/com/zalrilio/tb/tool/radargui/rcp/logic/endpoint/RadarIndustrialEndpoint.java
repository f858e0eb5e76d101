/*
 * Initializes the industrial endpoint by registering the LNA status and duty cycle callbacks while
 * holding the protocol singleton's lock, then reading the LNA setting and the duty cycle enable
 * status from the device. On a protocol error the message is logged and shown in a dialog, and
 * returning false tells the caller that initialization failed.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.endpoint.IndustrialEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarIndustrialEndpoint extends IndustrialEndpoint {
    
  public RadarIndustrialEndpoint(ProtocolDevice device, int ordinalNum) {
    super(device, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();
    
    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- INDUSTRIAL CALLBACK METHODS -----------------------------------------
      setCallbackBgtLnaStatus();
      setCallbackDutyCycleStatus();
    } // Synchronized block
    
    try {
      // ---------------------- INDUSTRIAL INITIALIZATION -------------------------------------------
      readBgtLnaFromDevice();
      readDutyCycleEnableStatusFromDevice();
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;   
    }    
    
    return true;
  }  
}
