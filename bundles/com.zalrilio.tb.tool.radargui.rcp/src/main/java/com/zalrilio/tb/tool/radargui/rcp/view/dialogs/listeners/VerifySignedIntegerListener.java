/*
 * Vetoes an edit to an SWT Text field unless the resulting text is empty, is a lone "-", or is an
 * integer that a leading minus keeps at or above the minimum and that otherwise stays at or below
 * the maximum.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class VerifySignedIntegerListener implements VerifyListener
{
    private int minimumValue;
    private int maximumValue;

    public VerifySignedIntegerListener(int min, int max)
    {
        minimumValue = min;
        maximumValue = max;
    }

    public void verifyText(VerifyEvent e)
    {
        String currentText = ((Text) e.widget).getText();
        String text = currentText.substring(0, e.start) + e.text
                + currentText.substring(e.end);

        try
        {
            // Stripping a single minus first turns a lone "-" into "", which fails to parse but
            // passes the empty check, so a negative number can be started.
            if (text.startsWith("-") && !text.startsWith("--"))
            {
                text = text.substring(1);
                int value = -Integer.valueOf(text);
                if (value < minimumValue)
                {
                    e.doit = false;
                }
            }
            else
            {
                int value = Integer.valueOf(text);
                if (value > maximumValue)
                {
                    e.doit = false;
                }
            }
        }
        catch (NumberFormatException exception)
        {
            // Text that is not an integer is rejected, and so is a number too large for int, such
            // as "99999999999", because Integer.valueOf throws on it.
            if (!text.equals(""))
            {
                e.doit = false;
            }
        }
    }
}
