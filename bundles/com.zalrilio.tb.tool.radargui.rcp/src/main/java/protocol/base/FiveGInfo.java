/*
 * Groups software and FPGA versions with a checksum value.
 */
package protocol.base;

/**
 * 5GInfo
 */
public class FiveGInfo {
	public FiveGInfoVersion softwareVersion;
	public int checksum;
	public FiveGInfoVersion fpgaVersion;

}
