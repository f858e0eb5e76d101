/*
 * Stops playback from a toolbar item that is enabled while the playback state is anything but
 * STOPPED. Its CanExecute also rewrites the item's tooltip. When a playback-stopped event arrives,
 * it re-enables the device selector and forces every toolbar element to recompute its enablement.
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
import org.eclipse.e4.ui.model.application.ui.menu.MHandledToolItem;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;

public class StopHandler {

    /**
     * Tooltip texts that canExecute assigns to the stop tool item.
     */
    public static final String STOP = "Stop";
    public static final String STOP_RECORDING = "Stop recording";
    public static final String STOP_PLAYBACK = "Stop Playback";

    @Inject
    IEventBroker eventBroker;

    @Inject
    EModelService modelService;

    @Inject
    StateMachine radarStateMachine;

    @CanExecute
    public boolean canExecute(MHandledToolItem toolItem) {
        MHandledToolItem stopToolbarItem = toolItem;

        // The tooltip is chosen from the item's current enabled flag, which is set before this
        // call's result applies. If enabled with playback or recording active, the tooltip is
        // STOP_PLAYBACK. If disabled, it is STOP. If enabled but idle, the tooltip is left
        // unchanged.
        if (stopToolbarItem != null) {
            if (stopToolbarItem.isEnabled()) {
                if (radarStateMachine.isPlayback() || radarStateMachine.isRecording()) {
                    stopToolbarItem.setTooltip(STOP_PLAYBACK);
                }
            } else {
                stopToolbarItem.setTooltip(STOP);
            }
        }

        // Enablement follows only the playback state, independent of the tooltip branch above.
        if (radarStateMachine.getPlaybackState() != PlaybackState.STOPPED) {
            return true;
        }
        return false;
    }

    @Execute
    public void execute() {
        // The guard repeats the CanExecute test, so stopPlayback is requested only when playback
        // is not already STOPPED.
        if (radarStateMachine.getPlaybackState() != PlaybackState.STOPPED) {
            radarStateMachine.stopPlayback();
        }
    }

    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {
        switch (event) {
            case ACQUISITION_PLAYBACK_STOPPED: {
                DeviceSelector.setComboEnableState(true);
                // Forcing an enablement refresh for all elements lets the play, pause and stop
                // buttons pick up the STOPPED state right away.
                eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
                break;
            }
            default:
                break;
        }
    }
}
