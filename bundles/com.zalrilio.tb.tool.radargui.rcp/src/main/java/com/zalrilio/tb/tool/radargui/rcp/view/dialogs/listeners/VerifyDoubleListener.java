/*
 * Vetoes an edit to an SWT Text field unless the text it would produce parses as a double within
 * the inclusive range given to the constructor, or is empty.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class VerifyDoubleListener implements VerifyListener
{
    private double minimumValue;
    private double maximumValue;

    public VerifyDoubleListener(double min, double max)
    {
        minimumValue = min;
        maximumValue = max;
    }

    public void verifyText(VerifyEvent e)
    {
        String currentText = ((Text) e.widget).getText();
        // Rebuilds the text as it would read after the edit by replacing the characters from
        // e.start to e.end with e.text; for example, typing "5" at position 1 of "12" gives "152".
        String text = currentText.substring(0, e.start) + e.text
                + currentText.substring(e.end);

        boolean isCorrect = true;
        try
        {
            double value = Double.parseDouble(text);

            if (value < minimumValue || value > maximumValue)
            {
                isCorrect = false;
            }
        }
        catch (NumberFormatException exception)
        {
            // An empty result is let through so the user can clear the field.
            if(!text.equals("")){
                isCorrect = false;
            }
        }

        e.doit = isCorrect;        
    }
}
