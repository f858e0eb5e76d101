/*
 * Shows a bundled HTML page inside an Eclipse 4 part by bridging SWT to AWT and embedding a
 * Chromium-based Swing browser view. When the part is created, the page is located in the plug-in
 * bundle and loaded. When the part is destroyed, the browser is released, so the browser field is
 * the state shared between these two lifecycle hooks.
 */
package com.zalrilio.tb.tool.alarmsystem.main.parts;

import com.zalrilio.tb.tool.alarmsystem.main.Activator;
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
        browser=new Browser();
        BrowserView browserView = new BrowserView(browser);

        // SWT.EMBEDDED is what lets SWT_AWT.new_Frame attach an AWT frame to this composite, and
        // the Swing browser view is placed inside that frame.
        Composite composite=new Composite(parent,SWT.EMBEDDED | SWT.NO_BACKGROUND);
        java.awt.Frame frame = SWT_AWT.new_Frame(composite);
        frame.add(browserView);
        
        // The page ships inside the plug-in bundle. find gives a bundle-relative URL, and resolve
        // converts it to one the browser can load.
        URL location = FileLocator.find(Activator.getContext().getBundle(), new Path("ifx/index.html"), null);
        try {
            final URL path = FileLocator.resolve(location);                
            // Blocks until the main frame finishes loading, so the page is in place when part
            // creation returns.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, new Callback<Browser>(){
                @Override
                public void invoke(Browser browser) {
                    browser.loadURL(path.toString());
                }                        
            });           
        } catch (IOException e) {
            // A resolve failure is only logged, and the part stays open with nothing loaded.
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
        // Disposes the native browser only if it was created and not already disposed.
        if (browser != null && !browser.isDisposed()) {
            browser.dispose();
        }
    }  
}
