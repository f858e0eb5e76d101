/*
 * Shows and guards the frame interval in milliseconds: a label plus a text field that accepts only
 * integers from 0 to 100000. The field is filled from the device's acquisition rate, or for
 * BGT61TRXX devices from the presence sensing values in user settings. This happens on
 * DEVICE_CHANGED, when playback starts or stops, and when the settings manager fires its frame
 * interval listeners. STATE_CHANGE events decide enablement, keeping the field locked for
 * BGT61TRXX devices, while disconnected and while acquiring. getValue parses the field and shows
 * an error dialog when it does not hold a number.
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
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Text;

import protocol.base.enums.EndpointType;

public class FrameIntervalControl {
	
	@Inject
	IEventBroker eventBroker;
	@Inject
	StateMachine radarStateMachine;
	
	private static final String FRAME_INTERVAL_TOOLTIP = "Frame Interval Value ";
	private static final String VALUE_FROM_SPEED_CONFIGURATION = "Value from Speed Configuration based on Frame Repetition Rate";
	
	private Text txtFrameInterval;
	private Label lbl ;

	@PostConstruct
	public void createGui(Composite parent) {
		GridLayout layout = new GridLayout(2, false);
		layout.marginLeft = 0;
		layout.marginHeight = 5;
		parent.setLayout(layout);
		GridData gridData = new GridData(SWT.FILL, SWT.CENTER, true, true);
		gridData.widthHint = 60;
		lbl = new Label(parent, SWT.NONE);
		lbl.setLayoutData(new GridData(SWT.NONE, SWT.CENTER, false, true));
		lbl.setText("Frame Interval [ms]:");
		txtFrameInterval = new Text(parent, SWT.BORDER);
		txtFrameInterval.setLayoutData(gridData);
		txtFrameInterval.setEnabled(false);
		txtFrameInterval.addVerifyListener(new VerifyListener() {
			@Override
			public void verifyText(VerifyEvent e) {
				String currentText = ((Text) e.widget).getText();
				// e.start to e.end is the replaced range, so this builds the text as it would look
				// after the edit. Typing 0 at the end of 25 gives 250, which passes, while 100001
				// or -3 is vetoed by setting doit to false.
				String text = currentText.substring(0, e.start) + e.text + currentText.substring(e.end);
				try {
					int value = Integer.valueOf(text);
					if (value < 0 || value > 100000) {
						e.doit = false;
					}
				} catch (NumberFormatException e1) {
					// Non-numeric input such as a lone minus sign is rejected, but an empty result
					// is allowed so the field can be cleared completely.
					if (!text.equals("")) {
						e.doit = false;
					}
				}
			}

		});

		txtFrameInterval.setToolTipText(FRAME_INTERVAL_TOOLTIP);
		// These listeners are registered only after txtFrameInterval exists, since two of them
		// write to it.
		UserSettingsManager.getInstance().registerFrameIntervalAppliedListener(frameIntervalAppliedListener);
    	UserSettingsManager.getInstance().registerFrameIntervalDefaultListener(frameIntervalDefaultListener);
    	UserSettingsManager.getInstance().registerRedFifoLabelsChangeListener(redFIFOLabels);
	}
	
	/**
	 * An empty or non-numeric field shows an error dialog and rethrows, so the caller still
	 * receives the NumberFormatException; on success the tooltip is refreshed with the entered
	 * text.
	 */
	public int getValue() throws NumberFormatException {
		int interval = 0;
		try {
			interval = Integer.valueOf(txtFrameInterval.getText());
			txtFrameInterval.setToolTipText(FRAME_INTERVAL_TOOLTIP + txtFrameInterval.getText());
		} catch (NumberFormatException e) {
			Utils.showErrorMessageDialog("Acquisition cann not be started because frame interval value is not valid.\nPlease enter valid interval.");
			throw e;
		}
		return interval;
	}

	@Inject
	@Optional
	private void deviceChanged(@UIEventTopic("DEVICE_CHANGED") Device device) {
		if (device != null ){
			if (device.hasEndpoint(EndpointType.BGT61TRXX))
			{
				// For BGT61TRXX the field shows the default interval from settings, while the
				// tooltip shows 1000 divided by the presence sensing frame rate using integer
				// division; a rate of 3 gives 333.
				txtFrameInterval.setText(Integer.toString((int)(UserSettingsManager.getInstance().getDefaultBgtFrameInterval())));
				txtFrameInterval.setToolTipText(FRAME_INTERVAL_TOOLTIP + Integer.toString((1000/UserSettingsManager.getInstance().getPresenceSensing().getFrameRate())));
			}
			else
			{
				txtFrameInterval.setText(Integer.toString(device.getAcquisition().getAcquisitionRate()));
				txtFrameInterval.setToolTipText(FRAME_INTERVAL_TOOLTIP + Integer.toString(device.getAcquisition().getAcquisitionRate()));
			}
		}
	}

	@Inject
	@Optional
	private void deviceChanged(@UIEventTopic("STATE_CHANGE") StateMachineEvents event) {
		// PLAYBACK_STOPPED and PLAYBACK_STARTED have no break: each first re-reads the interval,
		// then falls through to the enable or disable rule of the cases below it.
		switch (event) {
		case ACQUISITION_PLAYBACK_STOPPED:
			readFrameInterval();
		case DEVICE_CONNECTED:
		case ACQUISITION_STOPPED:
			// The field is enabled again after connecting or stopping, except for BGT61TRXX
			// devices, whose interval is taken from settings.
			if (radarStateMachine.getCurrentDevice() != null && 
			radarStateMachine.getCurrentDevice().hasEndpoint(EndpointType.BGT61TRXX))
			{
				txtFrameInterval.setEnabled(false);
			}
			else
			{
				txtFrameInterval.setEnabled(true);
			}
			break;
		case ACQUISITION_PLAYBACK_STARTED:
			readFrameInterval();
		case DEVICE_DISCONNECTED:
		case ACQUISITION_STARTED:
			txtFrameInterval.setEnabled(false);
			break;
		default:
			break;
		}

	}

	/**
	 * Makes the same source choice as deviceChanged, except that for BGT61TRXX the text itself
	 * becomes 1000 divided by the frame rate instead of the default interval.
	 */
	private void readFrameInterval() {
		Device device = radarStateMachine.getCurrentDevice();
		if (device != null) {
			try {
				if (device != null && device.hasEndpoint(EndpointType.BGT61TRXX))
				{
					txtFrameInterval.setText(Integer.toString(1000/UserSettingsManager.getInstance().getPresenceSensing().getFrameRate()));
					txtFrameInterval.setToolTipText(FRAME_INTERVAL_TOOLTIP + Integer.toString(1000/UserSettingsManager.getInstance().getPresenceSensing().getFrameRate()));
				}
				else
				{
					txtFrameInterval.setText(Integer.toString(device.getAcquisition().getAcquisitionRate()));
					txtFrameInterval.setToolTipText(FRAME_INTERVAL_TOOLTIP + Integer.toString(device.getAcquisition().getAcquisitionRate()));
				}
			} catch (NullPointerException | IllegalArgumentException e) {
				e.printStackTrace();
			}
		}

	}
	
	
	/**
	 * Stops acquisition when the settings manager fires its red FIFO labels change with event.data
	 * set to true; false is ignored.
	 */
	protected Listener redFIFOLabels = new Listener(){
		@Override
		public void handleEvent(Event event) {
	    	 boolean isRed = (Boolean) event.data;
	    	 if(isRed)
	    	 {
	    		 radarStateMachine.setAcquisitionStopped();
	    	 }
		}
	};
	
	/**
	 * Writes the dynamic frame interval from settings, with the int cast dropping any fraction,
	 * then lays out the parent again; the field always ends disabled, whatever its state was
	 * before.
	 */
	protected Listener frameIntervalAppliedListener = new Listener(){
		@Override
		public void handleEvent(Event event) {
			if ((txtFrameInterval != null) && (!txtFrameInterval.isDisposed()))
			{
				txtFrameInterval.setEnabled(true);
				txtFrameInterval.setText(""+(int)UserSettingsManager.getInstance().getDynamicFrameInterval());
				txtFrameInterval.setToolTipText(VALUE_FROM_SPEED_CONFIGURATION);
				txtFrameInterval.getParent().layout();
				txtFrameInterval.setEnabled(false);
			}
		}
	};
	
	/**
	 * Follows the same sequence as the applied listener, but writes the default BGT frame
	 * interval.
	 */
	protected Listener frameIntervalDefaultListener = new Listener(){
		@Override
		public void handleEvent(Event event) {
			if ((txtFrameInterval != null) && (!txtFrameInterval.isDisposed()))
			{
				txtFrameInterval.setEnabled(true);
				txtFrameInterval.setText(""+(int)UserSettingsManager.getInstance().getDefaultBgtFrameInterval());
				txtFrameInterval.setToolTipText(VALUE_FROM_SPEED_CONFIGURATION);
				txtFrameInterval.getParent().layout();
				txtFrameInterval.setEnabled(false);
			}
		}
	};
		
}
