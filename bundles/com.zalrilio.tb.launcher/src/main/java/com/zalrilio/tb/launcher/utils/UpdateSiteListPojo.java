/*
 * Plain holder for an update site's URL, display name and status flag, exposed as public fields.
 */
package com.zalrilio.tb.launcher.utils;

public class UpdateSiteListPojo {

	public String url;
	public String name;
	public boolean status;

	public UpdateSiteListPojo() {}

	public UpdateSiteListPojo(String url, String name, boolean status) {
		this.url = url;
		this.name = name;
		this.status = status;
	}
}
