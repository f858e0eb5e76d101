/*
 * Drives the linear and logarithmic FFT magnitude menu items. While the radar is connected,
 * canExecute sets each item's check mark from the stored dB flag. Choosing an item writes the unit
 * named by the command parameter back to the user settings singleton.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.menu;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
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

/**
 * FFT Magnitude selection menu item handler.
 */
public class FFTMagnitudeSelectionHandler
{

    @Inject
    IEventBroker eventBroker;

    @Inject
    EModelService modelService;

    @Inject
    MApplication mapp;

    @Inject
    private StateMachine radarStateMachine;

    @PostConstruct
    public void postConstruct()
    {
    }

    @CanExecute
    public boolean canExecute(MHandledItem handledItem)
    {
        // When the radar is disconnected, the item is disabled and hidden, and the command is
        // refused.
        if (!radarStateMachine.isConnected())
        { 
            handledItem.setEnabled(false);
            handledItem.setVisible(false);
            return false;
        }
        else
        {
            handledItem.setEnabled(true);
            // Items stay hidden even when connected, and only their enabled and selected flags
            // change here.
            handledItem.setVisible(false);

            // At most one of the two items ends up checked. With the dB flag true, the logarithm
            // item is selected and the linear item is cleared.
            if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.linear"))
            {
                handledItem.setSelected(!UserSettingsManager.getInstance().isFFTMagnitudeUnitdB());
            }
            else if (handledItem.getElementId().equals("com.zalrilio.tb.tool.radargui.rcp.handledmenuitem.logarithm"))
            {
                handledItem.setSelected(UserSettingsManager.getInstance().isFFTMagnitudeUnitdB());
            }
            return true;
        }
    }

    @Execute
    public void execute(@Named("com.zalrilio.tb.tool.radargui.rcp.commandparameter.newmagnitudeoption") String newMagnitudeOption, MHandledItem handledItem)
    {
        // Only an item that is not already checked updates the setting. Any parameter other than
        // "Linear" selects dB.
        if (!handledItem.isSelected())
        {
            if (newMagnitudeOption.equals("Linear"))
            {
                UserSettingsManager.getInstance().setFFTMagnitudeUnitdB(false);
            }
            else
            {
                UserSettingsManager.getInstance().setFFTMagnitudeUnitdB(true);
            }

        }
    }

}
