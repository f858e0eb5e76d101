package com.zalrilio.tb.tool.radargui.rcp.logic;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Passcode {
	
	public static enum PasscodeState{
		NOT_ENTERED, // means nothing was entered 
		WRONG_PASSWORD,  // means that hash did not match, try again 
		DIALOG_ABORTED, // means that the dialog was cancelled
		PASSWORD_ACCEPTED;  // means the correct password was entered
	} 
	
	protected static String PASSWORD_HASH = "506d7f63141a0cccae6e83d88e366206";
	protected static PasscodeState passcodeState = PasscodeState.NOT_ENTERED;
	
	public static boolean isPasswordGood(String password){
		return isHashGood(password.getBytes());
	}
	
	protected static boolean isHashGood(byte[] pass){
		return getMdpHash(pass).equals(PASSWORD_HASH); 
	}

	// generation of hash
	public static String getMdpHash(byte[] input) {
	    try {
	        // getInstance() method is called with algorithm MD5
	        MessageDigest m = MessageDigest.getInstance("MD5");
	        m.update(input, 0, input.length);
	        return new BigInteger(1, m.digest()).toString(16);
	    } 
	    catch (NoSuchAlgorithmException e) {
	        e.printStackTrace();
	        return "";
	    }
	}
	
	public static PasscodeState getPasscodeState() { return passcodeState;}
	public static void setPasscodeState(PasscodeState state) {passcodeState = state;}
	public static void clearPasscoede() {passcodeState = PasscodeState.NOT_ENTERED;}	
	public static boolean isPasscodeAccepted() { 
		if (passcodeState == PasscodeState.PASSWORD_ACCEPTED) {
			return true;
		} 
		else {
			return false;
		}
	}
	
}
