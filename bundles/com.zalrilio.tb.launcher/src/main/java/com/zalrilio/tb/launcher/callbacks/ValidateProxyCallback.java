/*
 * Checks from the browser page whether the saved proxy lets a HEAD request reach the update site.
 * It reads the ProxyModel on LauncherPart, builds an Apache HttpClient with the proxy's
 * credentials, and sends the request through the proxy with a two-second connect timeout. A 407
 * status alerts the user and gives false, and any other exception opens the network error dialog
 * and gives false. Every other outcome gives true.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.installer.Messages;
import com.zalrilio.tb.installer.util.ValidationUtils;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;

import java.util.List;
import java.util.logging.Level;

import org.apache.http.Header;
import org.apache.http.HttpHost;
import org.apache.http.HttpStatus;
import org.apache.http.auth.AuthScope;
import org.apache.http.auth.UsernamePasswordCredentials;
import org.apache.http.client.CredentialsProvider;
import org.apache.http.client.config.RequestConfig;
import org.apache.http.client.methods.CloseableHttpResponse;
import org.apache.http.client.methods.HttpHead;
import org.apache.http.impl.client.BasicCredentialsProvider;
import org.apache.http.impl.client.CloseableHttpClient;
import org.apache.http.impl.client.HttpClients;
import org.apache.http.message.BasicHeader;

public class ValidateProxyCallback implements JSFunctionCallback {

	@Override
	public Object invoke(Object... arguments) {

		ProxyModel proxyModel = LauncherPart.getInstance().getProxyModel();

		if(proxyModel!=null){
			
			if(!proxyModel.isProxyEnabled())
				return true;

			String host = proxyModel.getHost();
			Integer port = proxyModel.getPort();
			String username = proxyModel.getUsername();
			String password =  proxyModel.getPassword();
			String repopath = (String)arguments[0];
			
			repopath = repopath.trim();
			// With no host or port there is nothing to test, so the method falls through to true.
			if (host!=null && port!=null) {
				CredentialsProvider credsProvider = new BasicCredentialsProvider();
				// The credentials are scoped to the proxy's own host and port.
				credsProvider.setCredentials(new AuthScope(host, port),
						new UsernamePasswordCredentials(username, password));
				
				List<Header> headers = new ArrayList<>();
				headers.add(new BasicHeader("Content-Type", "application/json"));
				
				CloseableHttpClient httpclient = HttpClients.custom()
						.setDefaultCredentialsProvider(credsProvider)
						.setDefaultHeaders(headers)
						.build();
				try {
					//Assuming repo path is a valid URL
					URL url = new URL(repopath);
					String protocol = url.getProtocol();
					// This matches both http and https; a file or jar site returns true without a
					// request.
					if(!protocol.contains("http"))
						return true;
					
					// url.getPort() is -1 when the URL has no port, and HttpHost then takes the
					// scheme's default, for example 443 for https.
					HttpHost target = new HttpHost(url.getHost(), url.getPort(), protocol);
					HttpHost proxy = new HttpHost(host, port);
					RequestConfig config = RequestConfig.custom()
							.setProxy(proxy)
							.setConnectTimeout(2000)
							.build();
					CloseableHttpResponse response = null;
					// Only the path is sent, so any query string in the repo URL is left out of
					// the request.
					HttpHead httpHead = new HttpHead(url.getPath());
					httpHead.setConfig(config);
					response = httpclient.execute(target, httpHead);
					
					int responseCode = response.getStatusLine().getStatusCode();
					if (responseCode == HttpStatus.SC_PROXY_AUTHENTICATION_REQUIRED) {
						ValidationUtils.getBrowser().executeJavaScript("alertUser('"+Messages.PROXY_AUTHENTICATION+"','"+Messages.PROXY_AUTHENTICATION_MESSAGE+"')");
						return false;
					}else {
						return true;
					}
				} catch (Exception e) {
					// A repo path whose scheme URL does not recognise is accepted here rather than
					// reported.
					if(e.getMessage().contains("unknown protocol")) {
						return true;
					}
					ValidationUtils.getBrowser().executeJavaScript("window.networkErrorDialog()");
					LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage());
					return false;
				}finally {
					try {
						// This runs on every return from the try, the early ones included.
						httpclient.close();
					} catch (IOException e) {
						LoggerUtils.getInstance().log(Level.SEVERE, e.getMessage());
					}
				}
			}

		}

		return true;
	}
}
