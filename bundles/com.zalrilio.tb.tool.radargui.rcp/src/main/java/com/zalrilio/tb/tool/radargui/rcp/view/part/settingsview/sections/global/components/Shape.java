/*
 * Provides a drop-down of four shape numbers, 1 to 4, for the BGT61TRxx settings, and keeps the
 * chosen shape in UserSettingsManager. Selecting an entry stores the zero-based shape index and
 * asks the owning ShapeSelector to refresh for that shape and the current direction. loadValue
 * rebuilds the entries and reapplies the default, which also resets the stored selection to shape
 * index 0. submitForSending does nothing, because the choice is kept in UserSettingsManager rather
 * than sent to the device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.ShapeSelector;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.enums.EndpointType;

public class Shape extends DropDownComponent
{

    protected ShapeSelector shapeSection = null;
    private static final String SHAPE = "Shape ";

    public Shape(ShapeSelector shapeSelector, Composite parent)
    {
        super(parent, SHAPE, "", false);
        shapeSection = shapeSelector;
        addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {
                // Subtracting one turns the shown number into an index, so an int value of 3 is
                // stored as shape index 2.
                UserSettingsManager.getInstance().setSelectedShape(getIntValue() - 1);
                shapeSection.refreshOnShapeOrDirectionChanged(getIntValue() - 1,
                        UserSettingsManager.getInstance().getSelectedDirection());
            }
        });
    }

    public void setValueInGui(String[] values, int index, boolean isEnabled)
    {
        // Passes false for the extra flag of the four-argument overload, so callers choose only
        // the entries, the index and the enabled state.
        setValueInGui(values, index, false, isEnabled);
    }

    @Override
    public void onDeviceChange()
    {
        if (device == null)
        {
            setVisible(true);
        }
        else
        {
            setVisible(isSupported());
        }
    }

    @Override
    protected void initializeComboValues()
    {
        if (!inputCombo.isDisposed())
        {
            inputCombo.removeAll();
            String values[] =
            {
                "1", "2", "3", "4"
            };

            for (int i = 0; i <= 3; i++)
            {
                String item = values[i];
                inputCombo.add(item);
                // The data of each entry is its zero-based index, from 0 for "1" up to 3 for "4".
                inputCombo.setData(item, i);
            }
            defaultValueIndex = 0;
        }
        // This runs even when the combo is disposed, so the stored shape is reset to index 0 in
        // either case.
        UserSettingsManager.getInstance().setSelectedShape(0);
    }

    @Override
    public void loadValue()
    {
        initializeComboValues();
        loadDefaultValue();
    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {
    }

    @Override
    public boolean isSupported()
    {
        return device.hasEndpoint(EndpointType.BGT61TRXX);
    }
}
