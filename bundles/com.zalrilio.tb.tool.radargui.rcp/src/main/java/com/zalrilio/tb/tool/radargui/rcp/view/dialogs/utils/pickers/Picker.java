/*
 * Base class that holds the widgets shared by every picker. Subclass constructors create title and
 * combo, and field where they have one. The base class enables or disables them together and reads
 * or sets the combo's selection by index.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public abstract class Picker
{
    protected Composite parent;
    
    protected Label field;
    
    protected Label title;
    
    protected Combo combo;
    
    /**
     * This field is package-private, and each subclass declares its own adapter field with the
     * same name, which hides this one inside the subclass.
     */
    SelectionAdapter adapter;
    
    public Picker(Composite parent)
    {
        this.parent = parent;
        
    }
    
    /**
     * Touches all three widgets, so each must have been created first; the field only where the
     * subclass has one.
     */
    public void enable(boolean enable)
    {
        title.setEnabled(enable);
        if (field != null)
        {
            field.setEnabled(enable);
        }
        combo.setEnabled(enable);
    }
    
    protected String getComboValue()
    {
        // Returns the visible text of the selected item. This needs a selection, because -1 is out
        // of range for getItem.
        return combo.getItem(combo.getSelectionIndex());
    }
    
    protected void setComboValue(int index)
    {
        // SWT's select ignores out-of-range indices, so a bad index leaves the current selection
        // unchanged.
        combo.select(index);
    }
}
