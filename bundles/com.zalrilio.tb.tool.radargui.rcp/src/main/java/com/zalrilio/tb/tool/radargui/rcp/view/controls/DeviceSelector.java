/*
 * Keeps a read-only combo box of serial port names in step with the protocol layer's device scan,
 * and drives the connection through the injected state machine. After the GUI is built, the class
 * registers itself as the scan's device-list listener and loads the current list. Each combo
 * update is queued onto the UI thread with Display.asyncExec. Adding the first port or loading a
 * non-empty list calls autoConnect, removing the last port disconnects, and a user selection
 * disconnects. The combo is held in a static field, so the static accessors and every instance
 * share one widget.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.controls;

import com.zalrilio.tb.tool.radargui.rcp.state.StateMachine;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.core.services.events.IEventBroker;
import org.eclipse.e4.ui.workbench.UIEvents;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

import protocol.DeviceScan;
import protocol.IDeviceTracker;
import protocol.logger.ApplicationLogger;

public class DeviceSelector implements IDeviceTracker {
	@Inject
	StateMachine radarStateMachine;
	@Inject
	public IEventBroker eventBroker;

	protected final static Logger logger = Logger.getLogger(ApplicationLogger.getID());

	private DeviceScan protocolDeviceScan = DeviceScan.getInstance();

	private static TypedComboBox<String> cb;

	@PostConstruct
	public void postConstruct(Composite parent) {
		// cb must exist before the listeners are registered, because every callback dereferences
		// it without a null check.
		createGui(parent);
		registerEventListeners();
		updateDeviceList(protocolDeviceScan.getDeviceList());
	}

	@PreDestroy
	protected void preDestroy() {
		// After deregistration the scan stops queuing updates; runnables already queued still
		// check isDisposed before touching the combo.
		deregisterEventListeners();
	}

	protected void createGui(Composite parent) {
		GridLayout layout = new GridLayout();
		layout.marginWidth = 1;
		layout.marginHeight = 1;
		parent.setLayout(layout);
		cb = new TypedComboBox<String>(parent, SWT.READ_ONLY);
		GridData gridData = new GridData(SWT.FILL, SWT.FILL, false, false);
		gridData.widthHint = 200;
		cb.setLayoutData(gridData);
		// Any user selection of a port disconnects the current device.
		cb.addSelectionListener(new SelectionAdapter(){
			@Override
			public void widgetSelected(SelectionEvent e) {
				radarStateMachine.disconnect();
			}
		});
	}


	protected void registerEventListeners() {
		protocolDeviceScan.registerDeviceListEventListener(this);
	}

	protected void deregisterEventListeners() {
		protocolDeviceScan.deregisterDeviceListEventListener(this);
	}

  @Override
  public void deviceAdded(String comPort) {
  	logger.info("Adding port " + comPort);
		// update combobox from GUI thread
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if(!cb.isDisposed()){
					cb.add(comPort);
					// Asks the workbench to re-evaluate enablement of all UI elements now that a
					// port exists.
					eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
					// A new port becomes the selection only when nothing is selected. Example:
					// with an empty combo, the added port sits at index 0, the count becomes 1,
					// and it is selected and passed to autoConnect. If other ports exist but none
					// is selected, the newest port is selected without connecting.
					if (cb.getSelectedItem() == null) {
						cb.select(cb.getItemCount() - 1);
						if (cb.getItemCount() == 1) {
							radarStateMachine.autoConnect(comPort);
						}
					}
				}
			}
		});
  }
  
  @Override
  public void deviceMissing() {
  	logger.info("Device missing");
  	
		// switch perspective from GUI thread
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				String prespective = "com.zalrilio.tb.tool.radargui.rcp.perspective.newdefault";
				// Publishes this perspective id on the PERSPECTIVE topic to request a perspective
				// switch.
				eventBroker.send("PERSPECTIVE", prespective);
			}
		});
  }


  @Override
	public void deviceRemoved(String comPort) {
		logger.info("Removing port " + comPort);
		// update combobox from GUI thread
		Display.getDefault().asyncExec(new Runnable() {
			@Override
			public void run() {
				if(!cb.isDisposed()){
					cb.remove(comPort);
					// After a removal the last remaining port is selected, whatever was selected
					// before; an empty combo disconnects instead.
					if (cb.getItemCount() > 0) {
						cb.select(cb.getItemCount() - 1);
					} else {
						radarStateMachine.disconnect();
					}
					// repaint is needed to properly draw list
					cb.update();
					cb.redraw();
				}
			}
		});
	}

	/**
	 * Replaces all items; a non-empty list selects the first port and auto-connects to it, while
	 * an empty list only clears the combo.
	 */
	private synchronized void updateDeviceList(final ArrayList<String> comPortList) {
		Display.getDefault().asyncExec(() -> {
			cb.setItems(comPortList);
			// If list is not empty then select first item and try to
			// autoconnect
			if (comPortList.size() > 0) {
				cb.select(0);
				cb.redraw();
				eventBroker.send(UIEvents.REQUEST_ENABLEMENT_UPDATE_TOPIC, UIEvents.ALL_ELEMENT_ID);
				radarStateMachine.autoConnect(comPortList.get(0));
			}
		});
	}
	
	
	/**
	 * Static so other views can lock the combo; it does nothing before createGui runs or after
	 * disposal.
	 */
	public static void setComboEnableState(boolean state){
		if ((cb!=null) && (!cb.isDisposed())) cb.setEnabled(state);
	}
	
	public static TypedComboBox<String> getDeviceCombo(){
		return cb;
	}
}
