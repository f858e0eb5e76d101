/*
 * Extends the base protocol endpoint with GUI behaviour: initialization registers the base
 * callbacks under the protocol lock and requests device info. The reply drives a chain of
 * requests. updateDeviceInfo sets a short name, notifies the device and requests the driver
 * version. updateDriverVersion checks that version against FWVersionManager, may open a firmware
 * update dialog, and then requests further settings whose set depends on whether a BGT61TRXX
 * endpoint exists.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.FWUpdateMessageDialog;
import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.logic.FWVersionManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import org.eclipse.swt.widgets.Display;

import protocol.UsbComProtocol;
import protocol.base.DeviceInfo;
import protocol.base.DriverVersion;
import protocol.base.enums.EndpointType;
import protocol.endpoint.BGT61TRxxEndpoint;
import protocol.endpoint.BaseEndpoint;
import protocol.exceptions.ProtocolException;

public class RadarBaseEndpoint extends BaseEndpoint {
  
  public RadarBaseEndpoint(RadarDevice radarDevice, int ordinalNum) {
    super(radarDevice, ordinalNum);    
  }
  
  /**
   * Shared singleton, used here only to decide whether a reported driver version is supported.
   */
  protected FWVersionManager fwVersionManager = FWVersionManager.getInstance();

  @Override
  public boolean initialize() {
    super.initialize();

    synchronized (UsbComProtocol.getInstance()) {
      // ---------------------- BASE CALLBACK METHODS -----------------------------------------
      setCallbackDataFrame();                   
      setCallbackDeviceInfo();
      setCallbackFrameFormat();
      setCallbackChirpDuration();
      setCallbackDriverVersion();
      setCallbackTemperature();
      setCallbackTxPower();
      setCallbackMinFrameInterval();

    }
    
    try {
      // ---------------------- BASE INITIALIZATION --------------------------------------------
      // Retrieve Device Info
      readDeviceInfoFromDevice();
      
    } catch (ProtocolException e) {
      logger.severe(e.getMessage());
      Utils.showErrorMessageDialog(e.getMessage());
      return false;
    }
    
    return true;
  }

  @Override
  public void updateDeviceInfo(DeviceInfo deviceInfo) {
    super.updateDeviceInfo(deviceInfo);

    try {
      // Update short name of device, to be used in different windows
      String[] description = deviceInfo.description.split(" ");
      if (description.length >= 1)
        this.deviceInfo.shortName = description[0];
      
      ((RadarDevice) device).notifyIfReady();
      
      try {
        readDriverVersionFromDevice();
      } catch (ProtocolException e) {
        // A failed driver version read is only printed, so the device info stays applied and no
        // dialog appears.
        e.printStackTrace();
      }
      
    } catch (NullPointerException e) {
      // The device description may be null
      logger.warning("Null pointer exception in setDeviceInfo. Exit silently");
    }
  }
  
  @Override
  public void updateDriverVersion(DriverVersion driverVersion) {
    super.updateDriverVersion(driverVersion);
    
    if (!fwVersionManager.isDriverVersionSupported(deviceInfo.description, driverVersion)) {
      // Offer a firmware update for an unsupported driver version
      Display display = Display.getDefault();
      if (display != null) {
        FWUpdateMessageDialog answerDlg = new FWUpdateMessageDialog(display.getActiveShell(), (Device)device);
        answerDlg.open();
      }
    }    
        
    try {
      // Without a BGT61TRXX endpoint, frame format and chirp duration are read here. With one,
      // that endpoint's own initialization reads them, and the branch below reads its slice size
      // and timings instead.
      if (!device.hasEndpoint(EndpointType.BGT61TRXX)) {
        readFrameFormatFromDevice();
        readChirpDurationFromDevice();
      }
      
      readMinFrameIntervalFromDevice();
      
      if(device.hasEndpoint(EndpointType.BGT61TRXX)) {
        BGT61TRxxEndpoint endpoint = device.getBgt61trxxcEndpoint();
        
        endpoint.readDataSliceSize();
        endpoint.readChirpTiming();
        endpoint.readStartupTiming();
      }                
      
    } catch (ProtocolException e) {
      // The first failing read skips the remaining reads in this block and is only printed.
      e.printStackTrace();
    }
  }  
}
