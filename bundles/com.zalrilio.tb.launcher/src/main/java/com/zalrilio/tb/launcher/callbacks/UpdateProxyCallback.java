/*
 * Applies proxy settings sent from the browser page to the Eclipse proxy service and stores them
 * on LauncherPart. invoke turns the update-site path into a URI, and only when one results does it
 * pass the proxy arguments to setProxy. setProxy edits the HTTP and HTTPS entries and switches
 * manual proxying on or off. ValidateProxyCallback reads the model stored here, so it sees new
 * values only after this callback has run.
 */
package com.zalrilio.tb.launcher.callbacks;

import com.zalrilio.tb.launcher.Activator;
import com.zalrilio.tb.launcher.LauncherPart;
import com.zalrilio.tb.launcher.utils.ProxyModel;
import com.zalrilio.tb.utils.LoggerUtils;
import com.zalrilio.tb.utils.Utils;
import com.teamdev.jxbrowser.chromium.JSFunctionCallback;

import java.net.URI;
import java.util.logging.Level;

import javax.naming.InvalidNameException;

import org.eclipse.core.net.proxy.IProxyData;
import org.eclipse.core.net.proxy.IProxyService;
import org.eclipse.core.runtime.CoreException;
import org.osgi.framework.Bundle;
import org.osgi.framework.BundleContext;
import org.osgi.framework.ServiceReference;

public class UpdateProxyCallback implements JSFunctionCallback{

	private ProxyModel proxyModel;
	
	@Override
	public Object invoke(Object... params) {
		proxyModel = LauncherPart.getInstance().getProxyModel();
		// params[0] is the site path. params 1 to 7 are cast to String, except params[5], which is
		// cast to Boolean; a wrong type fails its cast inside the try, and that failure is logged
		// and gives null.
		String updatesitePath=((String) params[0]).trim();
		updatesitePath = Utils.getUpdatedPath(updatesitePath);
		
		URI uri = Utils.getUri(updatesitePath);

		if(uri!=null){
			try {
				setProxy(uri,(String)params[1],(String)params[2], (String)params[3], (String)params[4], (Boolean)params[5], (String)params[6], (String)params[7]);
			} catch (Exception e) {
				LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
				return null;
			}
		}
		
		// Null when the path yields no URI; in that case no proxy setting is changed.
		return uri;
	}

	//Set proxy for given uri.
	private void setProxy(URI uri, String isProxyEnabled, String autoDetectProxy, String host,String port,Boolean isAuthReq ,String username, String password) throws CoreException, InvalidNameException {

		Bundle bundle = Activator.getDefault().getBundle();
		BundleContext bc = bundle.getBundleContext();
		ServiceReference<?> serviceReference = bc.getServiceReference(IProxyService.class.getName());
		IProxyService service = (IProxyService) bc.getService(serviceReference);
		IProxyData[] proxyData = service.getProxyData();
		
		proxyModel = new ProxyModel(new String[]{isProxyEnabled,autoDetectProxy,host,port,String.valueOf(isAuthReq),username,password});

		for (IProxyData data : proxyData) {
			// Checking for HTTP nature of proxy
			if ("HTTP".equals(data.getType()) || "HTTPS".equals(data.getType())) {
				data.setHost(proxyModel.getHost());
				data.setPort(proxyModel.getPort());
				data.setUserid(proxyModel.getUsername());
				data.setPassword(proxyModel.getPassword());												
			}
		}

		if (!uri.getScheme().equalsIgnoreCase("file"))
			service.select(uri);
		
		// Boolean.valueOf is true only for "true" in any case, so any other flag, null included,
		// takes the else branch, where the edited entries never reach setProxyData.
		if(Boolean.valueOf(isProxyEnabled)) {				
			service.setProxiesEnabled(true);
			service.setProxyData(proxyData);
			service.setSystemProxiesEnabled(false);				
		}else {
			service.setProxiesEnabled(false);
			service.setSystemProxiesEnabled(false);				
		}
		// Stored even when proxying is off, so readers can see the flag and skip the proxy.
		LauncherPart.getInstance().setProxyModel(proxyModel);
	} 
}
