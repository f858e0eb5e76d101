/*
 * Initializes this endpoint by registering the PGA level callback under the protocol singleton's
 * lock and then reading the PGA level from the device. A protocol error is logged and shown in a
 * dialog, and initialize returns false.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.endpoint.PositionToGoEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarPositionToGoEndpoint extends PositionToGoEndpoint {
    
  public RadarPositionToGoEndpoint(ProtocolDevice device, int ordinalNum) {
    super(device, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();

    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- POSITION TO GO CALLBACK METHODS --------------------------------------
      setCallbackPgaLevel();
    } // Synchronized block
    
    try {
      readPgaLevelFromDevice();
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;      
    }
    
    return true;
  }
}
