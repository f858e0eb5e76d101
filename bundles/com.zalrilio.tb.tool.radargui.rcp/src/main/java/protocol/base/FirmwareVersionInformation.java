package protocol.base;

/**
 * This class contains information about the firmware and the relevant driver version for that firmware.
 */
public class FirmwareVersionInformation
{
	/**
	 * A string that contains the firmware information.
	 */
	public String firmwareInformation;
	/**
	 * Driver version relevant for this firmware.
	 */
	public DriverVersion driverVersion;
	
	/**
	 * This is the constructor that has both of the necessary information as an input.
	 * @param firmwareInformation A string that contains the firmware information.
	 * @param driverVersion Driver version relevant for this firmware.
	 */
	public FirmwareVersionInformation(String firmwareInformation,
										  DriverVersion driverVersion)
	{
		// Both references are stored as given, with no null check.
		this.firmwareInformation = firmwareInformation;
		this.driverVersion = driverVersion;
	}
};
