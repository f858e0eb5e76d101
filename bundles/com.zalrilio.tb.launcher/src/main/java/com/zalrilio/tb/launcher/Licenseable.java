/*
 * Lets an application name its license file and report whether its license is valid.
 */
package com.zalrilio.tb.launcher;

public interface Licenseable {

	public String getLicenseToolName();
	public boolean isLicenseValid();

}
