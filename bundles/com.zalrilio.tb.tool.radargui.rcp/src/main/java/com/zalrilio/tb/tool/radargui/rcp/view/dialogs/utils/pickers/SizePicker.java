package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.TargetMarkerType;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.listeners.VerifyIntegerListener;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

/**
 * Labeled integer field placed in its own two-column container, with input checked by a
 * VerifyIntegerListener built with 20 and 100.
 */
public class SizePicker extends Picker
{

    protected Text text;

    SelectionAdapter adapter = new SelectionAdapter()
    {

        public void widgetSelected(SelectionEvent e)
        {

        }
    };

    public SizePicker(Composite parent, String label, int style)
    {

        super(parent);
        Composite container = new Composite(parent, SWT.NONE);
        GridLayout gl_container = new GridLayout(2, false);
        // No vertical margin, so the picker adds no padding above or below its row.
        gl_container.marginHeight = 0;
        container.setLayout(gl_container);
        // This GridData is set on the container and also passed to the text field helper.
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, true);
        container.setLayoutData(gridData);

        text = DialogUtils.addLabeledTextField(container, label, style, "", SWT.BORDER, gridData, new VerifyIntegerListener(20, 100));
    }

    /**
     * A size picker has only its text field to enable.
     */
    @Override
    public void enable(boolean enable)
    {
        text.setEnabled(enable);
    }

    public TargetMarkerType getType()
    {

        // A size picker creates no combo, so it picks no marker type and returns null. Where a
        // combo exists, its entries must follow the declaration order of TargetMarkerType, and an
        // entry must be selected.
        if (combo == null)
        {
            return null;
        }
        int index = combo.getSelectionIndex();
        return TargetMarkerType.values()[index];
    }

    public void setValue(String value)
    {

        text.setText(value);
    }

    public int getValue()
    {

        // Empty or non-numeric text gives 0, e.g. "" or "abc" returns 0 and "42" returns 42.
        try
        {
            return Integer.parseInt(text.getText());
        }
        catch (NumberFormatException e)
        {
            return 0;
        }
    }
}
