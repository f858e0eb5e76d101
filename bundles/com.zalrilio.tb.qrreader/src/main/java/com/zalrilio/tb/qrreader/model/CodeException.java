/*
 * Checked exception for rejected codes; the no-argument form uses a default message.
 */
package com.zalrilio.tb.qrreader.model;

public class CodeException extends Exception{
	private static final long serialVersionUID = 1L;

	public CodeException(){
		super("Invalid Code");  
	}
	
	public CodeException(String s){
		super(s);  
	}
}
