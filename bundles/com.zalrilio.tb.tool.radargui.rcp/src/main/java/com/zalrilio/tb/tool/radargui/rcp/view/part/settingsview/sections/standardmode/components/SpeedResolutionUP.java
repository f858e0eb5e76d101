/*
 * Provides a slider for picking the speed resolution from a discrete list, with the matching
 * chirps-per-frame count shown in label7. The constructor registers this instance with the Bgt61
 * processor and hooks a listener that colours label7. setValueInGui fills the slider from a list
 * and index, and announceNewInput sends the chosen value and index back to the processor.
 * updateBackgroundColor marks the field whenever the shown value differs from the device's speed
 * resolution scaled by the speed unit factor, and records a change message in valueChanged.
 * setEnable keeps the control disabled outside multiple chirp mode.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import java.util.ArrayList;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

public class SpeedResolutionUP extends DiscreteSliderComposition implements Bgt61Interconnectable
{

    public SpeedResolutionUP(Composite parent, String title, String unit)
    {
        super(parent, title, unit, "Chirps per Frame", "", true);

        // Hands this instance to the processor so it can later reach this control, for example to
        // refresh the list and the selection.
        UserSettingsManager.getBgt61Processor().setSpeedResolutionGui(this);

        // The same listener object is kept in the field redFIFOLabels, so it runs on each red FIFO
        // labels event for as long as the registration lasts.
        UserSettingsManager.getInstance().registerRedFifoLabelsChangeListener(redFIFOLabels);
    }

    @Override
    public void revert()
    {
        // Scales the endpoint value by the current speed unit factor, which is the same scaling
        // updateBackgroundColor compares against.
        // The selected index follows from the device's speed resolution among the choices of its
        // maximum speed.
        double factor = UserSettingsManager.getBgt61Processor().getSpeedUnitFactor();
        UserSettingsManager.getBgt61Processor().setSpeedResolutionAndSelectedIndex(device.getBgt61trxxcEndpoint().getMaxSpeed() * factor,
                device.getBgt61trxxcEndpoint().getSpeedResolution() * factor);
    }

    public void setValueInGui(ArrayList<Double> speedResolutions, int selectedSpeedResolutionIndex, String numberOfChirpsPerFrame, String unit)
    {
        // Passes the list, index and unit up to the superclass with the flags false and true; only
        // the chirps label and the marker are handled here.
        super.setValueInGui(speedResolutions, selectedSpeedResolutionIndex, unit, false, true);

        if (!label7.isDisposed())
        {
            label7.setText(numberOfChirpsPerFrame);
            // Lays out the parent again so that label7 is resized to its new text, which may be
            // longer or shorter than before.
            label7.getParent().layout();

            // The shown value may have changed with the new list, so the marker and valueChanged
            // are recomputed.
            updateBackgroundColor();
        }
    }

    @Override
    public void announceNewInput()
    {
        // The slider position is read first so the index sent next matches the current selection.
        selectedIndex = slider.getSelection();

        // Sends deviceValue as the superclass holds it, then the index; the processor receives
        // both.
        UserSettingsManager.getBgt61Processor().setSpeedResolution(deviceValue);
        UserSettingsManager.getBgt61Processor().setSelectedSpeedResolutionIndex(selectedIndex);
    }

    @Override
    public void loadDefaultValue()
    {
        defaultValue = UserSettingsManager.DEFAULT_SPEED_RESOLUTION;
        selectedIndex = UserSettingsManager.DEFAULT_SPEED_RESOLUTION_INDEX;
        deviceValue = defaultValue;

        // The processor gets the defaults before super.loadDefaultValue runs.
        UserSettingsManager.getBgt61Processor().setSpeedResolution(deviceValue);
        UserSettingsManager.getBgt61Processor().setSelectedSpeedResolutionIndex(selectedIndex);

        super.loadDefaultValue();
    }

    @Override
    protected void updateBackgroundColor()
    {
        // Skips the work with no device or endpoint, or once inputText is disposed.
        if ((device != null) && (device.getBgt61trxxcEndpoint() != null) && !inputText.isDisposed())
        {
            double speedUnitFactor = UserSettingsManager.getBgt61Processor().getSpeedUnitFactor();

            // Exact double comparison of scaled values. For example, resolution 0.5 with factor
            // 2.0 gives 1.0: a shown 1.0 clears the marker, while a shown 2.0 sets it with the
            // message "<title> value changed from 1.0 to 2.0".
            if (this.getDoubleValueSilent() != (device.getBgt61trxxcEndpoint().getSpeedResolution() * speedUnitFactor))
            {
                inputText.setBackground(DefaultCustomizationScheme.EDIT_FIELD_MARKER);
                valueChanged = this.getTitle() + " value changed from " + (device.getBgt61trxxcEndpoint().getSpeedResolution() * speedUnitFactor) + " to " + this.getDoubleValueSilent() + "\n";

            }
            else
            {
                inputText.setBackground(DefaultCustomizationScheme.CLEAR_FIELD_MARKER);
                valueChanged = "";
            }
        }
    }

    protected Listener redFIFOLabels = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
            // event.data must hold a Boolean; the cast unboxes it, so a null value would throw
            // here.
            boolean isRed = (boolean) event.data;
            // the label may already be disposed when this listener fires
            if (!label7.isDisposed())
            {
                if (isRed)
                {
                    label7.setForeground(DefaultCustomizationScheme.KEYWORD_INVALID_COLOR);
                }
                else
                {
                    label7.setForeground(DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_VALUE_FOREGROUND_COLOR);
                }
            }
        }
    };

    @Override
    public void setEnable(boolean enable)
    {
        // Only editable in multiple chirp mode
        if (!UserSettingsManager.getBgt61Processor().isMultipleChirp())
        {
            enable = false;
        }

        // A false from the caller always passes through; only a true can be turned into false.
        super.setEnable(enable);
    }
}
