/*
 * Adds a label, a bordered label and a read-only combo straight into the parent, so the parent's
 * layout decides where they go. The combo lists the font names held in
 * CustomizationManager.fontArray. setValue finds a name by exact match and selects it. getValue
 * returns the text of the selected item.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class FontPicker extends Picker
{
    SelectionAdapter adapter = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent event)
        {
        }
    };

    public FontPicker(Composite parent, String labelText, int labelStyle)
    {
        super(parent);
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, true);
        
        title = new Label(parent, labelStyle);
        title.setText(labelText);
        title.setLayoutData(gridData);
        
        field = new Label(parent, labelStyle | SWT.BORDER);
        field.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));

        combo = new Combo(parent, SWT.READ_ONLY);

        // Runs after the combo exists, since it fills the combo's items.
        initializeCombo();
    }

    protected void initializeCombo()
    {
        String[] names = new String[CustomizationManager.fontArray.size()];
        for (int i = 0; i < CustomizationManager.fontArray.size(); i++)
        {
            names[i] = CustomizationManager.fontArray.get(i);
        }

        combo.setItems(names);
    }
    
    public String getValue()
    {
        // Needs a selection first, because getComboValue reads the item at the selected index.
        return getComboValue();
    }
    
    public void setValue(String value)
    {
        // A name that is not in the list maps to index 0, so the first font is selected instead.
        int index = findFontIndexInList(value, CustomizationManager.fontArray);
        setComboValue(index);
    }

    private int findFontIndexInList(String value, ArrayList<String> array)
    {
        for (int i = 0; i < array.size(); i++)
        {
            // The match is exact and case-sensitive, so a name that differs only in case counts as
            // missing.
            if (array.get(i).equals(value))
            {
                return i;
            }
        }
        return 0;
    }
}
