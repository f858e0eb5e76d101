/*
 * Stores a help context string and hands it to every registered HelpContextObserver, in
 * registration order, each time setContext is called.
 */
package com.zalrilio.tb.utils;

import java.util.ArrayList;

public class HelpContextListenerClass implements HelpContextSubject {
	private ArrayList<HelpContextObserver> observers;
	/**
	 * Starts as null, so calling notifyObservers before any setContext passes null to each
	 * observer.
	 */
	private String context;

	public HelpContextListenerClass() {
		observers = new ArrayList<HelpContextObserver>();
	}

	public void setContext(String context) {
		this.context = context;
		notifyObservers();
	}

	@Override
	public void notifyObservers() {
		for (HelpContextObserver observer : observers) {
			observer.setHelpContext(context);
		}
	}

	@Override
	public void registerObserver(HelpContextObserver observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(HelpContextObserver observer) {
		observers.remove(observer);
	}

	public boolean hasObservers() {
		if (observers.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
}
