package com.zalrilio.tb.qrreader.model;

/**
 * A scanned code split into a URL prefix and an endcode. print() joins them back together.
 */
public class Code {
	/** 8-15 alphanumeric */
	private String endcode;

	/**
	 * Prefix of the code
	 */
	private String prefix;
	
	/**
	 * The following prefixes are deprecated, but may still be scanned.
	 */
	private static final String PREFIX_OLD1 = "http://contoso.example/deneon/qrcode_";
	private static final String PREFIX_OLD2 = "http://www.contoso.example/deneon/qrcode_";
	private static final String PREFIX_OLD3 = "http://contoso.example/deneon/qrcode?";
	private static final String PREFIX_OLD4 = "http://www.contoso.example/deneon/qrcode?";
	
	/**
	 * The default Prefix
	 */
	private static final String DEFAULT_PREFIX = "http://www.contoso.example/toolbox/qrcode?";
	
	/**
	 * Valid Codes can have the Default Prefix or an older one, but no other one
	 * INVALID is returned if the prefix is bad or the endcode
	 */
	public enum CODE_VALIDITY {
		INVALID,
		OLD,
		OK
	};

	/**
	 * Older prefixes that are still accepted
	 * Does not include default Prefix
	 */
	private static final String[] OLD_PREFIXES = {
		PREFIX_OLD1,
		PREFIX_OLD2,
		PREFIX_OLD3,
		PREFIX_OLD4
	};
	
	
	/**
	 * Connect received string to mapping Endcode and prefix Gets prefix and
	 * endcode
	 * 
	 * @param receivedDataString
	 *            as received by scanner
	 * @param addMissingPrefix
	 *            if true, a bare endcode gets the default prefix; otherwise an error is thrown
	 * @throws CodeException
	 */
	public Code(String receivedDataString, boolean addMissingPrefix) throws CodeException {
		// Whole string, 8 to 15 ASCII letters or digits.
		String matchQRCode = "(^([a-zA-Z0-9]){8,15}$)";		// regex that recognizes a QR Code
		// http or https URL ending in '?' or '_', which is the separator put back below.
		String matchURLWithoutQRCode = "(^(https?|http)://[-a-zA-Z0-9+&@#/%?=~_|!:,.;]*[?_]$)";
		String[] receivedData = null;

		//if the receivedString only contains the needed features of a QRCode.
		if (receivedDataString.matches(matchQRCode)) {
			if (addMissingPrefix == false) {
				throw new CodeException("Prefix missing");
			}
			
			// Prefix is set to default
			this.prefix = getDefaultPrefix();
			this.endcode = pad(receivedDataString);
					
		}else{
			boolean quetionFlag = false;
			boolean underscoreFlag = false;
			// '?' is checked before '_', so a string containing both is split at '?'. Only the
			// first two pieces are used.
			if(receivedDataString.contains("?")){
				receivedData = receivedDataString.split("\\?");	//regex for splitting a string containing ?
				quetionFlag = true;
			}else if(receivedDataString.contains("_")){
				receivedData = receivedDataString.split("\\_");
				underscoreFlag = true;
			}else{
				throw new CodeException("Invalid QR: " + receivedDataString);	
			}
			//if the receivedString gets split in an URL and a code (contains ? or _)
			if (receivedData != null) {
				// split drops trailing empty strings, so a URL that ends with the separator and
				// has no code is rejected here.
				if (receivedData.length < 2) {
					throw new CodeException("Invalid QR: " + receivedDataString);
				}
				String tempDataURLWithoutQRCode = receivedData[0];
				String tempDataQRCode = receivedData[1];
				
				// Re-append the separator so the prefix compares against the known prefixes, which
				// all end in '?' or '_'.
				if(quetionFlag){
					tempDataURLWithoutQRCode += "?";
				}
				if(underscoreFlag){
					tempDataURLWithoutQRCode += "_";
				}
				
				if(tempDataQRCode.matches(matchQRCode)){
					this.endcode = pad(tempDataQRCode);
					this.prefix =tempDataURLWithoutQRCode;
					if (prefix.matches(matchURLWithoutQRCode)) {
						if(prefix.equalsIgnoreCase(DEFAULT_PREFIX)){
							//OK with this
						} else {
							// check if prefix is known
							for (String pre : OLD_PREFIXES) {
								if(tempDataURLWithoutQRCode.equalsIgnoreCase(pre)){
									// Prefix and endcode are already set, so returning early
									// leaves a complete code.
									return;
								}
							}
							throw new CodeException("Invalid QR: " + receivedDataString);
						}
					}else{
						throw new CodeException("Invalid QR: " + receivedDataString);
					}
				}else{
					throw new CodeException("Invalid code: " + receivedDataString);
				}
			}
		}
	}

	/**
	 * Nothing is validated here; call isValid() to check.
	 */
	public Code(String prefix, String endcode) {
		this.prefix = prefix;
		this.endcode = pad(endcode);
	}

	/**
	 * Create a Code with the default Prefix
	 * If the Endcode is shorter then 8 chars, it is padded with 0s 
	 *   
	 * @param endcode
	 */
	public Code(String endcode) {
		this.prefix = getDefaultPrefix();
		this.endcode = pad(endcode);
	}
	
	/**
	 * Create a Code
	 * using the Int as an Endcode (the endcode will be padded with 0s)
	 @param endcode
	 */
	public Code(Integer endcode) {
		this.prefix = getDefaultPrefix();
		// A null Integer throws on unboxing. Example: 42 becomes "00000042".
		this.endcode = pad(Integer.toString(endcode));
	}

	/**
	 * Return string in 8 digit format
	 * @param endCodeParam
	 * @return
	 */
	public static String pad(String endCodeParam) {
		if (endCodeParam.length() < 8) {
			return String.format("%1$8s", endCodeParam).replace(' ', '0');
		} else {
			return endCodeParam;
		}
	}
	
	/**
	 * Check if Code is correct. Prefix and End-Code are checked
	 * 
	 * @return
	 */
	public CODE_VALIDITY isValid() {
		// The endcode is checked first. Only a valid endcode gets OK or OLD, depending on its
		// prefix.
		if (isValidEndCode()) {
			return isValidPrefix(getPrefix());
		} else {
			return CODE_VALIDITY.INVALID;
		}
	}

	/**
	 * Static Class Function
	 * Check if a String is a valid endcode
	 * 
	 * @param endCodeParam
	 * @return
	 */
	private static boolean isValidEndCode(String endCodeParam) {
		return endCodeParam.matches("(^([a-zA-Z0-9]){8,15}$)");
	}
	
	/**
	 * Check only if Endcode is valid
	 * @return
	 */
	public boolean isValidEndCode() {
		return isValidEndCode(getEndcode());
	}

	/**
	 * Static Class Function
	 * Checks if Prefix is valid
	 * 
	 * @param prefixParam
	 * @return
	 */
	private static CODE_VALIDITY isValidPrefix(String prefixParam) {
		// Prefixes are compared case-insensitively.
		if (prefixParam.equalsIgnoreCase(getDefaultPrefix())) {
			return CODE_VALIDITY.OK;
		}

		for (String p : OLD_PREFIXES) {
			if (prefixParam.equalsIgnoreCase(p)) {
				return CODE_VALIDITY.OLD; 
			}
		}
		return CODE_VALIDITY.INVALID;
	}

	public String getEndcode() {
		return this.endcode;
	}

	public String getPrefix() {
		return this.prefix;
	}
	
	public static String getDefaultPrefix() { 
		return DEFAULT_PREFIX;
	}

	@Override
	public String toString() {
		return "QRCode: " + getEndcode() + " : " + isValid();
	}
	
	public String print() {
		return getPrefix() + getEndcode();
	}
}
