/*
 * Pauses and resumes playback from a toolbar toggle item by driving the injected state machine.
 * The button is enabled whenever playback is not STOPPED, so one item serves both pause and
 * resume. It also listens for STATE_CHANGE events. When recording starts or stops, it clears the
 * pause item's selected state and switches the device selector off or on.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.playback;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.PlaybackState;
import com.zalrilio.tb.tool.radargui.rcp.view.controls.DeviceSelector;

import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.CanExecute;
import org.eclipse.e4.core.di.annotations.Execute;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.e4.ui.model.application.MApplication;
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.e4.ui.model.application.ui.menu.MToolItem;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class PauseHandler {

    @Inject
    IEventBroker eventBroker;

    @Inject
    EModelService modelService;

    @Inject
    MApplication mapp;

    @Inject
    StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute(MToolItem ti) {

        // Any state other than STOPPED enables the item, so both STARTED and PAUSED keep the
        // button clickable for toggling.
        if (radarStateMachine.getPlaybackState() != PlaybackState.STOPPED) {
            return true;
        }
        return false;
    }

    @Execute
    public void execute(MHandledToolItem hti) {
        PlaybackState state = radarStateMachine.getPlaybackState();

        // The action depends on the current state: STARTED leads to pausePlayback and PAUSED to
        // resumePlayback. Any other state falls through and does nothing.
        if (state == PlaybackState.STARTED) {
            radarStateMachine.pausePlayback();
        } else if (state == PlaybackState.PAUSED) {
            radarStateMachine.resumePlayback();
        }

    }

    // Resets the pause button and toggles the device selector when recording starts or stops
    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {
        // UIEventTopic delivers each STATE_CHANGE event on the UI thread. @Optional lets injection
        // succeed before any event has been posted. Events other than the two recording cases are
        // ignored.
        switch (event) {
            case ACQUISITION_RECORD_STARTED: {
                // The pause item is looked up by its model element id and cast to a handled tool
                // item. Clearing its selected flag makes the toggle show as unpressed whenever
                // recording starts.
                MHandledToolItem hti = (MHandledToolItem) modelService.find("com.zalrilio.tb.tool.radargui.rcp.handledtoolitem.pause", mapp);
                DeviceSelector.setComboEnableState(false);
                hti.setSelected(false);
                break;
            }
            case ACQUISITION_RECORD_STOPPED: {
                // The same lookup as the start case is repeated here. The only difference is that
                // the device selector is re-enabled.
                MHandledToolItem hti = (MHandledToolItem) modelService.find("com.zalrilio.tb.tool.radargui.rcp.handledtoolitem.pause", mapp);
                DeviceSelector.setComboEnableState(true);
                hti.setSelected(false);
                break;
            }
            default:
                break;
        }
    }

}
