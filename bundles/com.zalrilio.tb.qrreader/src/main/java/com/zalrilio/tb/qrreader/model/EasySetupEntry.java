/*
 * Copies a data entry and replaces each null or "N/A" field with a default, and a negative scan
 * count with 0, so later code can use the values without null checks. getQrCodeId reformats the
 * stored id as a zero-padded eight-digit number.
 */
package com.zalrilio.tb.qrreader.model;

public class EasySetupEntry extends DataEntry {

	public EasySetupEntry(CODE_SOURCE source) {
		// The blank entry has only a source, so every default below applies and the id becomes
		// "-1".
		this(new DataEntry(null, null, null, null, null, null, false, source));
	}

	public EasySetupEntry(DataEntry entry) {
		super(entry.getQrCodeId(), entry.getName(), entry.getDescription(), entry.getPicturePath(),
				entry.getWebsite(), entry.getNeededToolsId(), entry.getStartTool(), entry.getOtherLinks(), entry.getDataSheet(),
				entry.getScanCounter(), entry.isEntryActive(), entry.getSource());

		// the raw id is checked, since the overridden getter parses it
		if (super.getQrCodeId() == null) {
			this.setQrCodeId("-1");
		}
		if (this.getName() == null) {
			this.setName("Unnamed");
		}
		if (this.getDescription() == null) {
			this.setDescription("No description available");
		}
		// "N/A" is treated the same as a missing picture.
		if (this.getPicturePath() == null || "N/A".equals(this.getPicturePath())) {
			this.setPicturePath("https://www.logos.example/design/images/logo_header.png");
		}
		if (this.getWebsite() == null || "N/A".equals(this.getWebsite())) {
			this.setWebsite("https://www.contoso.example/404");
		}
		if (this.getNeededToolsId() == null) {
			this.setNeededToolsId(new String[0]);
		}
		if (this.getStartTool() == null) {
			this.setStartTool("");
		}
		if (this.getOtherLinks() == null) {
			this.setOtherLinks(new Link[0]);
		}		
		if (this.getDataSheet() == null) {
			this.setDataSheet("");
		}
		// Negative counts are clamped to 0; positive ones are kept.
		if (this.getScanCounter() < 0) {
			this.setScanCounter(0);
		}
	}
	
	@Override
	public String getQrCodeId() {
		// "42" gives "00000042" and "-1" gives "-0000001". An empty or non-numeric id throws
		// NumberFormatException.
		return String.format("%08d",Integer.parseInt(super.getQrCodeId()));
	}
}
