/*
 * Extends the SWT combo with a parallel list of its item strings. The add method uses it to reject
 * duplicates, and the selected text is read from it by index.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;

public class TypedComboBox<T> extends Combo
{
    /**
     * Holds the items in the same order as the widget, so it must change only together with it.
     */
    ArrayList<String> list = new ArrayList<>();

    public TypedComboBox(Composite parent, int style)
    {
        super(parent, style);
        // Every instance creates its own 10-point font from the system font's name.
        setFont(new Font(getDisplay(), getDisplay().getSystemFont().getFontData()[0].getName(),
                10, SWT.NORMAL));
    }

    @Override
    public void add(String string)
    {
        // Adding "A" twice leaves a single "A".
        if (!list.contains(string))
        {
            list.add(string);
            super.add(string);
        }

    }

    @Override
    public void remove(String string)
    {
        list.remove(string);
        super.remove(string);
    }

    public void setItems(ArrayList<String> items)
    {
        this.removeAll();
        // Both are cleared so that the indexes line up again; unlike add, duplicates in items are
        // kept here.
        list.clear();

        String[] listString = new String[items.size()];
        for (int i = 0; i < items.size(); i++)
        {
            list.add(listString[i] = items.get(i));
        }
        super.setItems(listString);
    }

    public String getSelectedItem()
    {
        // A selection index of -1 means nothing is selected, so null is returned.
        if (getSelectionIndex() >= 0)
        {
            return list.get(getSelectionIndex());
        }
        else
        {
            return null;
        }
    }

    // allows subclassing the SWT widget
    protected void checkSubclass() {}
}
