/*
 * Holds the license fields that Gson reads from a license file, mapping JSON keys to these field
 * names as written, for example "COMPANY" and "LICENSE". The signed key is checked against
 * getHashValues, so the field order there is part of the format.
 */
package com.zalrilio.tb.launcher;

public class License {

	// Parameters to be hashed
	private String COMPANY;
	private String NAME;
	private String MAIL;
	private String TOOL;
	private String ISSUEDATE;
	private String EXPIREDATE;

	// signed hash value (license key)
	private String LICENSE;

	public License(String company, String name, String mail, String tool, String issuedate, String expiredate) {
		this.COMPANY = company;
		this.NAME = name;
		this.MAIL = mail;
		this.TOOL = tool;
		this.ISSUEDATE = issuedate;
		this.EXPIREDATE = expiredate;
	}

	public void sign(String license) {
		this.LICENSE = license;

		System.out.println("Successfully signed");
	}

	public String getHashValues() {
		// Fields are joined with no separator in a fixed order, and reordering them would make
		// every existing key fail verification.
		return COMPANY + NAME + MAIL + TOOL + ISSUEDATE + EXPIREDATE;
	}

	void setNAME(String name) {
		NAME = name;

	}

	public String getNAME() {
		return NAME;
	}

	public String getLicense() {
		return LICENSE;
	}

	public String getCOMPANY() {
		return COMPANY;
	}

	public String getMAIL() {
		return MAIL;
	}

	public String getTOOL() {
		return TOOL;
	}

	public String getISSUEDATE() {
		return ISSUEDATE;
	}

	public String getEXPIREDATE() {
		return EXPIREDATE;
	}

}
