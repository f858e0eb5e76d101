package com.zalrilio.tb.qrreader.pojo;

/**
 * POJO holding a version string.
 */
public class VersionPojo {
	
	/**
	 * Holds version string.
	 */
	public String version;

	/**
	 * Constructor.
	 * @param version Version to handle.
	 */
	public VersionPojo(final String version) {
		// The version string is kept unchanged; null is accepted.
		this.version = version;
	}
}
