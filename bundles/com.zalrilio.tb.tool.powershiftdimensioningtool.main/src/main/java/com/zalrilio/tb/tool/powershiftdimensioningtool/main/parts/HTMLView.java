/*
 * Hosts the tool's HTML interface in an Eclipse part. On creation it starts a local HTTP server,
 * embeds a Chromium browser in the SWT composite through an AWT frame, and loads index.html from
 * that server's port. Page script can call bundleVersion to read the plugin version, and page-load
 * and input listeners are attached once the first load returns. On disposal the browser is
 * released before the server is stopped.
 */
package com.zalrilio.tb.tool.powershiftdimensioningtool.main.parts;

import com.zalrilio.tb.launcher.DeneonScriptContextHandler;
import com.zalrilio.tb.tool.powershiftdimensioningtool.main.callbacks.BundleVersionCallback;
import com.zalrilio.tb.utils.LoggerUtils;
import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.Callback;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

import java.awt.Frame;
import java.util.logging.Level;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.eclipse.swt.SWT;
import org.eclipse.swt.awt.SWT_AWT;
import org.eclipse.swt.widgets.Composite;

/**
 * Implements the rendering part.
 */
public class HTMLView
{
    private SimpleHTTP server;
    private Browser browser;

    public HTMLView()
    {

    }

    @PostConstruct
    public void createPartControl(final Composite parent)
    {
        server = new SimpleHTTP();
        // The index.html URL below is built from the port returned here.
        final int port = server.startServer();

        browser = new Browser();
        browser.addScriptContextListener(new DeneonScriptContextHandler("bundleVersion", new BundleVersionCallback()));
        BrowserView browserView = new BrowserView(browser);

        // SWT.EMBEDDED is needed so SWT_AWT can create the AWT frame that holds the Swing
        // BrowserView.
        Composite comp = new Composite(parent, SWT.EMBEDDED | SWT.NO_BACKGROUND);
        Frame frame = SWT_AWT.new_Frame(comp);
        frame.add(browserView);

        try
        {
            // Load entry html file from server
            Browser.invokeAndWaitFinishLoadingMainFrame(browser, new Callback<Browser>()
            {
                public void invoke(Browser b)
                {
                    b.loadURL("http://localhost:" + String.valueOf(port) + "/index.html");
                }
            });
        }
        catch (Exception e)
        {
            // A load failure is only logged, and the listeners below are still attached.
            LoggerUtils.getInstance().log(Level.WARNING, e.getMessage(), e);
        }

        // listen jxbrowser
        new JxBrowserEventListener(browser, browserView);
        new JxBrowserViewEventListener(browserView);

    }

    @PreDestroy
    private void closeView()
    {
        if (browser != null && !browser.isDisposed())
        {
            browser.dispose();
        }
        server.stopServer();
    }

}
