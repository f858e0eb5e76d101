/*
 * Menu handler for the playback speed items: canExecute ticks the item whose id matches the stored
 * speed multiplier, and execute turns the chosen option into a power-of-two multiplier. execute
 * hands that multiplier to the user settings, the injected state machine and the shared speed
 * combo, so all three stay in step.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.SpeedSelector;

import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;

/**
 * SpeedSelectorHandler
 *
 */
public class SpeedSelectorHandler
{
    /**
     * Receives the new multiplier in execute, alongside the user settings.
     */
    @Inject
    private StateMachine radarStateMachine;

    /**
     * canExecute
     *
     * @param handledItem the handledItem for showing the status.
     * @return always true
     */
    @CanExecute
    public boolean canExecute(MHandledItem handledItem)
    {
        double speed = UserSettingsManager.getInstance().getPlaybackSpeedMultiplier();
        // Each speed item runs this check separately, so clearing first leaves every non-matching
        // item unticked.
        handledItem.setSelected(false);
        // The double is compared exactly, so only a multiplier of exactly 1, 2, 4 or 8 ticks an
        // item; any other value leaves all four unticked.
        if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.x1") && speed == 1)
        {
            handledItem.setSelected(true);
        }
        else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.x2") && speed == 2)
        {
            handledItem.setSelected(true);
        }
        else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.x4") && speed == 4)
        {
            handledItem.setSelected(true);
        }
        else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.x8") && speed == 8)
        {
            handledItem.setSelected(true);
        }
        // The items are never disabled; this method only updates the tick marks.
        return true;

    }

    /**
     * execute
     *
     * @param newSpeedOption String
     * @param handledItem the handledItem for showing the status.
     */
    @Execute
    public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newrecordingspeedoption") String newSpeedOption,
            MHandledItem handledItem)
    {
        // Picking the speed that is already ticked does nothing.
        if (!handledItem.isSelected())
        {
            // The option is an exponent, not a multiplier: "3" gives 2^3 = 8.0; text that is not a
            // number throws NumberFormatException.
            UserSettingsManager.getInstance().setPlaybackSpeedMultiplier(Math.pow(2, Double.parseDouble(newSpeedOption)));
            radarStateMachine.setPlaybackSpeedMultiplier(Math.pow(2, Double.parseDouble(newSpeedOption)));
            // The same option string is the combo index, so "3" selects the fourth entry; this
            // parse needs integer text such as "3", not "3.0".
            SpeedSelector.getDeviceCombo().select(Integer.parseInt(newSpeedOption));
        }
    }
}
