// Stand-in for the JRE 8 internal com.sun.deploy.net.proxy (absent from Java 17): the members the launcher's ProxyModel calls.
// It loads the automatic proxy configuration script and evaluates FindProxyForURL with the Nashorn JavaScript engine
// (org.openjdk.nashorn, embedded in this bundle).
package com.sun.deploy.net.proxy;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.script.Invocable;
import javax.script.ScriptEngine;

import org.openjdk.nashorn.api.scripting.NashornScriptEngineFactory;

public class DummyAutoProxyHandler {

	/** The helper functions a proxy script may call. */
	private static final String PAC_FUNCTIONS = String.join("\n",
			"function isPlainHostName(h){return h.indexOf('.')<0;}",
			"function dnsDomainIs(h,d){return h.length>=d.length&&h.substring(h.length-d.length)==d;}",
			"function localHostOrDomainIs(h,hd){return h==hd||hd.lastIndexOf(h+'.',0)==0;}",
			"function dnsDomainLevels(h){return h.split('.').length-1;}",
			"function shExpMatch(s,p){return new RegExp('^'+p.replace(/[.+^${}()|[\\]\\\\]/g,'\\\\$&').replace(/\\*/g,'.*').replace(/\\?/g,'.')+'$').test(s);}",
			"function dnsResolve(h){return Packages.com.sun.deploy.net.proxy.DummyAutoProxyHandler.resolve(h);}",
			"function isResolvable(h){return dnsResolve(h)!=null;}",
			"function myIpAddress(){return Packages.com.sun.deploy.net.proxy.DummyAutoProxyHandler.resolve(null);}",
			"function isInNet(h,p,m){var a=dnsResolve(h);if(a==null)return false;var x=a.split('.'),y=p.split('.'),z=m.split('.');"
					+ "for(var i=0;i<4;i++){if((x[i]&z[i])!=(y[i]&z[i]))return false;}return true;}");

	private ScriptEngine engine;

	public void init(BrowserProxyInfo info) throws ProxyConfigException {
		engine = new NashornScriptEngineFactory().getScriptEngine(DummyAutoProxyHandler.class.getClassLoader());
		try (InputStream in = new URL(info.getAutoConfigURL()).openStream()) {
			engine.eval(PAC_FUNCTIONS);
			engine.eval(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (Exception e) {
			throw new ProxyConfigException("Unable to load " + info.getAutoConfigURL(), e);
		}
	}

	public ProxyInfo[] getProxyInfo(URL url) throws ProxyConfigException {
		String answer;
		try {
			answer = String.valueOf(((Invocable) engine).invokeFunction("FindProxyForURL", url.toString(), url.getHost()));
		} catch (Exception e) {
			throw new ProxyConfigException("FindProxyForURL failed", e);
		}
		List<ProxyInfo> result = new ArrayList<>();
		for (String entry : answer.split(";")) {
			String[] parts = entry.trim().split("\\s+");
			if (parts[0].equalsIgnoreCase("PROXY") && parts.length > 1) {
				String[] hostPort = parts[1].split(":");
				result.add(new ProxyInfo(hostPort[0], hostPort.length > 1 ? Integer.parseInt(hostPort[1]) : 80));
			} else if (parts[0].equalsIgnoreCase("DIRECT")) {
				result.add(new ProxyInfo(null, -1));
			}
		}
		return result.toArray(new ProxyInfo[0]);
	}

	/** The address of a host name, or of this machine for null; null when it does not resolve. */
	public static String resolve(String host) {
		try {
			return (host == null ? java.net.InetAddress.getLocalHost() : java.net.InetAddress.getByName(host)).getHostAddress();
		} catch (java.net.UnknownHostException e) {
			return null;
		}
	}
}
