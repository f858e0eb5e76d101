/*
 * Declares callbacks through which an implementer receives BGT6X ADC, transmit, baseband and phase
 * settings plus register dumps. Each is keyed by protocol handle and endpoint so results from
 * different connections stay distinguishable.
 */
package protocol.endpoint.callback;

import protocol.base.BGT6X.AdcBGT6XConfiguration;
import protocol.base.BGT6X.BasebandConfiguration;
import protocol.base.BGT6X.BasebandTestConfiguration;
import protocol.base.BGT6X.PhaseConfiguration;

public interface IBGT6XEndpointCallback {

    void callbackAdcBGT6XSamplerate(int protocolHandle, int endpoint, int adcBGT6XSamplerate);

    void callbackAdcBGT6XConfiguration(int protocolHandle, int endpoint, AdcBGT6XConfiguration adcBGT6XConfiguration);

    /**
     * Transmit mode is passed as a raw int code, not a structured type.
     */
    void callbackTxMode(int protocolHandle, int endpoint, int txMode);

    void callbackBasebandConfiguration(int protocolHandle, int endpoint, BasebandConfiguration basebandConfiguration);

    void callbackPhaseConfiguration(int protocolHandle, int endpoint, PhaseConfiguration phaseConfiguration);

    void callbackBasebandTestConfiguration(int protocolHandle, int endpoint, BasebandTestConfiguration basebandTestConfiguration);

    /**
     * Register contents arrive as a bare int array, and its length is the only indication of how
     * many registers were dumped.
     */
    void callbackDumpedRegisters(int protocolHandle, int endpoint, int[] dumpedRegisters);
}
