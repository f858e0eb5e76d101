/*
 * Vetoes an edit to an SWT Text field unless the resulting text is empty, is a lone minus sign, or
 * is a number within the configured limits widened by Constants.ROUNDING_THRESHOLD; the limits can
 * be replaced later through setLimits.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners;

import com.zalrilio.tb.tool.radargui.rcp.Constants;

import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.widgets.Text;

public class VerifySignedDoubleListener implements VerifyListener
{
    private double minimumValue;
    private double maximumValue;

    public VerifySignedDoubleListener(double min, double max)
    {
        minimumValue = min;
        maximumValue = max;
    }

    /**
     * Both bounds are read again on every keystroke, so new limits apply from the next edit.
     */
    public void setLimits(double min, double max)
    {
        minimumValue = min;
        maximumValue = max;
    }

    public void verifyText(VerifyEvent e)
    {
        String currentText = ((Text) e.widget).getText();
        String text = currentText.substring(0, e.start) + e.text
                + currentText.substring(e.end);

        boolean isFloat = true;

        try
        {
            double value = 0.0;

            // A single leading minus is removed before parsing, so a lone "-" becomes "", fails to
            // parse and is accepted by the empty check below; this lets the user start typing a
            // negative number, while "--5" skips this branch and fails to parse.
            if (text.startsWith("-") && !text.startsWith("--"))
            {
                text = text.substring(1);
                value = -Double.valueOf(text);
                // A value typed with a minus is compared only with the lower limit, and one
                // without a minus only with the upper limit.
                if (value < (minimumValue - Constants.ROUNDING_THRESHOLD))
                {
                    e.doit = false;
                }
            }
            else
            {
                value = Double.valueOf(text);
                if (value > maximumValue + Constants.ROUNDING_THRESHOLD)
                {
                    e.doit = false;
                }
            }
        }
        catch (NumberFormatException exception)
        {
            if (!text.equals(""))
            {
                isFloat = false;
            }
        }

        // e.doit is only ever set to false here, never back to true, so a veto made earlier for
        // the same event is kept.
        if (isFloat == false) {
            e.doit = false;
        }
    }
}
