// Stand-in for the JRE 8 internal com.sun.deploy.net.proxy (absent from Java 17): the members the launcher's ProxyModel calls.
package com.sun.deploy.net.proxy;

/** One answer of a proxy script: a proxy host and port, or a direct connection (no host). */
public class ProxyInfo {

	private final String proxy;
	private final int port;

	public ProxyInfo(String proxy, int port) {
		this.proxy = proxy;
		this.port = port;
	}

	public String getProxy() {
		return proxy;
	}

	public int getPort() {
		return port;
	}

	public boolean isProxyUsed() {
		return proxy != null;
	}
}
