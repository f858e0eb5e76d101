/*
 * Declares callbacks receiving calibration data: ADC calibration as a raw float array and
 * algorithm calibration as an AlgoCalibration object, per handle and endpoint.
 */
package protocol.endpoint.callback;

import protocol.base.AlgoCalibration;

public interface ICalibrationEndpointCallback {

    void callbackAdcCalibrationData(int protocolHandle, int endpoint, float[] adcCalibrationData);

    void callbackAlgoCalibrationData(int protocolHandle, int endpoint, AlgoCalibration algoCalibrationData);
}
