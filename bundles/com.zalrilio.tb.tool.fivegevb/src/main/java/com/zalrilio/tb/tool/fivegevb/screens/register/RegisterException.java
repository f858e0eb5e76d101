/*
 * Checked exception with a message, declared by RegisterComponent.updateRegister.
 */
package com.zalrilio.tb.tool.fivegevb.screens.register;

public class RegisterException extends Exception{

	private static final long serialVersionUID = 6551255583802914320L;
	
	public RegisterException(String message) {
		super(message);
	}

}
