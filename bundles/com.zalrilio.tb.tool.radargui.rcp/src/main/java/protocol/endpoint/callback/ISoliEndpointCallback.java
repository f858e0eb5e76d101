/*
 * Declares the receiver methods for Soli endpoint reports: ADC sample rate and configuration, TX
 * mode, baseband, phase and baseband-test configurations.
 */
package protocol.endpoint.callback;

import protocol.base.soli.AdcSoliConfiguration;
import protocol.base.soli.BasebandConfiguration;
import protocol.base.soli.BasebandTestConfiguration;
import protocol.base.soli.PhaseConfiguration;

public interface ISoliEndpointCallback {
	public void callbackAdcSoliSamplerate(int protocolHandle, int endpoint, int adcSoliSamplerate);
	public void callbackAdcSoliConfiguration(int protocolHandle, int endpoint, AdcSoliConfiguration adcSoliConfiguration);
	public void callbackTxMode(int protocolHandle, int endpoint, int txMode);
	public void callbackBasebandConfiguration(int protocolHandle, int endpoint, BasebandConfiguration basebandConfiguration);
	public void callbackPhaseConfiguration(int protocolHandle, int endpoint, PhaseConfiguration phaseConfiguration);
	public void callbackBasebandTestConfiguration(int protocolHandle, int endpoint, BasebandTestConfiguration basebandTestConfiguration);
	/**
	 * Dumped registers arrive as a plain int array, one entry per register value.
	 */
	public void callbackDumpedRegisters(int protocolHandle, int endpoint, int[] registers);
}
