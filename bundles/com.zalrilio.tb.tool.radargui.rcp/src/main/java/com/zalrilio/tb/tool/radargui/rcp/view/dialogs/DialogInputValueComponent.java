/*
 * Numeric input field for settings dialogs, built on InputValueComponent: it attaches the
 * inherited key and traverse listeners to its text field, marks itself as double-valued, and does
 * nothing on load or device change, so only the owning dialog sets its value.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs;

import com.zalrilio.tb.tool.radargui.rcp.view.common.InputValueComponent;

import org.eclipse.swt.widgets.Composite;

public class DialogInputValueComponent extends InputValueComponent
{
	/**
	 * Create a numeric input component for dialogs
	 * 
	 * @param parent
	 * @param labelTitle
	 * @param titleLabelWidth
	 * @param unitTitle
	 */
	public DialogInputValueComponent(Composite parent, String labelTitle, int titleLabelWidth, String unitTitle)
	{
		super(parent, labelTitle, unitTitle, false, titleLabelWidth, false, "", "");
		inputText.addKeyListener(backgroundColorer);
		inputText.addTraverseListener(tabSimulator);
		
		// This is set after the super call, so it overrides whatever the superclass constructor
		// chose.
		isDouble = true;
	}

	public DialogInputValueComponent(Composite parent, String labelTitle, String unitTitle)
	{
		this(parent, labelTitle, 140, unitTitle);
	}

	/**
	 * Left empty because the dialog fills the field itself, for example through setValue.
	 */
	@Override
	public void loadValue()
	{
		
	}

	@Override
	public void onDeviceChange()
	{
		
	}

	@Override
	public boolean isSupported()
	{
		return false;
	}
}
