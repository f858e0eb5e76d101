/*
 * Console view that registers itself with the log processor once its widgets exist and unregisters
 * in preDestroy. Each message passed to setValueInGui is appended to the inherited console on the
 * UI thread, and two of the levels also get a style.
 */
package com.zalrilio.tb.tool.radargui.rcp.view.part;

import com.zalrilio.tb.tool.radargui.rcp.customization.UserSettingsManager;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;

import org.eclipse.e4.ui.di.Focus;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;

public class DebugView extends LogTabView {
	
	protected Display display;
	@Inject
	public DebugView () {
		super();
	}
	
	@Override
	@PostConstruct
	public void postConstruct (Composite parent) {
		
		super.postConstruct(parent);
		// Stored here because setValueInGui may be called off the UI thread, where
		// Display.getCurrent returns null.
		display = Display.getCurrent();
		UserSettingsManager.getLogProcessor().setLogViewGui(this);
	}
	
	@PreDestroy
	public void preDestroy (Composite parent) {
		UserSettingsManager.getLogProcessor().removeLogViewGui();
	}
			
	@Override
	protected boolean isSupported() {
		return true;
	}
	
	@Override
	protected String getPartID () {
		return "com.zalrilio.tb.tool.radargui.rcp.part.debugview";
	}
	
	@Focus
	public void onFocus() {
		UserSettingsManager.getInstance().notifyFocusListeners();
	}
	
	public void setValueInGui (final String debugMsg, int level) {
		
		// Messages are dropped while the enable checkbox is cleared, or before postConstruct has
		// stored the display.
		if (isLogEnabled && display != null) {
			display.asyncExec(new Runnable () {
				@Override
				public void run() {
					if ((log != null) && !log.isDisposed()) {
						log.append(debugMsg);
						
						// Levels 5 and 4 are highlighted in bold and color
						if ((level == 5)||
								(level == 4)) {
							StyleRange styleRange = new StyleRange();
						    // The message was just appended, so it takes the last
						    // debugMsg.length() characters: with 100 characters in total and a
						    // 20-character message, the range starts at 80.
						    styleRange.start = log.getCharCount() - debugMsg.length();
						    styleRange.length = debugMsg.length();
						    styleRange.fontStyle = SWT.BOLD;
						    styleRange.foreground = display.getSystemColor(level == 5 ? SWT.COLOR_RED : SWT.COLOR_DARK_YELLOW);
						    log.setStyleRange(styleRange);
						}
					}
				}
			});
			
		}
	}
}
