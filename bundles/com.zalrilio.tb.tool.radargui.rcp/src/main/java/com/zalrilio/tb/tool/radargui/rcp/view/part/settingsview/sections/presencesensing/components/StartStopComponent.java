/*
 * A start/stop button for presence sensing whose state lives in the shared UserSettingsManager
 * singleton. A click either creates presence sensing from the current device's range and Rx mask
 * or destroys the radar SDK session, then toggles the stored running flag. The button label does
 * not change on click; it follows the running-flag listener, which posts the Start/Stop text to
 * the display thread. A separate chirp-selection listener enables or disables the button, and
 * onDeviceChange re-registers the running-flag listener for each new device.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.presencesensing.components;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.common.ButtonComponent;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;

import protocol.RadarSdkJni;
import protocol.logger.ApplicationLogger;

public class StartStopComponent extends ButtonComponent {

    public StartStopComponent(Composite parent) {
        // The first label comes from the stored running flag, so a newly built component matches
        // sensing that is already running.
        super(parent, UserSettingsManager.getInstance().isPresenceSensingRunning() ? "Stop" : "Start", "");

        this.addSelectionListener(new SelectionAdapter() {
            @Override
            public void widgetSelected(SelectionEvent e) {

                // With no device nothing is created, destroyed or toggled; the user only sees a
                // dialog.
                if (device == null) {
                    Utils.showInfoMessageDialog("Device is not ready");
                } else {
                    if (UserSettingsManager.getInstance().isPresenceSensingRunning()) {
                        // A nonzero destroy result is only logged, and execution still reaches the
                        // toggle below.
                        if (RadarSdkJni.getInstance().destroy() != 0) {
                            ApplicationLogger.getInstance().warning("RadarSdkJni destroy failed");
                        }
                    } else {
                        // If create fails, this returns before the flag flips, so the state stays
                        // stopped. Maximum range and Rx mask come from the device's own sequencer:
                        // the BGT61TRxx one, else the BGT60TRxx one with the first frame format.
                        boolean bgt61 = device.getBgt61trxxcEndpoint() != null;
                        if (!UserSettingsManager.getInstance().getPresenceSensing().create(
                                bgt61 ? device.getBgt61trxxcEndpoint().getMaxRange() : device.getBgt60trxxcEndpoint().getMaxRange(),
                                bgt61 ? device.getBgt61trxxcEndpoint().getFrameFormat().rxMask
                                        : device.getBaseEndpoint().getDeviceFrameFormats()[0].rxMask)) {
                            return;
                        }
                    }

                    // This is reached after a successful create or after any destroy attempt; the
                    // flag change is what drives the label through the presenceSensingRunning
                    // listener.
                    UserSettingsManager.getInstance().setPresenceSensingRunning(!UserSettingsManager.getInstance().isPresenceSensingRunning());
                }
            }
        });

        // The event data is cast to boolean, so it must carry a Boolean; the disposal check covers
        // events arriving after the widget is gone.
        UserSettingsManager.getInstance().registerchirpSelectionListeners(new Listener() {
            @Override
            public void handleEvent(Event event) {
                if (button == null || button.isDisposed()) {
                    return;
                }

                button.setEnabled((boolean) event.data);
            }
        });
    }

    protected void registerEventListeners() {
        UserSettingsManager.getInstance().registerPresenceSensingListener(presenceSensingRunning);
    }

    protected void deregisterEventListeners() {
        UserSettingsManager.getInstance().deregisterPresenceSensingListener(presenceSensingRunning);
    }

    /**
     * The text is set inside asyncExec so the widget is touched on the display thread. The button
     * is checked again in the runnable because it may be disposed before the runnable runs. Events
     * are ignored while no device is set.
     */
    protected Listener presenceSensingRunning = new Listener() {
        @Override
        public void handleEvent(final Event event) {
            if (device != null) {
                Display display = Display.getDefault();
                if (display != null) {
                    display.asyncExec(new Runnable() {
                        @Override
                        public void run() {
                            if (button == null || button.isDisposed()) {
                                return;
                            }

                            if ((boolean) event.data) {
                                button.setText("Stop");
                            } else {
                                button.setText("Start");
                            }
                        }
                    });
                }
            }
        }
    };

    @Override
    public void onDeviceChange() {
        // With no device the component stays visible. With a device, visibility follows
        // isSupported, and deregistering before registering avoids adding the same listener twice
        // on repeated device changes.
        if (this.device == null) {
            this.setVisible(true);
        } else {
            this.setVisible(this.isSupported());
            this.deregisterEventListeners();
            this.registerEventListeners();
        }
    }

    /**
     * Listeners attach to the inner button, not to the composite.
     */
    public void addSelectionListener(SelectionListener selectionAdapter) {
        button.addSelectionListener(selectionAdapter);
    }

}
