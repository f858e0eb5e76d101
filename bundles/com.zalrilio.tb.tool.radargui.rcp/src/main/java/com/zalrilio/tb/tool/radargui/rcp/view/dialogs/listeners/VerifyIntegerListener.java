/*
 * Verify listener for an SWT Text that accepts an edit only when the resulting text is empty or an
 * integer from 0 up to the maximum.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class VerifyIntegerListener implements VerifyListener
{
	private int minimumValue;
	private int maximumValue;
	
	public VerifyIntegerListener(int min, int max)
	{
		this.minimumValue = min;
		this.maximumValue = max;
	}
	
	@Override
	public void verifyText(VerifyEvent e) 
	{
		boolean isCorrect = true;
		String currentText = ((Text) e.widget).getText();
		
		// Builds the text as it would read after the edit. With "12", start and end at 2 and "5"
		// inserted, the result is "125", which is rejected when the maximum is 100.
		String text = currentText.substring(0, e.start) + e.text + currentText.substring(e.end);

		try {
			int value = Integer.valueOf(text);
			if (value < 0 || value > maximumValue)
			{
				isCorrect = false;
			}
		}
		catch (NumberFormatException exc)
		{
			if (!text.equals(""))
				isCorrect = false;
		}
		
		e.doit = isCorrect;
	}

}
