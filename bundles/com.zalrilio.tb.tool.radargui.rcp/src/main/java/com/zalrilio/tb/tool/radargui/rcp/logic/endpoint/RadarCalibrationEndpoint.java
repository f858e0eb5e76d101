/*
 * Initializes the calibration endpoint by registering the ADC and algorithm calibration-data
 * callbacks under the protocol singleton's lock, then requesting both data sets from the device.
 * If the ADC read throws, the algorithm read is skipped; the error is logged, shown in a dialog,
 * and false is returned.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.UsbComProtocol;
import protocol.endpoint.CalibrationEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarCalibrationEndpoint extends CalibrationEndpoint {
  
  public RadarCalibrationEndpoint(RadarDevice radarDevice, int ordinalNum) {
    super(radarDevice, ordinalNum);
  }

  @Override
  public boolean initialize() {
    super.initialize();

    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- CALIBRATION CALLBACK METHODS -----------------------------------------
      setAdcCallbackCalibrationData();
      setAlgoCallbackCalibrationData();
    } // Synchronized block

    try {
      // ---------------------- CALIBRATION INITIALIZATION --------------------------------------
      readAdcCalibrationDataFromDevice();
      readAlgoCalibrationDataFromDevice();
      
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }
    
    return true;
  }
  
}
