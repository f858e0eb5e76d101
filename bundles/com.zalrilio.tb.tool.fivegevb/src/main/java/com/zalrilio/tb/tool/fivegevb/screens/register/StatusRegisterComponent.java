package com.zalrilio.tb.tool.fivegevb.screens.register;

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
	 * middleComposite exists only for registers drawn with mask bits. Otherwise it is null and
	 * the button keeps its current parent.
	 */
	public void setCommandButton(Button commandButton)
	{
		this.commandButton = commandButton;
		
		if (middleComposite != null)
		{
			commandButton.setParent(middleComposite);	
		}
	}
}
