/*
 * Adds a label, a bordered label and a read-only combo straight into the parent. The combo lists
 * the line-style names from CustomizationManager.lineStyleArray, and the first one is preselected.
 * The class has no getter or setter of its own, so callers read and set it through Picker's
 * methods.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class LineStylePicker extends Picker
{
    /**
     * Field initializers run before the constructor body, so this reference is already set when
     * initializeCombo reads it.
     */
    protected ArrayList<String> lineStyleArray = CustomizationManager.lineStyleArray;
    
    SelectionAdapter adapter = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent event)
        {

        }

    };

    public LineStylePicker(Composite parent, String labelText, int labelStyle)
    {
        super(parent);

        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, true);
        title = new Label(parent, labelStyle);
        title.setText(labelText);
        title.setLayoutData(gridData);

        field = new Label(parent, labelStyle | SWT.BORDER);
        field.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, true));
        combo = new Combo(parent, SWT.READ_ONLY);

        initializeCombo();
    }

    protected void initializeColorField(Color color)
    {
    }

    protected void initializeCombo()
    {
        String[] names = new String[lineStyleArray.size()];
        for (int i = 0; i < lineStyleArray.size(); i++)
        {
            names[i] = lineStyleArray.get(i);
        }

        combo.setItems(names);
        // Preselecting index 0 lets getComboValue return a name right after construction, with no
        // user choice needed.
        combo.select(0);
    }
    

}
