/*
 * Initializes a live endpoint by running the base setup. Then, under the lock on the
 * UsbComProtocol singleton, it registers callbacks for ADC, baseband, test, transmit-mode, phase
 * and register-dump replies. Nothing is read from the device here, and the method returns true
 * whatever the base setup returned.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import protocol.ProtocolDevice;
import protocol.UsbComProtocol;
import protocol.endpoint.BGT6xEndpoint;

public class RadarBgt6xEndpoint extends BGT6xEndpoint {

    public RadarBgt6xEndpoint(ProtocolDevice device, int endpointNumber) {
        super(device, endpointNumber);
    }

    @Override
    public boolean initialize() {
        super.initialize();
        // first set all callbacks to update internal variables
        synchronized (UsbComProtocol.getInstance()) {
            setCallbackAdcSampleRate();
            setCallbackAdcConfiguration();
            setCallbackBasebandConfiguration();
            setCallbackBasebandTestConfiguration();
            setCallbackTxMode();
            setCallbackPhaseConfiguration();
            setCallbackDumpedRegisters();
        }        
        return true;
    }        
}
