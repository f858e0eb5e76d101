package com.zalrilio.tb.tool.fivegbeam28mpgui.screens.register;

import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;

public class StatusRegisterComponent extends RegisterComponent
{
	protected Button commandButton = null;
	
	public StatusRegisterComponent(Composite content, Register register)
	{
		super(content, register);
	}
	
	/**
	 * middleComposite exists only for registers drawn with mask bits. Otherwise it is null when
	 * the button is moved.
	 */
	public void setCommandButton(Button commandButton)
	{
		this.commandButton = commandButton;
		
		commandButton.setParent(middleComposite);	
	}
}
