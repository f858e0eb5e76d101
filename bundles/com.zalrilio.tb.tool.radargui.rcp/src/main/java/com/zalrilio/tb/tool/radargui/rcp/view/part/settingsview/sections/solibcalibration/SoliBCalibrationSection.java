/*
 * Builds a section with two buttons that start phase or baseband calibration on devices that have
 * the BGT6X endpoint but not BGT61TRXX. A click stops acquisition if it is running and sends the
 * calibration request. A single daemon scheduler thread then reopens the buttons 100 ms later on
 * the UI thread and restarts acquisition if it was stopped. The calibrationReady flag, guarded by
 * calibrationReadyLock, is shared between the click handler and that delayed task, so clicks in
 * the 100 ms window do nothing.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.solibcalibration;

import com.zalrilio.tb.tool.radargui.rcp.logic.RadarDevice;
import com.zalrilio.tb.tool.radargui.rcp.view.dialogs.DialogUtils;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.ExpandableSection;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.TimeUnit;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.MessageBox;
import org.eclipse.ui.forms.widgets.Form;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.SharedScrolledComposite;

import protocol.base.enums.EndpointType;
import protocol.exceptions.ProtocolException;

public class SoliBCalibrationSection extends ExpandableSection {

	private static final String TITLE = "BGT60TR24B Calibration";

	protected Composite contentComposite;

	/**
	 * Collects both buttons so enable can switch them together; addComponents rebuilds it on each
	 * call.
	 */
	protected ArrayList<Button> buttonList;

	protected Button calibratePhaseBtn;

	protected Button calibrateBasebandBtn;

	/**
	 * Selects the calibration kind; performCalibration sends only whether the option is
	 * CALIBRATE_PHASE.
	 */
	public enum SoliBCalibrationOption {
		CALIBRATE_PHASE,
		CALIBRATE_BASEBAND
	}

	/**
	 * One scheduler per section instance runs the delayed unlock tasks.
	 */
	private final ScheduledExecutorService calibrationButtonDebouncingScheduler = createDebouncingScheduler();

	private ScheduledExecutorService createDebouncingScheduler() {
		final ThreadFactory defaultFactory = Executors.defaultThreadFactory();
		// Daemon threads keep a pending unlock from holding the JVM open at shutdown.
		ScheduledThreadPoolExecutor scheduler = new ScheduledThreadPoolExecutor(1, new ThreadFactory() {
			@Override
			public Thread newThread(Runnable runnable) {
				Thread thread = defaultFactory.newThread(runnable);
				thread.setDaemon(true);
				return thread;
			}
		});
		// Letting the single core thread time out after 100 ms idle means no thread lingers
		// between calibrations.
		scheduler.setKeepAliveTime(DEBOUNCE_TIME_MS, TimeUnit.MILLISECONDS);
		scheduler.allowCoreThreadTimeOut(true);
		return scheduler;
	}

	/**
	 * Guards calibrationReady, which is read on the UI thread and reset from the task posted by
	 * the scheduler.
	 */
	private final Object calibrationReadyLock = new Object();

	private final int DEBOUNCE_TIME_MS = 100;

	/**
	 * Starts true so the first click proceeds; it stays false from a started calibration until its
	 * unlock task runs.
	 */
	private boolean calibrationReady = true;

	public SoliBCalibrationSection(SharedScrolledComposite sc, Composite parent, FormToolkit toolkit, Form form, int sectionStyle) {
		super(sc, parent, toolkit, form, sectionStyle, TITLE);
	}

	/**
	 * Carries the acquisition state recorded before calibration, so only a session that was
	 * running is restarted.
	 */
	private class UnlockRunnable implements Runnable {

		private boolean restoreAcquisition;

		public UnlockRunnable(boolean acquisitionState) {
			restoreAcquisition = acquisitionState;
		}

		@Override
		public void run() {
			// Hops to the UI thread, since the scheduler thread calls this and the state machine
			// is driven from the UI thread elsewhere.
			Display.getDefault().asyncExec(new Runnable() {
				@Override
				public void run() {
					synchronized (calibrationReadyLock) {
						calibrationReady = true;
					}
					if(restoreAcquisition)
					{
						// Runs after the flag is reset, so a click queued behind this task can
						// start a new calibration.
						device.getStateMachine().startAcquisition();
					}
				}
			});
		}
	}

	@Override
	public void addComponents() {

		if (buttonList == null) {
			buttonList = new ArrayList<Button>();
		} else {
			buttonList.clear();
		}

		// Each call creates a new content composite in sectionClient; the old buttons are dropped
		// from buttonList, not from the parent.
		contentComposite = new Composite(sectionClient, SWT.NONE);

		// Four equal-width columns; each button spans two columns, and each padding label spans
		// one.
		GridLayout layout = new GridLayout(4, false);
		layout.marginWidth = 0;
		layout.makeColumnsEqualWidth = true;

		contentComposite.setLayout(layout);

		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		gridData.verticalSpan = 2;
		gridData.horizontalSpan = 2;
		contentComposite.setLayoutData(gridData);

		calibratePhaseBtn = DialogUtils.addButton(contentComposite, "Calibrate Phase", SWT.NONE, gridData);
		buttonList.add(calibratePhaseBtn);

		// Add a label for some padding - there are only two actual buttons
		GridData paddingGridData = new GridData(GridData.FILL, GridData.CENTER, false, false);
		paddingGridData.verticalSpan = 2;
		paddingGridData.horizontalSpan = 1;

		Label padding1 = new Label(contentComposite, SWT.NONE);
		padding1.setLayoutData(paddingGridData);

		calibrateBasebandBtn = DialogUtils.addButton(contentComposite, "Calibrate Baseband", SWT.NONE, gridData);
		buttonList.add(calibrateBasebandBtn);

		Label padding2 = new Label(contentComposite, SWT.NONE);
		padding2.setLayoutData(paddingGridData);

		// Both listeners route through performCalibration, so the debounce applies to the two
		// buttons together.
		calibratePhaseBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				performCalibration(SoliBCalibrationOption.CALIBRATE_PHASE);
			}
		});

		calibrateBasebandBtn.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent event) {
				performCalibration(SoliBCalibrationOption.CALIBRATE_BASEBAND);
			}
		});

	}

	protected void performCalibration(SoliBCalibrationOption option) {
		synchronized (calibrationReadyLock) {
			// When not ready, the click is ignored with no message.
			if (calibrationReady) {
				if (device == null) {
					// Without a device, an error is shown and calibrationReady stays true, so the
					// user can retry at once.
					showErrorDialog("BGT60TR24B Calibration", "The device is not connected");
				}
				else {
					// Cleared before any device call, so a second click during this work is
					// rejected.
					calibrationReady = false;
					// Recorded before stopping so the unlock task knows whether to restart
					// acquisition.
					boolean acquisitionState = device.getStateMachine().isAcquisition();
					//Stop acquisition
					if (acquisitionState) {
						device.getStateMachine().stopAcquisition();
					}
					try {
						device.getBgt6xEndpoint().writeDoCalibrationToDevice(option == SoliBCalibrationOption.CALIBRATE_PHASE);
					}
					catch (ProtocolException e) {
						logger.severe(e.getMessage());
						device.handleException(e);
					}
					// The unlock always follows a calibration attempt, whether or not the write
					// succeeded.
					calibrationButtonDebouncingScheduler.schedule(new UnlockRunnable(acquisitionState), DEBOUNCE_TIME_MS, TimeUnit.MILLISECONDS);
				}
			}

		}
	}

	protected void showErrorDialog(String title, String message) {
		// The dialog is modal to the parent's shell and blocks until the user presses OK.
		MessageBox errorDialog = new MessageBox(parent.getShell(), SWT.ICON_ERROR | SWT.OK);
		errorDialog.setText(title);
		errorDialog.setMessage(message);
		errorDialog.open();
	}

	@Override
	public void deviceChanged() {
		super.deviceChanged();
		// With a supported device, the buttons are enabled only for a RadarDevice; with an
		// unsupported one, their enabled state is not changed here.
		if (device != null) {
			if (isSupported()) {
				enable(device instanceof RadarDevice);
			}
		} else {
			enable(false);
		}
	}

	/**
	 * Relies on buttonList having been filled by addComponents before it runs.
	 */
	protected void enable(boolean enable) {
		for (Button button : buttonList) {
			button.setEnabled(enable);
		}
	}

	@Override
	protected boolean isSupported() {
		if (device != null) {
			// Supported means BGT6X is present and BGT61TRXX is absent, so a device with both
			// endpoints uses the presence-sensing section instead.
			if(device.hasEndpoint(EndpointType.BGT6X) && !device.hasEndpoint(EndpointType.BGT61TRXX)) {
				return true;
			}
			else {
				return false;
			}
		}
		return false;
	}

}
