/*
 * Turns update-site strings into URIs, falling back to a local file path when the string is not an
 * absolute URI. It also strips one trailing slash from update-site URLs whose scheme is not file.
 */
package com.zalrilio.tb.utils;

import java.io.File;
import java.net.URI;
import java.net.URL;
import java.util.logging.Level;

public class Utils {
	private Utils() {}
	public static URI getUri(String updatesite) {
		URI uri=null;
		try {
			// An absolute URI returns directly. A relative one like sites/repo makes new URL
			// throw, and the catch resolves it as a file against the working directory, while
			// //host/x yields null.
			uri = new URI(updatesite);			
			if(uri.isAbsolute()){
				return uri;
			}else{
				URL url = new URL(updatesite);
				return url.toURI();
			}
		}  catch (Exception e) {			
			if(updatesite.startsWith("//")){
				LoggerUtils.getInstance().log(Level.INFO, "URI Error, URI start with //", e);
				uri=null;
			}else {
				File file =new File(updatesite);
				uri = getUri(file);
			}
		}
		return uri;
	}

	public static URI getUri(File file) {
		URI result =null;
		try {
			result= file.toURI();
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.INFO, "File URI Error", e);
		}	
		return result;
	}	

	public static String getUpdatedPath(String updateSiteURL){
		try {
			URI url = new URI(updateSiteURL);			
			if(!"file".equals(url.getScheme())){
				if (updateSiteURL.endsWith("/")){
					updateSiteURL=updateSiteURL.substring(0, updateSiteURL.length()-1);						
				}
			}
		} catch (Exception e) {
			LoggerUtils.getInstance().log(Level.INFO, "URI Error: ", e);
		}
		return updateSiteURL;
	}
}
