/*
 * Builds a compact labelled text field for the GUI refresh interval in milliseconds and keeps it
 * in step with the selected device and acquisition state through Eclipse e4 injection and event
 * topics. The field starts from the user-settings refresh rate, or from the BGT61 processor's
 * dynamic frame interval when the current device has that endpoint. A verify listener limits
 * typing to whole numbers from 0 to 100000, or an empty field. getValue parses the text for
 * callers and reports bad input, while the two listener fields overwrite the text from processor
 * or default settings and leave it disabled.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.logic.Device;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;
import com.zalrilio.tb.tool.radargui.rcp.state.StateMachineEvents;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.di.UIEventTopic;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.VerifyEvent;
import org.eclipse.swt.events.VerifyListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import protocol.base.enums.EndpointType;

public class GuiRefreshRateControl
{
    @Inject
    IEventBroker eventBroker;
    @Inject StateMachine radarStateMachine;
    

    private static final String TOOLTIP = "Refresh rate used for plot redrawing ";
    
    private Text txtRefreshRate;
    
    private Label lbl;

    @PostConstruct
	public void createGui(Composite parent)
	{
        Composite subParent = new Composite(parent, SWT.NONE);
        GridLayout gl = new GridLayout();
        // A negative margin pulls the label and field closer to the composite's top and bottom
        // edges.
        gl.marginHeight = -2;

        subParent.setLayout(gl);
        
        lbl = new Label(subParent, SWT.NONE);
        lbl.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, true));
        lbl.setText("GUI Refresh Interval [ms]:");
        
        txtRefreshRate = new Text(subParent, SWT.BORDER);
        txtRefreshRate.setText(java.lang.Integer.toString(UserSettingsManager.getInstance().getRefreshRate()));

        // Copies the label's first font description and shrinks it to 8 points, so the label and
        // field share one smaller font.
        FontData fontData = lbl.getFont().getFontData()[0];
        fontData.setHeight(8);
        
        final Font font = new Font(lbl.getDisplay(), fontData);
        lbl.setFont(font);
        txtRefreshRate.setFont(font);
        // The created Font is an operating-system resource that the widgets do not free, so it is
        // released when the text field is disposed.
        txtRefreshRate.addListener(SWT.Dispose, new Listener()
        {
            @Override
            public void handleEvent(Event event)
            {
                font.dispose();
            }
        });
        
        if (radarStateMachine.getCurrentDevice() != null && radarStateMachine.getCurrentDevice().hasEndpoint(EndpointType.BGT61TRXX))
        {
            // The cast truncates the double interval, so 33.7 is shown as 33.
            txtRefreshRate.setText(Integer.toString((int) UserSettingsManager.getBgt61Processor().getDynamicFrameInterval()));
        }
        txtRefreshRate.setToolTipText(TOOLTIP + java.lang.Integer.toString(UserSettingsManager.getInstance().getRefreshRate()));

        //listener for user changes
        txtRefreshRate.addVerifyListener(new VerifyListener() {
         @Override
         public void verifyText(VerifyEvent e) {
             String currentText = ((Text)e.widget).getText();
             // Rebuilds the text as it would read after the edit: with "12" and "5" typed at start
             // = end = 2, the candidate is "125".
             String text = currentText.substring(0, e.start) + e.text + currentText.substring(e.end);
        
             try
             {
               int value = Integer.valueOf(text);
               // Rejects out-of-range values, so "100001" cannot be entered; a leading "-" alone
               // fails to parse and is rejected below, so negatives cannot be typed either.
               if (value < 0 || value > 100000)
                 e.doit = false;
             }
             catch (NumberFormatException ex)
             {
               // An empty candidate is let through so the user can delete every digit before
               // typing a new value.
               if (!text.equals(""))
            	 e.doit = false;
             }
         }
       });
	}
    
    /**
     * An empty field passes the verify listener but fails here; the user sees an error dialog and
     * the exception is rethrown, so callers must catch it. On success the tooltip is updated to
     * show the accepted value.
     */
    public int getValue() throws NumberFormatException
    {
        int interval = 0;
        try
        {
            interval = Integer.valueOf(txtRefreshRate.getText());
            txtRefreshRate.setToolTipText(TOOLTIP + txtRefreshRate.getText());
        }
        catch (NumberFormatException e)
        {
            Utils.showErrorMessageDialog("Acquisition cann not be started because frame interval value is not valid.\nPlease enter valid interval.");
            throw e;
        }
        return interval;
    }

    public void setValue(int value)
    {
        // Guards against calls made before createGui has built the field or after the widget is
        // disposed.
        if (txtRefreshRate != null && !txtRefreshRate.isDisposed())
        {
            txtRefreshRate.setText(value + "");
            txtRefreshRate.setToolTipText(TOOLTIP + value);
        }
    }

    /**
     * Shows the processor's dynamic frame interval (truncated to int), relays out the parent, and
     * leaves the field disabled whatever its previous state.
     */
    protected Listener frameIntervalAppliedListener = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
            if (txtRefreshRate != null && !txtRefreshRate.isDisposed())
            {
                txtRefreshRate.setEnabled(true);

                double dynamicFrameInterval = UserSettingsManager.getBgt61Processor().getDynamicFrameInterval();
                txtRefreshRate.setText((int)dynamicFrameInterval + "");
                txtRefreshRate.getParent().layout();
                //set to disabled
                txtRefreshRate.setEnabled(false);
            }
        }
    };

    /**
     * Same as the applied listener, but shows the default BGT frame interval from user settings.
     */
    protected Listener frameIntervalDefaultListener = new Listener()
    {
        @Override
        public void handleEvent(Event event)
        {
            if (txtRefreshRate != null && !txtRefreshRate.isDisposed())
            {
                txtRefreshRate.setEnabled(true);

                int refreshInterval = (int) UserSettingsManager.getInstance().getDefaultBgtFrameInterval();
                txtRefreshRate.setText(refreshInterval + "");
                txtRefreshRate.getParent().layout();
                //set to disabled
                txtRefreshRate.setEnabled(false);
            }
        }
    };


    /**
     * Updates the displayed refresh rate for the newly selected device.
     *
     * @param device
     */
    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("DEVICE_CHANGED") Device device)
    {
        // Ignores a null device and events that arrive before the field exists or after it is
        // disposed.
        if (device != null && txtRefreshRate != null && !txtRefreshRate.isDisposed())
        {
            if (device.hasEndpoint(EndpointType.BGT61TRXX))
            {
                txtRefreshRate.setText(
                    java.lang.Integer.toString(UserSettingsManager.getInstance().getRefreshRate()));
                txtRefreshRate.setToolTipText(TOOLTIP + java.lang.Integer.toString(UserSettingsManager.getInstance().getRefreshRate()));
            }
            else
            {
                // Other devices show their acquisition rate; the tooltip formats it with
                // Double.toString, so a rate of 10 appears as "10" in the field but "10.0" in the
                // tooltip.
                txtRefreshRate.setText(Integer.toString(device.getAcquisition().getAcquisitionRate()));
                txtRefreshRate.setToolTipText(TOOLTIP + Double.toString(device.getAcquisition().getAcquisitionRate()));
            }
        }
    }

    /**
     * Enables and disables component depending on acquisition state.
     *
     * @param event
     */
    @Inject
    @Optional
    private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event)
    {
        // Locks the field while live acquisition or playback runs and unlocks it when either
        // stops; every other state event leaves it unchanged.
        switch (event)
        {
        case ACQUISITION_STARTED:
        case ACQUISITION_PLAYBACK_STARTED:
            txtRefreshRate.setEnabled(false);
            break;

        case ACQUISITION_STOPPED:
        case ACQUISITION_PLAYBACK_STOPPED:
            txtRefreshRate.setEnabled(true);
            break;

        default:
            break;
        }
    }

}
