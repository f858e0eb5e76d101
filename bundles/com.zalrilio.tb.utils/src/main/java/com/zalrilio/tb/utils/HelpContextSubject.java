package com.zalrilio.tb.utils;

/**
 * Observer pattern interface
 *
 */
interface HelpContextSubject {
	/**
	 * @param observer observed
	 */
	public void registerObserver(HelpContextObserver observer);

	/**
	 * @param observer observer
	 */
	public void removeObserver(HelpContextObserver observer);

	/**
	 * notify observers
	 */
	public void notifyObservers();
}
