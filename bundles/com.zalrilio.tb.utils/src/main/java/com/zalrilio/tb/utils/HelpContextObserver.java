package com.zalrilio.tb.utils;

/**
 * Called once for each setContext call, in registration order.
 */
public interface HelpContextObserver {
	/**
	 * @param helpContext help context to set
	 */
	public void setHelpContext(String helpContext);
}
