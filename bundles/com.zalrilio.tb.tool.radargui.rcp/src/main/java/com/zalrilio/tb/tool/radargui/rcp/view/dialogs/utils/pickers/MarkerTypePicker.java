/*
 * Puts a label and a read-only combo into a two-column composite. The combo lists the marker
 * labels from CustomizationManager.markerTypeArray. setMarker selects a marker by its label text.
 * getType turns the selected index back into a TargetMarkerType by position, so the list order
 * must match the enum's declaration order.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.pickers;

import com.zalrilio.tb.tool.radargui.rcp.chartextension.TargetMarkerType;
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

public class MarkerTypePicker extends Picker
{
    /**
     * Field initializers run before the constructor body, so this reference is ready when
     * initializeCombo reads it.
     */
    protected ArrayList<String> markerTypeArray = CustomizationManager.markerTypeArray;
    
    SelectionAdapter adapter = new SelectionAdapter()
    {
        @Override
        public void widgetSelected(SelectionEvent event)
        {

        }

    };

    public MarkerTypePicker(Composite parent, String labelText, int labelStyle)
    {
        super(parent);

        Composite contentComposite = new Composite(parent, SWT.NONE);
        GridLayout layout = new GridLayout(2, false);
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
        String[] names = new String[markerTypeArray.size()];
        for (int i = 0; i < markerTypeArray.size(); i++)
        {
            names[i] = markerTypeArray.get(i);
        }

        combo.setItems(names);
    }
    
    public void setMarker(TargetMarkerType marker)
    {
        // The lookup uses the marker's label, so the list must contain that exact text. Any other
        // label falls back to index 0.
        int indexOfMarker = findMarkerIndexInList(marker.label, markerTypeArray);
        combo.select(indexOfMarker);
    }
    
    public TargetMarkerType getType()
    {
        int index = combo.getSelectionIndex();
        // Index i is read as the enum constant with ordinal i. With no selection the index is -1
        // and values()[-1] throws ArrayIndexOutOfBoundsException.
        return TargetMarkerType.values()[index];
    }

    private int findMarkerIndexInList(String type, ArrayList<String> markerTypeArray)
    {
        for (int i = 0; i < markerTypeArray.size(); i++)
        {
            // An exact, case-sensitive match on the label text.
            if (markerTypeArray.get(i).equals(type))
            {
                return i;
            }
        }
        return 0;
    }
    
}
