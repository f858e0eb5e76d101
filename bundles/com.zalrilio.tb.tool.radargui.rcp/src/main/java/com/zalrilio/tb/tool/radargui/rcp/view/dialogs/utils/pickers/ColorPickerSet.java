/*
 * Builds one row of right-aligned label, bordered colour swatch and read-only combo for choosing
 * from a given list of named colours. The list backs both widgets by position: combo item i is the
 * name of entry i, and the swatch shows entry i's colour. A user selection repaints the swatch.
 * setColor finds a colour by its RGB values and selects it, and getColor returns the colour at the
 * selected index.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import com.zalrilio.tb.tool.radargui.rcp.customization.CustomizationManager;

import java.util.ArrayList;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Combo;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ColorPickerSet extends Picker
{
    /**
     * Kept by reference and matched to the combo by index, so entries must keep their order after
     * construction or names and colours fall out of step.
     */
    protected ArrayList<CustomizationManager.ColorPair> colorArray;
    SelectionAdapter adapter = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent event)
        {
            int colorIndex = combo.getSelectionIndex();
            // Paints the swatch from the list entry at the combo's new index, so the swatch
            // follows every user choice without a separate lookup.
            field.setBackground(colorArray.get(colorIndex).color);
        }
    };

    public ColorPickerSet(Composite parent, String labelText, int labelStyle, ArrayList<CustomizationManager.ColorPair> colorArray)
    {
        super(parent);

        this.colorArray = colorArray;

        // Wraps the three widgets in their own three-column grid, so they sit on one row whatever
        // layout the parent uses.
        Composite contentComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(3, false);
        layout.marginHeight = 5;
        contentComposite.setLayout(layout);
        GridData gridData = new GridData(SWT.FILL, GridData.CENTER, true, false);
        contentComposite.setLayoutData(gridData);

        title = new Label(contentComposite, SWT.RIGHT);
        title.setText(labelText);
        title.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));

        field = new Label(contentComposite, SWT.BORDER);
        field.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        
        combo = new Combo(contentComposite, SWT.READ_ONLY);
        combo.setLayoutData(new GridData(SWT.FILL, GridData.CENTER, true, false));
        // The listener is attached before the items are set. setItems does not fire selection
        // events, so the swatch stays blank until setColor or a user choice.
        combo.addSelectionListener(adapter);
        
        String[] names = new String[colorArray.size()];
        for (int i = 0; i < colorArray.size(); i++)
        {
            names[i] = colorArray.get(i).name;
        }

        combo.setItems(names);
        // Packs the parent so it resizes to fit the new row.
        parent.pack();
    }

    public Color getColor()
    {
        // Needs a selection first. With none, SWT returns -1 and get(-1) throws
        // IndexOutOfBoundsException.
        return colorArray.get(combo.getSelectionIndex()).color;
    }
    
    public void setColor(Color color)
    {
        // A colour not in the list falls back to index 0, so the swatch and combo then show the
        // first entry rather than the given colour.
        int colorIndex = findColorIndexInList(color, colorArray);
        field.setBackground(colorArray.get(colorIndex).color);
        combo.select(colorIndex);
    }

    private int findColorIndexInList(Color color, ArrayList<CustomizationManager.ColorPair> colArray)
    {
        for (int i = 0; i < colArray.size(); i++)
        {
            // Compares red, green and blue values instead of object identity, so a separately
            // created Color of (255, 0, 0) still matches a red entry.
            if (colArray.get(i).color.getRed() == color.getRed() 
                    && colArray.get(i).color.getGreen() == color.getGreen()
                    && colArray.get(i).color.getBlue() == color.getBlue())
            {
                return i;
            }
        }
        return 0;
    }
}
