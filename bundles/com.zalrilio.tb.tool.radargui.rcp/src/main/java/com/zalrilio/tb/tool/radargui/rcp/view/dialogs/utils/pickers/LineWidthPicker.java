/*
 * Puts a label and a read-only combo into a three-column composite with no vertical margin. The
 * combo lists the widths from CustomizationManager.lineWidthArray as decimal text. getValue parses
 * the selected text back to an int, while setValue selects by position instead of searching the
 * list.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LineWidthPicker extends Picker
{
    SelectionAdapter adapter = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent event)
        {
        }
    };

    public LineWidthPicker(Composite parent, String labelText, int labelStyle)
    {
        super(parent);

        Composite contentComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 0;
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

    protected void initializeColorField(Color color)
    {
    }

    protected void initializeCombo()
    {
        String[] names = new String[CustomizationManager.lineWidthArray.size()];
        for (int i = 0; i < CustomizationManager.lineWidthArray.size(); i++)
        {
            // Widths become plain decimal text, so getValue's parseInt returns the same number.
            names[i] = Integer.toString(CustomizationManager.lineWidthArray.get(i));
        }

        combo.setItems(names);
    }
    
    public int getValue()
    {
        // Parses the selected item's text, so a selection must exist first.
        return Integer.parseInt(getComboValue());
    }
    
    public void setValue(int value)
    {
        // The index is the width minus one: width 3 selects index 2. That entry shows 3 only when
        // the list holds 1, 2, 3 and so on in order. Width 0 gives -1, which SWT's select ignores.
        setComboValue(value-1);
    }
}
