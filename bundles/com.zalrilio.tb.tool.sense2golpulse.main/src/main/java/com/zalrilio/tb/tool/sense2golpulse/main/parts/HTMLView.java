/*
 * Shows a bundled HTML page inside an Eclipse part by embedding a Chromium browser through an
 * SWT-to-AWT bridge. On creation the browser is placed in an AWT frame inside an embedded
 * composite, and the page is then found in the bundle, resolved and loaded. The browser field is
 * shared with the disposal method, which releases it when the part closes.
 */
package com.zalrilio.tb.tool.sense2golpulse.main.parts;

import com.zalrilio.tb.tool.sense2golpulse.main.Activator;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;

public class HTMLView {
	private Browser browser = null;

    @PostConstruct
    public void createPartControl(Composite parent) {
        browser = new Browser();
        BrowserView browserView = new BrowserView(browser);
        
        // SWT.EMBEDDED is needed for SWT_AWT.new_Frame to host an AWT frame in this composite.
        Composite swtAwtComponent = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
        Frame frame = SWT_AWT.new_Frame(swtAwtComponent);            
        
        frame.add(browserView);
        
        
        URL resource = FileLocator.find(Activator.getContext().getBundle(),
				new Path("ifx/index.html"), null);
        try {
        	// Turns the bundle-internal URL into one the browser can load; if this fails, the
        	// warning is logged and no page is loaded.
        	final URL path = FileLocator.resolve(resource);
        	// Blocks until the main frame has finished loading the URL.
        	Browser.invokeAndWaitFinishLoadingMainFrame(browser, new Callback<Browser>() {
		          
		            public void invoke(final Browser browser) {
		            	browser.loadURL(path.toString());            }
		          });
		} catch (IOException e) {
			LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
		}
        
    }

    @PreDestroy
    public void closeView() {
        // Skips disposal if the browser was never created or is already disposed.
        if ((browser != null) && !browser.isDisposed()) {
            browser.dispose();
        }
    }

    @Focus
    public void setFocus() {
    }

    /**
     * The three overloads accept the active selection as whatever type it arrives in; all of them
     * ignore it.
     */
    @Inject @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) ISelection s) {
    }
    @Inject @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object[] selectedObjects) {
    }
    @Inject @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object selectedObject) {
    }


}
