/*
 * Initializes a live endpoint after the base setup. First, under the lock on the UsbComProtocol
 * singleton, it checks compatibility and registers the reply callbacks. Then it requests shield
 * information, parameter definitions and parameter values. Finally, it forwards the protocol's
 * firmware information as a version update. A ProtocolException from the requests is logged and
 * shown in a dialog, and initialize returns false.
 */
package com.zalrilio.tb.tool.radargui.rcp.logic.endpoint;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;

import protocol.UsbComProtocol;
import protocol.base.FirmwareInformation;
import protocol.base.FirmwareVersionInformation;
import protocol.endpoint.S2glpFmcwEndpoint;
import protocol.exceptions.ProtocolException;
import protocol.logger.ApplicationLogger;

public class RadarTjsfEndpoint extends S2glpFmcwEndpoint {

    public RadarTjsfEndpoint(RadarDevice device, int endpointNumber) {
        super(device, endpointNumber);
    }

    @Override
    public boolean initialize() {
        super.initialize();

        synchronized (UsbComProtocol.getInstance()) {
            // Only the compatibility code is printed from this block; the callback registration
            // codes are assigned and replaced in turn.
            int ret = -123;
            ret = isCompatible(0, 1);
            System.out.println("isCompatible() " + ret);
            
            ret = getShieldInfoCallback();
            ret = getRawDataCallback();
            ret = setParaValueCallback();
            ret = setParaDefCallback();
            ret = resultCallback();
        }
        
        try {
            int ret = -123;
            ret = requestShieldInfo();
            System.out.println("requestShieldInfo() " + ret);
            
            ret = requestParamValueDef();
            System.out.println("requestParamValueDef() " + ret);

            requestParamValues();
            
           // When no firmware information is held, no version update is sent; otherwise its string
           // form becomes the version, with null as the second value.
           FirmwareInformation fwInfo = UsbComProtocol.getInstance().getFirmwareInfo();
            if (fwInfo != null) {
                updateFirmwareVersion(new FirmwareVersionInformation(fwInfo.toString(), null));
            }
         } catch (ProtocolException ex) {
             ApplicationLogger.getInstance().severe(ex.getMessage());
             Utils.showErrorMessageDialog(ex.getMessage());
             return false;
        }
            
        return true;
    }
}
