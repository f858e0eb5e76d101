/*
 * Adds a red warning label beside a register's checkbox, built in the overridden setCheckboxPart
 * right after the base checkbox part. A selection listener makes the label's visibility follow the
 * checkbox, and enableRegister can also force it. The full warning text lives only in the label's
 * tooltip, which is refreshed on each showWarningMessage call.
 */
package com.zalrilio.tb.tool.fivegevb.screens.register;

import com.zalrilio.tb.tool.fivegevb.utilities.Utils;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class WarningRegisterComponent extends RegisterComponent
{
    protected String warningMessage = "";
    protected Label warningLabel;

    public WarningRegisterComponent(Composite content, Register register, String warningMessage)
    {
        super(content, register);

        this.warningMessage = warningMessage;

        checkboxRegister.addSelectionListener(new SelectionListener()
        {
            @Override
            public void widgetSelected(SelectionEvent e)
            {
                showWarningMessage(checkboxRegister.getSelection());
            }

            @Override
            public void widgetDefaultSelected(SelectionEvent e)
            {

            }
        });
    }

    @Override
    protected int getCheckboxHorizontalSpan()
    {
        // Three columns for the checkbox part, so setCheckboxPart gives the warning label the rest
        // of four columns: 4 - 3 = 1.
        return 3;
    }

    @Override
    protected void setCheckboxPart(Composite parent, int wordWidth, String description)
    {
        super.setCheckboxPart(parent, wordWidth, description);

        warningLabel = new Label(parent, SWT.NONE);
        warningLabel.setText("Warning...");
        warningLabel.setForeground(Utils.RED);
        GridData checkboxRegisterGridData = new GridData();
        checkboxRegisterGridData.horizontalAlignment = GridData.FILL;
        checkboxRegisterGridData.horizontalSpan = 4 - getCheckboxHorizontalSpan();
        warningLabel.setLayoutData(checkboxRegisterGridData);

        // Sets the first visibility from the checkbox state at build time, so a checkbox that is
        // already selected shows the warning at once.
        showWarningMessage(checkboxRegister.getSelection());
    }

    protected void showWarningMessage(boolean enable)
    {
        warningLabel.setVisible(enable);
        // The tooltip is reset on every call, so it picks up whatever warningMessage holds at that
        // moment.
        warningLabel.setToolTipText(warningMessage);
    }

    @Override
    public void enableRegister(boolean enable)
    {
        super.enableRegister(enable);

        // Here visibility follows the enable argument rather than the checkbox selection, and it
        // holds until the next selection event.
        showWarningMessage(enable);
    }
}
