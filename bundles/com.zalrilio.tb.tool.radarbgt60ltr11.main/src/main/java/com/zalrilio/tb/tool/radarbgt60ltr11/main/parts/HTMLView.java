/*
 * Shows a local HTML page from this bundle in an embedded Chromium browser inside an SWT part.
 * After construction, createPartControl builds the browser, bridges it into SWT through an AWT
 * frame and loads the page. When the part is destroyed, closeView releases the browser, and the
 * field is the state these two lifecycle methods share.
 */
package com.zalrilio.tb.tool.radarbgt60ltr11.main.parts;

import com.zalrilio.tb.tool.radarbgt60ltr11.main.Activator;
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

    /**
     * Stays null until createPartControl runs, which is why closeView checks it first.
     */
    private Browser browser = null;

    public HTMLView() {
    }

    @PostConstruct
    public void createPartControl(Composite parent) {
        browser = new Browser();
        BrowserView browserView = new BrowserView(browser);

        // SWT_AWT needs the EMBEDDED style to create an AWT frame inside this composite.
        Composite composite = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
        java.awt.Frame frame = SWT_AWT.new_Frame(composite);
        frame.add(browserView);

        URL url = FileLocator.find(Activator.getContext().getBundle(), new Path("html//index.html"), null);
        try {
            // Turns the bundle-internal URL into one the browser can open; a failure here is only
            // logged as a warning.
            final URL path = FileLocator.resolve(url);

            Callback<Browser> loadPage = (Browser t) -> {
                t.loadURL(path.toString());
            };

            // Blocks until the main frame finishes loading the page, so the method returns only
            // after loading ends.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, loadPage);
        } catch (IOException ex) {
            LoggerUtils.getInstance().log(Level.WARNING, ex.getMessage(), ex);
        }

    }

    /**
     * Disposes the embedded browser
     */
    @PreDestroy
    public void closeView() {
        // The isDisposed check means a browser that has already been released is not disposed a
        // second time.
        if (browser != null && !browser.isDisposed()) {
            browser.dispose();
        }
    }

    @Focus
    public void setFocus() {
    }

    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) ISelection iSelection) {

    }

    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object selectedObject) {

    }

    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object[] selectedObjects) {

    }
}
