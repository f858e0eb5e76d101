// Stand-in for the JRE 8 internal com.sun.deploy.net.proxy (absent from Java 17): the members the launcher's ProxyModel calls.
package com.sun.deploy.net.proxy;

public class ProxyConfigException extends Exception {

	private static final long serialVersionUID = 1L;

	public ProxyConfigException(String message) {
		super(message);
	}

	public ProxyConfigException(String message, Throwable cause) {
		super(message, cause);
	}
}
