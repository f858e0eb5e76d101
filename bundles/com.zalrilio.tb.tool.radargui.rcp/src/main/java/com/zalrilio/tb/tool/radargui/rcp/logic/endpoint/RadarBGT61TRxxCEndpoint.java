/*
 * Initializes a BGT61TRxx endpoint by registering nine callbacks under the protocol lock and then
 * pulling the current state from the device. It reads frame formats from the base endpoint and
 * configurations from the FMCW endpoint, then this endpoint's own frame definition, timings and
 * slice size. Because it calls those endpoints directly, the device must already have base and
 * FMCW endpoints.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.endpoint.BGT61TRxxEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarBGT61TRxxCEndpoint extends BGT61TRxxEndpoint {

  public RadarBGT61TRxxCEndpoint(ProtocolDevice protocolDevice, int ordinalNum) {
    super(protocolDevice, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();

    synchronized (UsbComProtocol.getInstance()) {
      setCallbackFrameDefinition();
      setCallbackSelectedShape();
      setCallbackChirpTiming();
      setCallbackStartupTiming();
      setCallbackChirpEndDelay();
      setCallbackIdleModeConfig();
      setCallbackDeepSleepModeConfig();
      setCallbackDataSliceSize();
      setCallbackSliceData();
    } // Synchronized block

    try {
      // ---------------------- BASE CMDs INITIALIZATION --------------------------------------
      device.getBaseEndpoint().readAllFrameFormatsFromDevice();

      // ---------------------- FMCW CMDs INITIALIZATION --------------------------------------
      device.getFmcwEndpoint().readAllConfigurationsFromDevice();

      // ---------------------- BGT61TRxxC CMDs INITIALIZATION --------------------------------------
      readFrameDefinitionFromDevice();

      // Selects shape 0 and passes 1 only when the first FMCW configuration read just above has
      // direction 1, otherwise 0, so the FMCW read must come before this line.
      writeShapeToConfigure(0, (device.getFmcwEndpoint().getFmcwConfigurations()[0].direction == 1) ? 1 : 0);
      device.getBaseEndpoint().readChirpDurationFromDevice();
      readChirpTiming();
      readStartupTiming();

      readChirpEndDelay();

      readDataSliceSize();

      if (UserSettingsManager.getInstance().isEasyMode()) // If we are in easy mode, apply the initial standard mode configuration
        device.setInitialStandardModeConfigurationToDevice();
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }

    return true;
  }  
}
