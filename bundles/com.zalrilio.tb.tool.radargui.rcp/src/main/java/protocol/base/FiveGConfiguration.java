package protocol.base;

/**
 * 5GConfiguration
 * 
 */
public class FiveGConfiguration {
	/**
	 * Kept in a signed int, so unsigned values above 2147483647 read as negative numbers in Java.
	 */
	public int rfCenterFrequency;// 'ui32'
	public  int txStatus;// [0,1] 0 = off, 1 = on
	public  int txPowerControl; // [0,7] # set all four PGAs / PHAS together
	public  int calTxPower;// [0,1]

	// regulator PGAs for TX
	public  int manPga5Tx;// [0,1]
	public  int manPga1Tx;// [0,1]

	// regulators for RX
	public  int rxGainControl;// [0,1] 0 = manual, 1 = automatic
	public  int manPga5Rx;// [0,1] # A (0.25 to 4x)
	public  int manPga2Rx;// [0,1] # B (1 to 16x)
	public  int manVgaBbRx;// [00h,3Fh] # baseband amplifier

	// switches and multiplexer
	public  int refSyncSrc;// [0,1] 0 = internal, 1 = external
	//todo: local enum 
	public  int tddSwitch;// [0,1,2]  # 0 = off, 1 = self-switching (TX or SYNC on),2 = ext. TDD

	public  int beamSteeringCtrl;// [0,1] 0 = manual, 1 = automatic (selected by TDDSwitch-mode) # if automatic values below aren’t used

	// auto mode only
	public  int windowing;// [0,2] 0 = rectangular, 1 = Hann(standard), 2 = Hamming

	// only with "automatic", ignored otherwise
	public  int verticalAngle;// [-30,30] in degree from boresight
	public  int horizontalAngle;// [-30,30] in degree from boresight
	/**
	 * None of the ranges noted on these fields is checked here. dacI and dacQ must be kept within
	 * 0 to 2200 by whoever sets them.
	 */
	public  int dacI;// [0,2200] DAC value for the controlled amplifier at the QMA6BB
	public  int dacQ;// [0,2200] DAC value for the controlled amplifier at the QMA6BB
}
