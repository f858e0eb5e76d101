package protocol.base.enums;

/**
 * Ordinals 0 and 1 match the register numbers noted beside each constant.
 */
public enum RegisterStatus {
    STATUS_REGISTER_STAT_REG,  //!< Status Register for the base board (0x00)
    STATUS_REGISTER_PLL_ADC_STAT  //!< Status Register for the other service board (e.g. PLL, ADC, etc..) (0x01)
    ;

	public static String getString(RegisterStatus statReg)
	{
		switch (statReg)
		{
			case STATUS_REGISTER_STAT_REG:
				return "STAT_REG";
			case STATUS_REGISTER_PLL_ADC_STAT:
				return "PLL_ADC_STAT";
			default:
				return "?";
		}
	}
}
