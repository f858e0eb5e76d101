/*
 * Initializes the FMCW endpoint by registering its configuration and bandwidth-per-second
 * callbacks under the protocol lock, then requesting the configuration followed by the bandwidth
 * per second. A protocol error in either read is logged, shown in an error dialog and makes
 * initialize return false, skipping any read after it.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.UsbComProtocol;
import protocol.endpoint.FmcwEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarFmcwEndpoint extends FmcwEndpoint {
  public RadarFmcwEndpoint(RadarDevice radarDevice, int ordinalNum) {
    super(radarDevice, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();

    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- FMCW CALLBACK METHODS --------------------------------------
      setCallbackFmcwConfiguration();
      setCallbackBandwidthPerSecond();

    } // Synchronized block

    try {
      // ---------------------- FMCW INITIALIZATION -----------------------------------------
      readConfigurationFromDevice();
      readBandwidthPerSecondFromDevice();
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }
    
    return true;
  }
}
