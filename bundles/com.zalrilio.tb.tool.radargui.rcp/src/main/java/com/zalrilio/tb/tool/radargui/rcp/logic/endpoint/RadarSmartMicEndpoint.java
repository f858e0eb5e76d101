/*
 * Initializes the SmartMic endpoint by registering the DoA threshold and SmartMic data callbacks,
 * then reading the DoA threshold from the device. A failure is logged, shown in a dialog and makes
 * initialize return false.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.endpoint.SmartMicEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarSmartMicEndpoint extends SmartMicEndpoint {
  
  public RadarSmartMicEndpoint(RadarDevice device, int ordinalNum) {
    super(device, ordinalNum);
  }
  
  @Override
  public boolean initialize() {
    super.initialize();

    // These callbacks are registered without locking the protocol singleton.
    setCallbackDoAThreshold();
    setCallbackSmartMicData();
    
    try {
      // ---------------------- SMARTMIC INITIALIZATION --------------------------------------------
      readDoAThresholdFromDevice();
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }
    
    return true;
  }
}
