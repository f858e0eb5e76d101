package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

/**
 * Discrete slider for the speed resolution.
 * 
 * 
 */
public class SpeedResolution extends DiscreteSliderComposition implements Bgt60Interconnectable
{
    /**
     * 
     * @param parent
     * @param title
     * @param unit
     */
    public SpeedResolution(Composite parent, String title, String unit)
    {
        super(parent, title, unit, "Chirps per Frame", "", true);
        UserSettingsManager.getBgt60Processor().setSpeedResolutionGui(this);
        // redFIFOLabels is a field initializer, which runs before this constructor body, so it is
        // already set here.
        UserSettingsManager.getInstance().registerRedFifoLabelsChangeListener(redFIFOLabels);
    }

    @Override
    public void announceNewInput()
    {
        // Order matters: the value and its index are stored before process() recalculates the
        // dependent values.
        UserSettingsManager.getBgt60Processor().setSpeedResolution(deviceValue);

        // this GUI is multi elements:
        UserSettingsManager.getBgt60Processor().setSelectedSpeedResolutionIndex(choices.indexOf(deviceValue));

        // new value results in recalculation of other values
        UserSettingsManager.getBgt60Processor().process();
    }

    /**
     * This function updates the color of the label based on the red fifo warning.
     */
    protected Listener redFIFOLabels = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
            // event.data must be a Boolean; null throws NullPointerException on unboxing and other
            // types throw ClassCastException.
            boolean isRed = (boolean) event.data;
            if (!label7.isDisposed())
            {
                if (isRed)
                {
                    label7.setForeground(DefaultCustomizationScheme.KEYWORD_INVALID_COLOR);
                } else
                {
                    label7.setForeground(DefaultCustomizationScheme.WINDOW_DEFAULT_LABEL_VALUE_FOREGROUND_COLOR);
                }
            }
        }
    };
}
