/*
 * Toggles recording from a toolbar item and keeps that item's icon and tooltip in step with the
 * recording state of the injected state machine. The item is enabled while acquisition is running
 * or a recording is in progress. Pressing it stops an active recording or tries to start one. It
 * also listens for "STATE_CHANGE" events, so a recording that starts or stops locks or unlocks the
 * device combo and asks the workbench to re-evaluate every item's enablement.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.handlers.toolbar.playback.record;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;
import com.zalrilio.tb.tool.radargui.rcp.state.enums.RecordingState;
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
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.e4.ui.workbench.modeling.EModelService;
import org.eclipse.e4.ui.workbench.modeling.EPartService;

public class RecordHandler {

    @Inject
    IEventBroker eventBroker;

    @Inject
    private EPartService partService;
    @Inject
    EModelService modelService;
    @Inject
    MApplication mapp;

    @Inject
    StateMachine radarStateMachine;

    /**
     * Enabled if either condition holds; for example, with acquisition off but recording STARTED,
     * the item stays enabled so the recording can still be stopped.
     */
    @CanExecute
    public boolean canExecute(MToolItem ti) {

        boolean canExecuteStart = this.radarStateMachine.isAcquisition();
        boolean canExecuteStop = this.radarStateMachine.getRecordingState() == RecordingState.STARTED;

        if (!canExecuteStart && !canExecuteStop) {
            return false;
        } else {
            return true;
        }
    }

    @Execute
    public void execute(MToolItem ti) {

        // A STARTED state means this press is a stop; any other state means it is a start attempt.
        if (this.radarStateMachine.getRecordingState() == RecordingState.STARTED) {

            this.radarStateMachine.stopRecording();

            ti.setTooltip("Start Recording");
            ti.setIconURI("platform:/plugin/com.zalrilio.tb.tool.radargui.rcp/resources/images/" + "icons/"
                    + "maintoolbar/recording_start.png");

        } else {

            this.radarStateMachine.startRecording();

            // The state is read again after startRecording, because starting may not reach
            // STARTED; in that case the item keeps its "Start Recording" look.
            if (this.radarStateMachine.getRecordingState() == RecordingState.STARTED) {

                ti.setTooltip("Stop");
                ti.setIconURI("platform:/plugin/com.zalrilio.tb.tool.radargui.rcp/resources/images/"
                        + "icons/" + "maintoolbar/stopPlayback.png");
            }
        }
    }

    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {

        // Events other than the two recording transitions are ignored.
        switch (event) {

        case ACQUISITION_RECORD_STARTED:

            DeviceSelector.setComboEnableState(false);
            // Asks the workbench to call every @CanExecute again, including canExecute here, so
            // enablement follows the new recording state.
            this.eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);

            break;

        case ACQUISITION_RECORD_STOPPED:

            DeviceSelector.setComboEnableState(true);
            // The item is looked up in the application model rather than taken from a handler
            // argument, so its look is reset even when recording stopped without this item being
            // pressed.
            updateRecordingIconItem(false);
            this.eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);

            break;
        default:

            break;
        }
    }

    /**
     * Looks up the record tool item by its model id in the application and sets its tooltip and
     * icon; true gives the "Stop" look and false the "Start Recording" look.
     */
    public void updateRecordingIconItem(boolean isRecording) {

        MHandledToolItem hti = (MHandledToolItem) modelService
                .find("com.zalrilio.tb.tool.radargui.rcp.handledtoolitem.record", mapp);
        // If no item with that id is found, nothing is changed.
        if (hti != null) {

            if (isRecording) {

                hti.setTooltip("Stop");
                hti.setIconURI("platform:/plugin/com.zalrilio.tb.tool.radargui.rcp/resources/images/" + "icons/" + "maintoolbar/stopPlayback.png");

            } else {

                hti.setTooltip("Start Recording");
                hti.setIconURI(
                        "platform:/plugin/com.zalrilio.tb.tool.radargui.rcp/resources/images/" + "icons/" + "maintoolbar/" + "recording_start.png");
            }
        }
    }
}
