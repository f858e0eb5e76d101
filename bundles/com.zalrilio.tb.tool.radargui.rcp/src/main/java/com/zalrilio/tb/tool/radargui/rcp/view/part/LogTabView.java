/*
 * Base class for console-style views. postConstruct builds a titled group holding a styled-text
 * log, a row with an enable checkbox and Save and Clear buttons, and a radio group for the log
 * level. Subclasses supply isSupported and getPartID. When the device changes to one the subclass
 * does not support, the part is hidden through the part service. isLogEnabled follows the checkbox
 * and is read by subclasses before they append, while userHoldsScrollbar tracks whether the user
 * is dragging the vertical scrollbar.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.Utils;
import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;
import com.zalrilio.tb.tool.radargui.rcp.view.part.settingsview.sections.standardmode.components.LogLevelRadioButtonComponent;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.atomic.AtomicBoolean;

import javax.annotation.PostConstruct;
import javax.inject.Inject;

import org.eclipse.e4.ui.model.application.ui.basic.MPart;
import org.eclipse.e4.ui.workbench.modeling.EPartService;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Group;
import org.eclipse.swt.widgets.ScrollBar;

public abstract class LogTabView extends TabView {
	
	@Inject
	protected EPartService partService;
	
	protected int BUTTON_WIDTH = 140;
	protected StyledText log;
	protected Button enableLoggingCB;
	protected Button clearButton;
	protected Button saveButton;
	/**
	 * Starts true; postConstruct copies it into the checkbox, so the two agree from the start.
	 */
	protected Boolean isLogEnabled = true;
	protected LogLevelRadioButtonComponent logLevelRadioButtonComponent;
	protected SelectionListener scrollListener;
	/**
	 * Set while the user drags the vertical bar, and cleared only when the bar is released at the
	 * very bottom.
	 */
	public AtomicBoolean userHoldsScrollbar = new AtomicBoolean();
	
	public LogTabView () {
		super();
		// Created in the constructor, but attached to the scrollbar in postConstruct, after log
		// exists.
		scrollListener = new	SelectionListener() {

		 @Override
		 public void widgetSelected(SelectionEvent e) {

			 if (e.detail==SWT.DRAG) {
				 userHoldsScrollbar.set(true);
			 } else if (e.detail==SWT.NONE) {
				 // Release the hold once the scrollbar is back at the bottom
				 ScrollBar sb=log.getVerticalBar(); 
				 // The fraction of the scroll range reached: a selection of 400 with maximum 500
				 // and thumb 100 gives 1.0, the bottom, while 300 gives 0.75 and the hold stays
				 // set.
				 double selection= (double)sb.getSelection()/(sb.getMaximum() - sb.getThumb());
				 if (selection == 1.0d) {
					 userHoldsScrollbar.set(false);
				 }
			 }

		 }

		 @Override
		 public void widgetDefaultSelected(SelectionEvent e) {}
		};
	}
	
	@Override
	@PostConstruct
	public void postConstruct (Composite parent) {
		
		super.postConstruct(parent);
		
		Group groupLog = makeGroup(parent, "Logging Console", SWT.NONE);
		log = new StyledText (groupLog, 2635);
		log.setLayoutData(new GridData(GridData.FILL_BOTH));
		log.getVerticalBar().addSelectionListener(scrollListener);
		
		Composite controlButtonComposite = new Composite(groupLog, SWT.NONE);
		controlButtonComposite .setLayout(new GridLayout(3, false));
		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		controlButtonComposite .setLayoutData(gridData);
		
		enableLoggingCB = new Button (controlButtonComposite, SWT.CHECK);
		// Mirrors the field, so a subclass that starts it as false shows an unchecked box.
		enableLoggingCB.setSelection(isLogEnabled);
		enableLoggingCB.setText("Enable Logging");
		enableLoggingCB.setLayoutData(new GridData(GridData.FILL, GridData.CENTER, true, false));
		enableLoggingCB.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
			
				if (((Button)event.getSource()).getSelection()) {
					isLogEnabled = true;
				}
				else {
					isLogEnabled = false;
				}
			}
		});
		
		saveButton = new Button(controlButtonComposite, SWT.PUSH);
		saveButton.setText("Save Log");
		GridData g = new GridData(GridData.END, GridData.CENTER, false, false);
		g.widthHint = BUTTON_WIDTH;
		saveButton.setLayoutData(g);
		saveButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
			
				// Default name is Log_, the device short name when connected and a yyyyMMdd-HHmmss timestamp.
				String timestamp = new SimpleDateFormat("yyyyMMdd-HHmmss").format(new Date());
				String userFile = UserSettingsManager.selectFile(
						new String[] {"*.log"}, 
						SWT.SAVE, 
						"Log_" + (device != null ? device.getDeviceInfo().shortName + "_" : "") + timestamp + ".log");
				
				// Returns without writing when selectFile gives no file.
				if (userFile == null) {
					return;
				}
				
				// Writes the whole console text, replacing any existing file; try-with-resources
				// closes the writer even when the write fails.
				try (FileWriter fw = new FileWriter(userFile)) {
					fw.write(log.getText());
					}
					catch (Exception e) {
						System.out.println(e);
					}
			}
		});
		
		clearButton = new Button(controlButtonComposite, SWT.PUSH);
		clearButton.setText("Clear");
		GridData clearData = new GridData(GridData.END, GridData.CENTER, false, false);
		clearData.widthHint = BUTTON_WIDTH;
		clearButton.setLayoutData(clearData);
		clearButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent event) {
				// Empties only the widget; files already saved are untouched.
				log.setText("");
			}
		});
		
		// RadioButton group under the logging console
		Composite radioButtonComposite = new Composite(groupLog, SWT.NONE);
		radioButtonComposite.setLayout(new GridLayout(1, true));
		GridData gridDataRadioButton = new GridData(GridData.FILL, GridData.CENTER, true, false);
		radioButtonComposite.setLayoutData(gridDataRadioButton);
		
		logLevelRadioButtonComponent = new LogLevelRadioButtonComponent(radioButtonComposite);
		// Level 3 is preselected each time the view is built.
		logLevelRadioButtonComponent.setSelection(3);
		
		// Applies the current device once all widgets exist.
		deviceChanged(device);
	}
	
	protected Group makeGroup (Composite parent, String title, int style) {
		
		GridData gridData = new GridData(GridData.FILL, GridData.CENTER, true, false);
		return Utils.makeGroup(parent, new GridLayout(), gridData, title, style);
	}
	
	@Override
	protected void onDeviceChange() {
		
		// With no device, or with a supported one, the part stays and is only laid out again, as
		// long as the parent still exists.
		if ((device == null)||(isSupported())) {
			if (parent != null && !parent.isDisposed())
			parent.layout();
			return;
		}
		
		// Any exception while finding or hiding the part is swallowed and leaves the part as it
		// is.
		try {
			MPart part = partService.findPart(getPartID());
			partService.hidePart(part, true);
		}
		catch (Exception e) {
			return;
		}
	}
	
	/**
	 * Tells whether the part should stay open for the current non-null device.
	 */
	protected abstract boolean isSupported ();
	
	/**
	 * Listener hooks and the settings callback are left empty for console views.
	 */
	@Override
	protected void registerEventListeners () {}
	
	@Override
	protected void deregisterEventListeners () {}
	
	@Override
	protected void onGuiSettingsChanged() {}
	
	protected abstract String getPartID ();
	
	/**
	 * Clears the console text, the same as the Clear button.
	 */
	public void resetValueFields () {
		log.setText("");
	}
	
	/**
	 * A no-op, so setValue calls on a console view change nothing.
	 */
	protected void setValue (String value) {}
}
