/*
 * Shows a bundled HTML page in an Eclipse e4 part by embedding a JxBrowser Chromium view. After
 * injection, createPartControl bridges SWT to AWT, puts the Swing BrowserView in that frame, then
 * resolves ifx/index.html from this bundle and loads it. Later, closeView disposes the same
 * browser, held in the shared field.
 */
package com.zalrilio.tb.tool.sensorxmc2gokit.main.parts;

import com.zalrilio.tb.tool.sensorxmc2gokit.main.Activator;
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

/**
 * Manages HTML view
 */
public class HTMLView {

    /**
     * Null until createPartControl runs; closeView disposes it.
     */
    private Browser browser = null;
    
    @PostConstruct
    public void createPartControl(Composite parent) {
        browser = new Browser();
        BrowserView browserView = new BrowserView(browser);
        // SWT.EMBEDDED is required for SWT_AWT.new_Frame to host AWT content in this composite.
        Composite composite = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
        java.awt.Frame frame = SWT_AWT.new_Frame(composite);
        frame.add(browserView);
        URL location = null;
        final Path path = new Path("ifx/index.html");
        location = FileLocator.find(Activator.getContext().getBundle(), path, null);
        try {
            
            // Converts the bundle-internal URL into a native one, such as file or jar, that
            // Chromium can open.
            final URL finalLocation = FileLocator.resolve(location);
            
            //Load URL after load of main frame.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, new Callback<Browser>() {
                @Override
                public void invoke(Browser browser) {
                    // The enclosing call blocks until the main frame finishes loading this page.
                    browser.loadURL(finalLocation.toString());
                }
            });
        } catch (IOException ex) {
            // A resolve failure is only logged, and the browser stays blank.
            LoggerUtils.getInstance().log(Level.WARNING, ex.getMessage(), ex);
        }
    }

    @PreDestroy
    public void closeView() {
        // Skips disposal if the part was never created or the browser is already disposed.
        if (browser != null && !browser.isDisposed()) {
            browser.dispose();
        }
    }

    @Focus
    public void setFocus() {
    }

    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) ISelection s) {
    }

    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object o) {
    }

    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object[] selectedObjects) {
    }
}
