package com.zalrilio.tb.qrreader.model;

import java.util.Objects;

public class Link {
	
	private String name;
	
	private String url;

	/**
	 * Constructor.
	 * @param name - Name of the link
	 * @param url - link URL.
	 */
	public Link(final String name, final String url) {
		setName(name);
		setUrl(url);
	}

	/**
	 * @return the name
	 */
	public String getName() {
		return name;
	}

	/**
	 * @param name the name to set
	 */
	public void setName(final String name) {
		this.name = name;
	}

	/**
	 * @return the url
	 */
	public String getUrl() {
		return url;
	}

	/**
	 * @param url the url to set
	 */
	public void setUrl(final String url) {
		this.url = url;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	@Override
	public boolean equals(final Object obj) {
		// instanceof is false for null and for other types, so both compare unequal without a
		// cast.
		if (!(obj instanceof Link)) {
			return false;
		}

		Link otherLink = (Link) obj;
		if (Objects.equals(this.getName(), otherLink.getName()) && Objects.equals(this.getUrl(), otherLink.getUrl())) {
			return true;
		} else {
			return false;
		}

	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#hashCode()
	 */
	@Override
	public int hashCode() {
		int namehashCode = 0;
		// getNumericValue gives digits their value, letters 10 to 35 and other characters such as
		// '/' -1; e.g. "a1" sums to 10 + 1 = 11.
		for (char c : name.toCharArray()) {
			namehashCode += Character.getNumericValue(c);
		}

		int urlhashCode = 0;
		for (char c : url.toCharArray()) {
			urlhashCode += Character.getNumericValue(c);
		}

		// Built only from name and url, so Links equal under equals always get the same hash.
		return namehashCode * urlhashCode;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Object#toString()
	 */
	@Override
	public String toString() {
		return name + "[" + url + "]";
	}
}
