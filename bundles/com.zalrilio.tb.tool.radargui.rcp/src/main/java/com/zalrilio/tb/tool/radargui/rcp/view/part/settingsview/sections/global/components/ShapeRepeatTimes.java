/*
 * Offers a drop-down for how many times the currently selected shape repeats. It edits
 * num_repetitions in the frame definition held by UserSettingsManager rather than on the device,
 * and the selected shape index from UserSettingsManager picks which entry of shapes a selection or
 * load touches. Choosing an entry writes its int value at once. loadValue selects the entry that
 * matches the stored count and passes the definition to setShapeRepeatTimes, restoring the
 * defaults if that call throws.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.global.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.DropDownComponent;

import org.apache.commons.math3.exception.OutOfRangeException;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;

import protocol.base.BGT61TRxx.FrameDefinition;
import protocol.base.enums.EndpointType;

public class ShapeRepeatTimes extends DropDownComponent
{

    private static final String AVERAGE_OVER_FRAME = "Repeat ";
    protected boolean isInitialized = false;

    public ShapeRepeatTimes(Composite parent)
    {
        super(parent, AVERAGE_OVER_FRAME, "times", false);
        addSelectionListener(new SelectionAdapter()
        {

            @Override
            public void widgetSelected(SelectionEvent e)
            {

                FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();
                configuration.shapes[UserSettingsManager.getInstance().getSelectedShape()].num_repetitions = getIntValue();
            }
        });
    }

    @Override
    protected void initializeComboValues()
    {
        String off = "0";
        inputCombo.add(off);
        inputCombo.setData(off, 0);

        // With 0 to 15, the list holds "0" and then "1", "2", "4" up to "32768": seventeen entries
        // whose data runs from 0 to 16.
        int minValue = 0, maxValue = 15;

        // Powers of two follow the "0" entry
        for (int i = minValue; i <= maxValue; i++)
        {
            String item = (int) Math.pow(2, i) + "";
            inputCombo.add(item);
            inputCombo.setData(item, i + 1);
        }
        // Index 1 is the "1" entry, which matches the single repetition that loadDefaultValue
        // gives shape 0.
        defaultValueIndex = 1;

        isInitialized = true;
    }

    @Override
    public void loadDefaultValue()
    {
        if (!inputCombo.isDisposed())
        {
            inputCombo.select(defaultValueIndex);
        }
        FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();
        // The defaults give shape 0 one repetition and set the other three to zero; this requires
        // shapes to have at least four elements.
        configuration.shapes[0].num_repetitions = 1;
        configuration.shapes[1].num_repetitions = 0;
        configuration.shapes[2].num_repetitions = 0;
        configuration.shapes[3].num_repetitions = 0;
        updateBackgroundColor();
    }

    @Override
    public void loadValue()
    {

        FrameDefinition configuration = UserSettingsManager.getInstance().getFrameDefinition();

        if (configuration != null)
        {
            // Matching is by text, so a stored count of 8 selects the "8" entry.
            selectByContent("" + configuration.shapes[UserSettingsManager.getInstance().getSelectedShape()].num_repetitions);
        }

        try
        {
            UserSettingsManager.getInstance().setShapeRepeatTimes(configuration);
        }
        catch (Exception ex)
        {
            // Any exception from setShapeRepeatTimes resets the combo to "1" and rewrites all four
            // repetition counts to their defaults.
            loadDefaultValue();
        }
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
