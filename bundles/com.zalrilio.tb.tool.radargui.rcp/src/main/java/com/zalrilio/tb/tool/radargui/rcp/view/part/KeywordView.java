/*
 * Shows a large fixed label on a panel whose background flashes a color when a SmartMic endpoint
 * reports a keyword, then falls back to the default color. Info events arrive through a listener
 * and are passed to the UI thread. There they are mapped to a keyword status, and only a change of
 * status is acted on. A single-thread scheduler reverts the color 1500 ms after the last flash,
 * posting the revert back to the UI thread. A device without a SmartMic endpoint makes the view
 * hide its own part.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.DefaultCustomizationScheme;
import com.zalrilio.tb.tool.radargui.rcp.logic.enums.KeywordStatus;
import com.zalrilio.tb.tool.radargui.rcp.view.GuiUtils;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;

import protocol.base.SmartMicInfo;
import protocol.base.enums.EndpointType;

/**
 * Keyword view
 */
public class KeywordView extends TabView {

    @Inject
    private EPartService partService;

    private static final int KEYWORD_FONT_SIZE = 60;

    private Composite compositeKeywordStatus;
    /**
     * Starts as NO_KEYWORD_SPOKEN, so an initial "no keyword" event is treated as no change and
     * logs nothing.
     */
    private KeywordStatus lastKeywordStatus = KeywordStatus.NO_KEYWORD_SPOKEN;

    /**
     * One thread, so scheduled color reverts run one at a time.
     */
    private ScheduledExecutorService scheduler = Executors.newScheduledThreadPool(1);
    private ScheduledFuture<?> future;

    @Override
    @PostConstruct
    public void postConstruct(Composite parent) {
        super.postConstruct(parent);

        parent.setLayout(new GridLayout());

        this.compositeKeywordStatus = new Composite(parent, SWT.NONE);
        this.compositeKeywordStatus.setLayout(new GridLayout());
        this.compositeKeywordStatus.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true));
        this.compositeKeywordStatus.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);

        Label lblKeywordStatus = GuiUtils.addPartLabel(this.compositeKeywordStatus, "Hello blue genie", SWT.NONE);
        lblKeywordStatus.setLayoutData(new GridData(SWT.CENTER, SWT.CENTER, true, true));

        lblKeywordStatus.setFont(GuiUtils.getPartLabelFont(this.compositeKeywordStatus, SWT.NONE, KEYWORD_FONT_SIZE));

        this.deviceChanged(device);
    }

    @Override
    protected void onDeviceChange() {

        // A null device is ignored and leaves the view as it is.
        if (device != null) {

            if (!device.hasEndpoint(EndpointType.SMARTMIC)) {

                try {

                    MPart part = partService.findPart("com.zalrilio.tb.tool.radargui.rcp.part.keywordview");
                    // Hides the part using the force flag; any exception from the lookup or the
                    // hide is swallowed, so the view stays as it is.
                    partService.hidePart(part, true);

                } catch (Exception e) {
                }

            } else {

                // For a SmartMic device the panel is reset to the default color, but only while
                // the widget exists and is not disposed.
                if (compositeKeywordStatus != null && !compositeKeywordStatus.isDisposed())
                    compositeKeywordStatus.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
            }
        }
    }
    
    @Override
    protected void onGuiSettingsChanged() {
    }

    private void keywordReceived(KeywordStatus keywordStatus) {

        // Acts only on a status change. The revert task does not reset lastKeywordStatus, so a
        // second KEYWORD_FROM_PERSON right after the first neither flashes again nor restarts the
        // timer.
        if (this.lastKeywordStatus != keywordStatus) {

            this.lastKeywordStatus = keywordStatus;

            switch (keywordStatus) {

            case NO_KEYWORD_SPOKEN:

                logger.info("\tNo Keyword detected");
                break;

            case KEYWORD_FROM_PERSON:

                System.out.println("\tKeyword from person detected");

                Color newKeywordColor = DefaultCustomizationScheme.KEYWORD_VALID_COLOR;

                this.compositeKeywordStatus.setBackground(newKeywordColor);

                this.startScheduler();

                break;

            case KEYWORD_NOT_FROM_PERSON:

                System.out.println("\tKeyword not from person detected");

                Color newKeywordColor2 = DefaultCustomizationScheme.KEYWORD_INVALID_COLOR;

                // The timer is started before the color is set here and after it in the other
                // case; both run on the UI thread, so the revert is still posted after the color
                // is set.
                this.startScheduler();

                this.compositeKeywordStatus.setBackground(newKeywordColor2);

                break;
            }
        }
    }

    /**
     * Cancels any pending revert first, so at most one is pending and the default color returns
     * 1500 ms after the most recent keyword.
     */
    private void startScheduler() {
        this.stopScheduler();
        this.future = this.scheduler.schedule(this.loadingDefaultColorTask, 1500, TimeUnit.MILLISECONDS);
    }

    private void stopScheduler() {
        if (this.future != null) {
            // Passing true interrupts a revert that is already running; the future is then cleared
            // so a later stop does nothing.
            this.future.cancel(true);
        }
        this.future = null;
    }

    private Runnable loadingDefaultColorTask = new Runnable() {

        @Override
        public void run() {

            // The scheduler thread must not touch SWT widgets, so the color change is queued to
            // the UI thread.
            Display.getDefault().asyncExec(new Runnable() {

                @Override
                public void run() {
                    // The view may be disposed between scheduling and running, so the dispose
                    // check stops a write to a dead widget.
                    if (!compositeKeywordStatus.isDisposed()) {
                        // Runs in the UI thread
                        compositeKeywordStatus.setBackground(DefaultCustomizationScheme.WINDOW_DEFAULT_BACKGROUND_COLOR);
                        compositeKeywordStatus.redraw();
                    }
                }
            });
        }
    };

    private Listener smartMicInfoRecievedListener = new Listener() {

        @Override
        public void handleEvent(Event event) {

            Display.getDefault().asyncExec(new Runnable() {

                public void run() {

                    try {

                        // If the event data is null or not a SmartMicInfo, the cast or field
                        // access throws and the empty catch drops the event.
                        SmartMicInfo info = (SmartMicInfo) event.data;

                        // Worked example: keywordDetectedEvent 1 with keywordCameFromPerson 0
                        // gives KEYWORD_NOT_FROM_PERSON, and any keywordDetectedEvent of 0 or
                        // below gives NO_KEYWORD_SPOKEN.
                        if (info.keywordDetectedEvent > 0) {
                            if (info.keywordCameFromPerson > 0) {
                                keywordReceived(KeywordStatus.KEYWORD_FROM_PERSON);
                            } else {
                                keywordReceived(KeywordStatus.KEYWORD_NOT_FROM_PERSON);
                            }
                        } else {
                            keywordReceived(KeywordStatus.NO_KEYWORD_SPOKEN);
                        }

                    } catch (Exception exc) {
                    }
                }

            });

        }
    };

    @Override
    @PreDestroy
    protected void preDestroy() {
        super.preDestroy();
        // Cancels a pending revert so it does not fire after the view is destroyed, then ends the
        // scheduler thread.
        this.stopScheduler();
        this.scheduler.shutdownNow();
    }

    @Override
    protected void registerEventListeners() {
        // Registration and removal check the same endpoint condition and pass the same listener
        // instance, so a listener added here is the one removed in deregisterEventListeners.
        if (this.device.hasEndpoint(EndpointType.SMARTMIC))
            this.device.getSmartMicEndpoint().registerInfoListener(this.smartMicInfoRecievedListener);
    }

    @Override
    protected void deregisterEventListeners() {
        if (this.device.hasEndpoint(EndpointType.SMARTMIC))
            this.device.getSmartMicEndpoint().deregisterInfoListener(this.smartMicInfoRecievedListener);
    }
}
