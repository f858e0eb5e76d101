package com.zalrilio.tb.utils;

/**
 * Observer pattern interface
 *
 */
interface WindowSubject {
	/**
	 * @param observer observed
	 */
	public void registerObserver(WindowObserver observer);

	/**
	 * @param observer observer
	 */
	public void removeObserver(WindowObserver observer);

	/**
	 * notify observers
	 */
	public void notifyObservers();
	
	/**
	 * clear caches
	 */
	public void notifyClearCache();
	
}
