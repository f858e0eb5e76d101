/*
 * Menu handler for switching between the regular and expert user modes. canExecute disables the
 * items while the current device has a BGT61TRXX endpoint; otherwise it ticks the item that
 * matches the stored mode. execute stores and saves the new mode, then sends a USER_MODE_CHANGED
 * event so other parts can react.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.SettingsPreferences;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import javax.annotation.PostConstruct;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

import protocol.base.enums.EndpointType;

/**
 * UserModeChangeHandler
 *
 */
public class UserModeChangeHandler
{
    /**
     * Used in execute to announce the mode change.
     */
    @Inject
    IEventBroker eventBroker;

    /** The model service.*/
    @Inject
    EModelService modelService;

    /** The application model.*/
    @Inject
    MApplication mapp;

    /**
     * Queried in canExecute for the connected device.
     */
    @Inject
    private StateMachine radarStateMachine;

    /**
     * postConstruct
     */
    @PostConstruct
    public void postConstruct()
    {
    }

    /**
     * canExecute
     *
     * @param handledItem the handledItem for showing the status.
     * @return whether the handler is enabled
     */
    @CanExecute
    public boolean canExecute(MHandledItem handledItem)
    {
        // The null check keeps the handler usable while no device is connected.
        if (radarStateMachine.getCurrentDevice() != null
                && radarStateMachine.getCurrentDevice().hasEndpoint(EndpointType.BGT61TRXX))
        {
            handledItem.setEnabled(false);
            // Returning false together with disabling the item blocks mode changes for this device
            // type.
            return false;
        }
        else
        {
            handledItem.setEnabled(true);
        }
        // An item whose id matches neither mode keeps its current selection state.
        if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.regularuser"))
        {
            handledItem.setSelected(SettingsPreferences.getUserMode().equals("REGULAR"));
        }
        else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.expertuser"))
        {
            handledItem.setSelected(SettingsPreferences.getUserMode().equals("EXPERT"));
        }
        return true;
    }

    /**
     * execute
     *
     * @param newExpertOption String
     * @param handledItem the handledItem for showing the status.
     */
    @Execute
    public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newexpertoption") String newExpertOption,
            MHandledItem handledItem)
    {
        // Choosing the mode that is already ticked neither saves nor sends an event.
        if (!handledItem.isSelected())
        {
            SettingsPreferences.setUserMode(newExpertOption);
            // Saved after the set, so the persisted settings hold the new mode.
            SettingsPreferences.saveSettings();

            // send delivers synchronously, so listeners run before execute returns; the payload is
            // 0 and the stored mode is left for listeners to read.
            eventBroker.send("USER_MODE_CHANGED", 0);
        }
    }
}
