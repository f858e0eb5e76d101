/*
 * An e4 part that shows the bundled web front end in a Chromium browser embedded in SWT through an
 * AWT frame. After injection, createPartControl creates the browser, exposes BundleVersionCallback
 * to page scripts under the name "bundleVersion", embeds the view, and loads
 * frontend/dist/index.html from this bundle. The browser field is shared with browserDestroy,
 * which disposes it when the part is removed. Active selections are injected but ignored.
 */
package com.zalrilio.tb.tool.sbcstability.example.parts;

import com.zalrilio.tb.launcher.DeneonScriptContextHandler;
import com.zalrilio.tb.tool.sbcstability.example.callbacks.BundleVersionCallback;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Frame;
import java.io.IOException;
import java.net.URL;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;
import javax.inject.Inject;
import javax.inject.Named;

import org.eclipse.core.runtime.FileLocator;
import org.eclipse.core.runtime.Path;
import org.eclipse.core.runtime.Platform;
import org.eclipse.e4.core.di.annotations.Optional;
import org.eclipse.e4.ui.di.Focus;
import org.eclipse.e4.ui.services.IServiceConstants;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;
import org.osgi.framework.Bundle;

public class HTMLView
{
    private Browser browser = null;

    public HTMLView()
    {
    }

    @PostConstruct
    public void createPartControl(Composite root)
    {
        // Create a new Browser instance and load the page
        browser = new Browser();
        // The listener is added before any page is loaded, so it is in place when the first page's
        // script context is created.
        browser.addScriptContextListener(new DeneonScriptContextHandler("bundleVersion",new BundleVersionCallback()));

        final BrowserView view = new BrowserView(browser);

        // SWT.EMBEDDED is required for SWT_AWT.new_Frame to accept this composite; NO_BACKGROUND
        // stops SWT painting its own background behind the AWT content.
        Composite container = new Composite(root, SWT.EMBEDDED | SWT.NO_BACKGROUND);

        // embed the view into the SWT
        Frame frame = SWT_AWT.new_Frame(container);
        frame.add(view);

        // load web page to the view
        Bundle bundle = Platform.getBundle("com.zalrilio.tb.tool.sbcstability.example");
        // FileLocator.find returns null when the file is not in the bundle, so the built front end
        // must be packaged at this path.
        URL fileURL = FileLocator.find(bundle, new Path("frontend/dist/index.html"), null);

        try
        {
            // Converts the bundle-internal URL into a file or jar URL that the browser can open.
            final URL path = FileLocator.resolve(fileURL);

            // Blocks until the main frame finishes loading, so createPartControl returns only
            // after the page has loaded.
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, new Callback<Browser>()
            {
                @Override
                public void invoke(Browser browser2)
                {
                    browser2.loadURL(path.toString());
                }
            });

        }
        catch (IOException e)
        {
            // On failure the error is only printed, and the part stays open with an empty browser.
            e.printStackTrace();
        }
    }

    @Focus
    public void setFocus()
    {
    }

    // selection injection hooks; selections are ignored
    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object[] select)
    {
    }

    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) Object select)
    {
    }

    @Inject
    @Optional
    public void setSelection(@Named(IServiceConstants.ACTIVE_SELECTION) ISelection select)
    {
    }

    @PreDestroy
    public void browserDestroy()
    {
        // Skips disposal if the part control was never created or the browser is already disposed.
        if (browser != null && !browser.isDisposed())
        {
            browser.dispose();
        }
    }
}
