package com.zalrilio.tb.tool.fivegbeam28mpgui.utilities;

/**
* The view is hexadecimal or decimal.
*
*/
public class Preferences {
	
	/** Is the view hexadecimal*/
	protected static boolean isHexadecimalView = true;
	
	/**
	 * Set whether the view is hexadecimal
	 * @param isHexView Whether the view is hexadecimal
	 */
	public static void setHexadecimalView(boolean isHexView) {
		// This is one static flag shared by every caller. It stays hexadecimal (true) until it is
		// set.
		isHexadecimalView = isHexView;
	}
	
	/**
	 * Is the view hexadecimal
	 * @return true if the view is hexadecimal
	 */
	public static boolean isHexadecimalView() {
		return isHexadecimalView;
	}
}
