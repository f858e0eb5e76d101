/*
 * Initializes the BGT6x endpoint by registering seven callbacks under the protocol singleton's
 * lock, then reading the ADC sample rate, ADC configuration, baseband configuration, baseband test
 * configuration and TX mode in that order. The first ProtocolException ends the sequence; it is
 * logged, shown in a dialog, and false is returned.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.endpoint.BGT6xEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarSoliEndpoint extends BGT6xEndpoint {

  public RadarSoliEndpoint(ProtocolDevice protocolDevice, int ordinalNum) {
    super(protocolDevice, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();

    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- BGT6x CALLBACK METHODS -----------------------------------------
      setCallbackAdcSampleRate();
      setCallbackAdcConfiguration();

      setCallbackBasebandConfiguration();
      setCallbackBasebandTestConfiguration();

      setCallbackTxMode();
      // The phase configuration and dumped register callbacks are registered here, but
      // initialization issues no matching read for them.
      setCallbackPhaseConfiguration();

      setCallbackDumpedRegisters();
    } // Synchronized block

    try {
      // ---------------------- BGT6x INITIALIZATION -------------------------------------------
      readAdcSampleRateFromDevice();
      readAdcConfigurationFromDevice();

      readBasebandConfigurationFromDevice();
      readBasebandTestConfigurationFromDevice();

      readTxModeFromDevice();

    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }

    return true;
  }
}
