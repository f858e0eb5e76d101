/*
 * Declares callbacks that deliver TJPU pulse parameter values and definitions, pulse results,
 * shield info, temperature, transmit power and raw data. Each payload is a dedicated object that
 * follows the protocol handle and endpoint.
 */
package protocol.endpoint.callback;

import protocol.base.TJFR.TJPU.TJPUPulseParaValueDef;
import protocol.base.TJFR.TJPU.TJPUPulseParaValues;
import protocol.base.TJFR.TJPU.TJPUPulseResult;
import protocol.base.TJFR.TJPU.TJPURawData;
import protocol.base.TJFR.TJPU.TJPUShieldInfo;
import protocol.base.TJFR.TJPU.TJPUTemperature;
import protocol.base.TJFR.TJPU.TJPUTxPower;

public interface ITJPUEndpointCallback {

    /**
     * Parameter values and their definition arrive through separate callbacks, so an implementer
     * may receive one without the other.
     */
    void callbackParaValues(int protocolHandle, int endpoint, TJPUPulseParaValues pulseParaValues);

    void callbackParaDef(int protocolHandle, int endpoint, TJPUPulseParaValueDef pulseParaDef);

    void callbackPulseResult(int protocolHandle, int endpoint, TJPUPulseResult pulseResult);

    void callbackShieldInfo(int protocolHandle, int endpoint, TJPUShieldInfo shieldInfo);

    /**
     * Unlike the paired int temperature callback in IBaseEndpointCallback, temperature here
     * arrives as a single TJPUTemperature object.
     */
    void callbackTemperature(int protocolHandle, int endpoint, TJPUTemperature temperatureInfo);

    void callbackTxPower(int protocolHandle, int endpoint, TJPUTxPower txPowerInfo);

    void callbackRawData(int protocolHandle, int endpoint, TJPURawData rawData);
}
