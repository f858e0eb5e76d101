/*
 * Initializes the BGT60TR24B endpoint by registering the PLL configuration callback, without
 * taking the protocol lock, and then reading the PLL configuration from the device. If that read
 * throws a ProtocolException, the message is logged and shown in an error dialog, and initialize
 * returns false.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;

import protocol.ProtocolDevice;
import protocol.endpoint.BGT60TR24BEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarSoliBEndpoint extends BGT60TR24BEndpoint {

  public RadarSoliBEndpoint(ProtocolDevice protocolDevice, int ordinalNum) {
    super(protocolDevice, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();

    // ---------------------- BGT60TR24B CALLBACK METHODS -----------------------------------------
    setCallbackPllConfiguration();

    try {
      // ---------------------- BGT60TR24B INITIALIZATION -------------------------------------------
      readPllConfigurationFromDevice();
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }

    return true;
  }
}
