/*
 * Extends the protocol ADCxmc endpoint so that initialization registers its configuration callback
 * while holding the protocol singleton's lock, then reads the current configuration from the
 * device. A protocol failure is logged, shown to the user in an error dialog and reported to the
 * caller as false.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.UsbComProtocol;
import protocol.endpoint.AdcxmcEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarAdcxmcEndpoint extends AdcxmcEndpoint {
    
  public RadarAdcxmcEndpoint(RadarDevice radarDevice, int ordinalNum) {
    super(radarDevice, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();
    
    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- ADCxmc CALLBACK METHODS --------------------------------------
      setCallbackAdcConfiguration();
    } // Synchronized block
    
    try {
      // ---------------------- ADCxmc INITIALIZATION -----------------------------------------
      readConfigurationFromDevice();
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;      
    }
    
    return true;
  }
}
