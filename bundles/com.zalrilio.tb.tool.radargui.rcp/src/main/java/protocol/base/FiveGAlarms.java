package protocol.base;

/**
 * Most flags use 0 for ok and 1 for a fault. calProc is the other way round, with 1 meaning the
 * calibration procedure is on. txOutPower1 to txOutPower16 form a fixed set of sixteen.
 */
public class FiveGAlarms {

	public int calStatus;//      # bit field
	public int txOutPower;//  # calculated from txOutPower* values
	public int signalLevel;//  # 0: no signal, 1: can't lock to signal
	public int openCable;//    # 0: closed cable (antenna connected), 1: open cable (maybe some problem)
	public int refSyncSignal;//# 0: ok, 1: signal not found
	public int rfVcoLocking;//# 0: ok, 1: not locked
	public int overtemp;//     # 0: ok, 1: overtemp
	public int calProc;//      # 1: calibration procedure on, 0: off

	// booleans as integer 0 for false, 1 for true
	public int txOutPower1;
	public int txOutPower2;
	public int txOutPower3;
	public int txOutPower4;
	public int txOutPower5;
	public int txOutPower6;
	public int txOutPower7;
	public int txOutPower8;
	public int txOutPower9;
	public int txOutPower10;
	public int txOutPower11;
	public int txOutPower12;
	public int txOutPower13;
	public int txOutPower14;
	public int txOutPower15;
	public int txOutPower16;

	public int powerSupply;//  # 0: ok ,1: all power supply broke off

}
