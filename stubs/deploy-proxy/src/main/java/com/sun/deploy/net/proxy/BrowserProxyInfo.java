// Stand-in for the JRE 8 internal com.sun.deploy.net.proxy (absent from Java 17): the members the launcher's ProxyModel calls.
package com.sun.deploy.net.proxy;

/** The system's proxy settings: the type (2 = automatic configuration script) and the script's URL. */
public class BrowserProxyInfo {

	private int type;
	private String autoConfigURL;

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public String getAutoConfigURL() {
		return autoConfigURL;
	}

	public void setAutoConfigURL(String autoConfigURL) {
		this.autoConfigURL = autoConfigURL;
	}
}
