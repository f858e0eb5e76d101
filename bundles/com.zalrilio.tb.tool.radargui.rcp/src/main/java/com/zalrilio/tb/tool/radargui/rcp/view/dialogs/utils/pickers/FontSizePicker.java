/*
 * Puts a label and a read-only combo into their own three-column composite. The combo lists the
 * sizes from CustomizationManager.fontSizeArray as decimal text. setValue looks up a size and
 * selects its index. getValue parses the selected text back to an int, so each size round-trips
 * through Integer.toString and Integer.parseInt.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FontSizePicker extends Picker
{
    SelectionAdapter adapter = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent event)
        {
        }
    };

    public FontSizePicker(Composite parent, String labelText, int labelStyle)
    {
        super(parent);

        Composite contentComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 5;
        contentComposite.setLayout(layout);
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, true);
        contentComposite.setLayoutData(gridData);

        title = new Label(contentComposite, labelStyle);
        title.setText(labelText);
        title.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));

        combo = new Combo(contentComposite, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));

        initializeCombo();
    }

    protected void initializeCombo()
    {
        String[] names = new String[CustomizationManager.fontSizeArray.size()];
        for (int i = 0; i < CustomizationManager.fontSizeArray.size(); i++)
        {
            // Each size becomes plain decimal text, for example 12 becomes "12", which getValue
            // can parse back unchanged.
            names[i] = Integer.toString(CustomizationManager.fontSizeArray.get(i));
        }

        combo.setItems(names);
    }
    
    public int getValue()
    {
        // Parses the selected item's text. With no selection, getComboValue fails before parsing
        // starts.
        return Integer.parseInt(getComboValue());
    }
    
    public void setValue(int value)
    {
        int index = findSizeIndexInList(value, CustomizationManager.fontSizeArray);
        setComboValue(index);
    }

    private int findSizeIndexInList(int size, ArrayList<Integer> array)
    {
        for (int i = 0; i < array.size(); i++)
        {
            // size is an int, so the Integer from the list is unboxed and compared by value, not
            // by reference.
            if (array.get(i) == size)
            {
                return i;
            }
        }
        // A size that is not in the list falls back to index 0, which selects the first size
        // listed.
        return 0;
    }
}
