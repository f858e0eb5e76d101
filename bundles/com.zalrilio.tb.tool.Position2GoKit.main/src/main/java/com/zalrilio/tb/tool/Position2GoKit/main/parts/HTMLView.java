/*
 * Eclipse e4 part that embeds a Chromium browser in SWT through an AWT bridge frame and shows
 * ifx/index.html from this bundle. The browser is built when the part is constructed and released
 * when it is destroyed.
 */
package com.zalrilio.tb.tool.Position2GoKit.main.parts;

import com.zalrilio.tb.tool.Position2GoKit.main.Activator;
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
     * Set in createPartControl and released in closeView; it stays null if construction never ran,
     * which the null check in closeView covers.
     */
    private Browser browser = null;
    
    @PostConstruct
    public void createPartControl(Composite parent) {
        // Create BrowserView
        browser = new Browser();
        BrowserView browserView = new BrowserView(browser);

        // SWT.EMBEDDED is what lets SWT_AWT.new_Frame host an AWT frame inside this composite.
        Composite parentBrowser = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
        Frame browserFrame = SWT_AWT.new_Frame(parentBrowser);

        browserFrame.add(browserView);
        // load ifx/index.html in the browser
        URL location = FileLocator.find(Activator.getContext().getBundle(), new Path("ifx/index.html"), null);
        try {
            final URL path = FileLocator.resolve(location);
            // Loads the page and blocks until the main frame finishes loading, so the page is in
            // place when createPartControl returns.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, new Callback<Browser>() {
                @Override
                public void invoke(Browser browser) {
                    browser.loadURL(path.toString());
                }
            });
        } catch (IOException e) {
            // A failed resolve is only logged as a warning, so the part is still created.
            LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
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

    @PreDestroy
    private void closeView() {
        /*
         * Release the browser's native resources
         */
        if (browser != null && !browser.isDisposed()) {
            browser.dispose();
        }
    }
}
