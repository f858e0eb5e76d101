/*
 * Broadcasts window-close lists and browser reload, view-close and cache-clear requests to
 * registered WindowObserver instances, calling each observer synchronously in registration order.
 */
package com.zalrilio.tb.utils;

import java.util.ArrayList;

public class WindowListenerClass implements WindowSubject {
	private ArrayList<WindowObserver> observers;
	private ArrayList<String> windowList;

	public WindowListenerClass() {
		observers = new ArrayList<>();
		windowList = new ArrayList<>();
	}

	public void addList(ArrayList<String> windowList) {
		cleanList();
		// The incoming list is copied into this object's own list after that list is cleared, so
		// passing the same list here leaves it empty.
		this.windowList.addAll(windowList);
		notifyObservers();
	}
	
	public void reloadBrowser() {
		notifyReloadObservers();
	}
	
	public void closeViewAndRemoveFromWS() {
		notifyCloseViewObservers();
	}

	public void cleanList() {
		windowList.clear();
	}

	@Override
	public void registerObserver(WindowObserver observer) {
		observers.add(observer);
	}

	@Override
	public void removeObserver(WindowObserver observer) {
		observers.remove(observer);
	}

	@Override
	public void notifyObservers() {
		for (WindowObserver ob : observers) {
			// Observers get the internal list itself, not a copy, so a later addList or cleanList
			// changes what they hold.
			ob.windowsToClose(windowList);
		}
	}
	
	public void notifyReloadObservers() {
		for (WindowObserver ob : observers) {
			ob.browserReload();
		}
	}
	
	public void notifyCloseViewObservers() {
		for (WindowObserver ob : observers) {
			ob.closeViewAndRemoveFromWS();
		}
	}

	@Override
	public void notifyClearCache() {
		for(WindowObserver ob : observers) {
			ob.clearCache();
		}
	}
}
