/*
 * Origin of a data entry, each constant paired with a display label.
 */
package com.zalrilio.tb.qrreader.model;

public enum CODE_SOURCE {
	INTERNET("Server"), CACHE("Cache"), INCLUDED("Included"), CREATED("Created");

	private String name;

	private CODE_SOURCE(String name) {
		this.name = name;
	}
	
	public String getName() {
		return this.name;
	}
}
