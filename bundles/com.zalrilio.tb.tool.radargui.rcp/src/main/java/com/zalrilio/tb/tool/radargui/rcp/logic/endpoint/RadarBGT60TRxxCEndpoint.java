/*
 * Brings up a live radar endpoint in a fixed order. After the base initialization, it registers
 * the callbacks that store the device's replies, while holding the lock on the UsbComProtocol
 * singleton. It then fills the GUI's advanced limits and reads the device settings. The reads run
 * after registration, so the values they return are stored. A ProtocolException during reading is
 * logged and shown in a dialog, and initialize returns false; otherwise it returns true.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.endpoint.BGT60TRxxEndpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class RadarBGT60TRxxCEndpoint extends BGT60TRxxEndpoint {

    public RadarBGT60TRxxCEndpoint(ProtocolDevice device, int endpointNumber) {
        super(device, endpointNumber);
    }

    @Override
    public boolean initialize() {
        // The base result is not checked; only the reads below decide what this method returns.
        super.initialize();
        // first set all callbacks to update internal variables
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
                
        }
        // retrieve settings available at radar device to initiate GUI
        UserSettingsManager.getInstance().initializeAdvancedLimits((Device) device);
        try {
            // Transmit powers are read for index 0 on every device, and for index 1 as well only
            // when the processor reports an Atr24 device.
            device.getBaseEndpoint().readAllBgtTxPowersFromDevice(0);
            
            if (UserSettingsManager.getBgt60Processor().isAtr24Device(device)) {
               device.getBaseEndpoint().readAllBgtTxPowersFromDevice(1); 
            }
            
            // Standard mode skips the whole block below, so only the transmit powers and the
            // advanced limits are fetched.
            if (!UserSettingsManager.isStandardMode()) {
                device.getBaseEndpoint().readAllFrameFormatsFromDevice();

                device.getFmcwEndpoint().readAllConfigurationsFromDevice();

                device.getBgt6xEndpoint().readAllTxModesFromDevice();
                device.getBgt6xEndpoint().readAdcConfigurationFromDevice();
                device.getBgt6xEndpoint().readAllBasebandConfigurationFromDevice();
                device.getBgt6xEndpoint().readAllBasebandTestConfigurationsFromDevice();

                readFrameDefinitionFromDevice();

                readDataSliceSize();
                readChirpTiming();
                readStartupTiming();

                readIdleConfiguration();
                readDeepSleepConfiguration();

                readAllChirpEndDelays();
                device.isAurix();

                // Runs last, after every read, so the expert-mode processor works on the values
                // the callbacks have just stored.
                UserSettingsManager.getBgt60ExpertModeProcessor().process();
            }
         } catch (ProtocolException ex) {
             ApplicationLogger.getInstance().severe(ex.getMessage());
             Utils.showErrorMessageDialog(ex.getMessage());
             return false;
         }
            
        return true;
    }
}
