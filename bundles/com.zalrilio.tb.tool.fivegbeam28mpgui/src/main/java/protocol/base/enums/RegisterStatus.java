/*
 * Lists two status registers and gives each a short display label through a static switch.
 */
package protocol.base.enums;

/**
 * @name       RegisterStatus
 * 
 * provides enumeration of available status registers.
 *
 */
public enum RegisterStatus {
    STATUS_REGISTER_STAT_REG,
    STATUS_REGISTER_PLL_ADC_STAT,
    ;
    
	/**
	 * The label drops the STATUS_REGISTER_ prefix; a null argument throws NullPointerException at
	 * the switch.
	 */
	public static String getString(RegisterStatus statReg)
	{
		String strCode;
		
		switch (statReg)
		{
			case STATUS_REGISTER_STAT_REG:
						strCode = "STAT_REG";
						break;
			case STATUS_REGISTER_PLL_ADC_STAT:
						strCode = "PLL_ADC_STAT";
						break;
			// Reached only by a constant that has no case above.
			default:
				strCode = "?";
		}

		return strCode;
	}
}
