/*
 * Starts playback from a toolbar item, enabled only while the state machine reports neither
 * recording nor playback. It also watches STATE_CHANGE events for the start of recording. At that
 * point it locks the device selector and asks the workbench to re-evaluate enablement of every
 * handled element.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.playback;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.DeviceSelector;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class PlaybackHandler {

    @Inject
    IEventBroker eventBroker;

    @Inject
    EModelService modelService;

    @Inject
    StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute(MToolItem ti) {
        // Both flags must be false. For example, recording=false and playback=true gives false, so
        // the button greys out during an active playback.
        boolean canExecute = !radarStateMachine.isRecording() && !radarStateMachine.isPlayback();
        return canExecute;
    }

    @Execute
    public void execute(MToolItem ti) {
        // The handler only requests the start. Any change of state is then reported back through
        // STATE_CHANGE events.
        radarStateMachine.startPlayback();
    }

    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {
        switch (event) {

            case ACQUISITION_RECORD_STARTED: {
                DeviceSelector.setComboEnableState(false);
                // Sending to REQUEST_ENABLEMENT_UPDATE_TOPIC with ALL_ELEMENT_ID makes every
                // handler's CanExecute run again, so buttons reflect the new recording state at
                // once.
                eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
                break;
            }
            default:
                break;
        }
    }

}
