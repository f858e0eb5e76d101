/*
 * Initializes the Doppler endpoint by registering the configuration callback while the protocol
 * singleton is locked, so the callback is in place before the configuration is requested from the
 * device. A protocol error is logged, shown in an error dialog and turns the result into false.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.UsbComProtocol;
import protocol.endpoint.DopplerEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarDopplerEndpoint extends DopplerEndpoint {
  
  public RadarDopplerEndpoint(RadarDevice device, final int ordinalNum) {
    super(device, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();

    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- DOPPLER CALLBACK METHODS ---------------------------------------------------
      setCallbackDopplerConfiguration();
    } // Synchronized block

    try {
      // ---------------------- DOPPLER INITIALIZATION -------------------------------------------------
      readConfigurationFromDevice();
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }
    
    return true;
  }
}
