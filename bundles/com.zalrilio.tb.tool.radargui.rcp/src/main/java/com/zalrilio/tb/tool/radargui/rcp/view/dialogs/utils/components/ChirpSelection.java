/*
 * Offers a dropdown of "Chirp 1" through "Chirp N", followed by "All Chirps", where N is the
 * number of chirps shown in the user settings. The index given to the constructor picks the
 * starting item, and later user selections are stored in selection and returned by
 * getSelectedChirpNumber.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.dialogs.utils.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;

public class ChirpSelection extends DropDownComponent
{
    private static final String TITLE = "Chirp Selection";
    /**
     * Holds the constructor's index until the user picks an item, then whatever getSelectedIndex
     * reports.
     */
    protected int selection = 0;

    public ChirpSelection(Composite parent, Device device, int index)
    {
        super(parent, TITLE, "", false, true, 120);

        inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);

        // Widens the combo on large screens by an integer factor; at a width of 3840 the hint is
        // doubled, then 20 is added, while at 2560 the factor 2560/1920 is 1, so only the 20 is
        // added.
        if(UserSettingsManager.getScreenWidth() > 1920)
        {
            ((GridData)inputCombo.getLayoutData()).widthHint *=
                    (UserSettingsManager.getScreenWidth() / 1920);
            ((GridData)inputCombo.getLayoutData()).widthHint += 20;
        }

        selection = index;

        setDevice(device);

        initialize();

        addSelectionListener(
                new SelectionAdapter()
                {
                    public void widgetSelected(SelectionEvent e)
                    {
                        selection = getSelectedIndex();
                    }
                });
    }

    @Override
    public void loadValue()
    {

    }

    @Override
    public void submitForSending() throws NumberFormatException, OutOfRangeException
    {

    }

    @Override
    protected void initializeComboValues()
    {
        populateDropdownChoices(selection);
    }

    /**
     * Takes a 1-based chirp number, with 0 meaning all chirps, and rebuilds the items. For N=4,
     * items 0 to 3 are chirps and item 4 is "All Chirps"; an index of 0 becomes -1 and selects
     * item 4, 2 selects "Chirp 2", and 7 falls back to the default.
     */
    public void populateDropdownChoices(int selectedIndex)
    {
        // Returns quietly if the combo is gone, such as after the dialog has been disposed.
        if(inputCombo == null || inputCombo.isDisposed())
            return;

        selectedIndex--;

        inputCombo.removeAll();

        int maxValue = UserSettingsManager.getInstance().getNumberOfChirpsShown();

        for (int i = 1; i <= maxValue; i++)
        {
            inputCombo.add("Chirp " + i);
            // Each item's text is stored as a data key mapped to its chirp number, and "All
            // Chirps" is mapped to 0.
            inputCombo.setData("Chirp " + i, i);
        }

        inputCombo.add("All Chirps");
        inputCombo.setData("All Chirps", 0);

        if(selectedIndex >= maxValue)
        {
            inputCombo.select(UserSettingsManager.DEFAULT_SELECTED_CHIRP);
        }
        else if (selectedIndex == -1)
        {
            // maxValue is the position of "All Chirps" because that item is appended right after
            // the N chirp items.
            inputCombo.select(maxValue); // for all chirps
        }
        else
        {
            inputCombo.select(selectedIndex);
        }

        // "All Chirps" is always added, so this holds; the tooltip shows the first and last item,
        // for example "[Chirp 1, All Chirps]".
        if (inputCombo.getItemCount() > 0)
        {
            inputCombo.setToolTipText("[" + inputCombo.getItem(0) + ", " + inputCombo.getItem(inputCombo.getItemCount() - 1) + "]");
        }
    }

    public int getSelectedChirpNumber()
    {
        return selection;
    }

    @Override
    protected void updateBackgroundColor()
    {
        // Always applies the clear-field colour, which replaces the base class's colouring, and
        // skips a disposed combo.
        if(!inputCombo.isDisposed())
        {
            inputCombo.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
        }
    }

    @Override
    public boolean isSupported()
    {
        return true;
    }
}
