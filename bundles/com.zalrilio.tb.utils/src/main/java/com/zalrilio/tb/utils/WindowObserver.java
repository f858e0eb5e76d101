package com.zalrilio.tb.utils;

import java.util.List;

/**
 * Called synchronously by WindowListenerClass, in registration order.
 */
public interface WindowObserver {
	/**
	 * list 
	 */
	public void windowsToClose(List<String> windowList);
	
	/**
	 * Browser Reload 
	 */
	public void browserReload();
	
	/**
	 * Clear Cache 
	 */
	public void clearCache();
	
	/**
	 * close current view browser
	 */
	public void closeViewAndRemoveFromWS();
}
