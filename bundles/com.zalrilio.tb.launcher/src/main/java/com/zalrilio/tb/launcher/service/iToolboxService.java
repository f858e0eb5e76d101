package com.zalrilio.tb.launcher.service;

import java.rmi.Remote;
import java.rmi.RemoteException;

public interface iToolboxService extends Remote {
	
	/**
	 * Performs the given action in the launcher.
	 * @param action - name of the action to perform
	 * @param featureId - target of the action
	 * @param args - further arguments of the action
	 */
	public void callService(String action, String featureId, String[] args) throws RemoteException;

	
}
