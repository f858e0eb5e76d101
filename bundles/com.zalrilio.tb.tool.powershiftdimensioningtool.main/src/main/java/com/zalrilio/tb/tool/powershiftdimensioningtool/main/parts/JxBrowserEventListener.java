package com.zalrilio.tb.tool.powershiftdimensioningtool.main.parts;

import com.teamdev.jxbrowser.chromium.Browser;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventListener;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;
import com.teamdev.jxbrowser.chromium.events.FailLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FinishLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.FrameLoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadEvent;
import com.teamdev.jxbrowser.chromium.events.LoadListener;
import com.teamdev.jxbrowser.chromium.events.ProvisionalLoadingEvent;
import com.teamdev.jxbrowser.chromium.events.StartLoadingEvent;
import com.teamdev.jxbrowser.chromium.swing.BrowserView;

/**
 * Handles page loads. Once the page counts as fully loaded, it recreates LinksHandler and
 * HelpContext for the current document.
 */
public final class JxBrowserEventListener
{
    private Browser browser;
    private BrowserView browserView;
    private LoadListener pageLoadListener;
    private LinksHandler linksHandler;
    private HelpContext helpContextListener;
    private boolean destroyed;
    /**
     * Volatile because the DOM click callback and two timer threads read and write it.
     */
    private volatile boolean pageLoadedFully;

    private JxBrowserEventListener()
    {

    }

    public JxBrowserEventListener(Browser browser, BrowserView browserView)
    {
        this.browser = browser;
        this.browserView = browserView;
        listenPageLoadEvents();
    }

    private void listenPageLoadEvents()
    {
        // Kept in a field so destroyListeners can remove this exact instance.
        browser.addLoadListener(pageLoadListener = new LoadListener()
        {

            @Override
            public void onDocumentLoadedInFrame(FrameLoadEvent arg0)
            {

            }

            @Override
            public void onDocumentLoadedInMainFrame(LoadEvent arg0)
            {
                // A new main document needs its own handlers once it counts as fully loaded.
                setPageLoadedFully(false);
            }

            @Override
            public void onFailLoadingFrame(FailLoadingEvent arg0)
            {

            }

            @Override
            public void onFinishLoadingFrame(FinishLoadingEvent arg0)
            {
                // Runs for every frame that finishes loading, not only the main frame. Each call
                // looks up the notifier again and starts new timer threads.
                listenPageFullyLoaded();
            }

            @Override
            public void onProvisionalLoadingFrame(ProvisionalLoadingEvent arg0)
            {

            }

            @Override
            public void onStartLoadingFrame(StartLoadingEvent arg0)
            {

            }

        });

        // Called directly once: HTMLView waits for the main frame to finish loading before
        // constructing this object, so that first finish event has already passed. The argument is
        // not read.
        pageLoadListener.onFinishLoadingFrame(null);
    }

    /**
     * onFinishLoadingFrame() may be called before the html page is
     * entirely parsed, so the page is only treated as fully loaded
     * once an empty notifier DIV reports a click.
     * If this DIV is not present, onPageFullyLoaded() is called after 3s;
     * in any case it is called after a timeout of 5s at the latest.
     *
     */
    private void listenPageFullyLoaded()
    {
        /*
         * Find out if "page-fully-loaded-click-notifier" is in the html page.
         * It is an empty div which makes it possible to detect
         * if the html page is fully parsed or not.
         *
         */
        DOMElement notifier = browser.getDocument().findElement(By.id("page-fully-loaded-click-notifier"));
        /*
         * In case "page-fully-loaded-click-notifier" is
         * in the page, then subscribe to it.
         * As soon it is clicked, is mean that
         * the document parsing is complete.
         * So call onPageFullyLoaded() and trigger it.
         *
         */
        if (notifier != null)
        {
            // The click handler runs setup only while the flag is still false, so repeated clicks
            // do nothing.
            notifier
                    .addEventListener(DOMEventType.OnClick, new DOMEventListener()
                    {
                        boolean triggered = false;

                        @Override
                        public void handleEvent(DOMEvent arg0)
                        {
                            if (claimPageLoadedFully())
                            {
                                onPageFullyLoaded();
                                triggered = true;
                            }
                        }
                    }, false);
        }
        /*
         * If "page-fully-loaded-click-notifier" is not in page,
         * then wait for 3s before triggering the listener.
         */
        else
        {
            // With no notifier, a 3 s timer thread stands in for the click.
            new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    try
                    {
                        // An interrupt only shortens the wait; the flag check still follows.
                        Thread.sleep(3000);
                    }
                    catch (Exception e)
                    {
                    }
                    if (claimPageLoadedFully())
                    {
                        onPageFullyLoaded();
                    }
                }
            }).start();
        }

        // fallback in case the notifier was never triggered
        new Thread(new Runnable()
        {
            @Override
            public void run()
            {
                try
                {
                    Thread.sleep(5000);
                }
                catch (Exception e)
                {
                }
                // The click, the 3 s timer or this 5 s fallback runs setup when it finds the flag
                // false. The flag is set back to false only when a new main document loads, so
                // later frame loads start timers that find it true and do nothing.
                if (claimPageLoadedFully())
                {
                    onPageFullyLoaded();
                }
            }
        }).start();
    }

    /**
     * Old handlers are destroyed before new ones are built, so the same elements never carry two
     * sets of click listeners. This may run on a timer thread or in the DOM callback.
     */
    private void onPageFullyLoaded()
    {
        if (linksHandler != null)
        {
            linksHandler.destroyListeners();
        }
        linksHandler = new LinksHandler(browser.getDocument());

        if (helpContextListener != null)
        {
            helpContextListener.destroyListeners();
        }
        helpContextListener = new HelpContext(browser.getDocument());
    }

    private void setPageLoadedFully(boolean pageLoadedFully)
    {
        this.pageLoadedFully = pageLoadedFully;
    }

    private synchronized boolean claimPageLoadedFully()
    {
        if (pageLoadedFully)
        {
            return false;
        }
        pageLoadedFully = true;
        return true;
    }

    /**
     * A second call returns early. Afterwards browser is null, so the instance cannot be reused.
     */
    public void destroyListeners()
    {
        if (destroyed)
        {
            return;
        }

        if (linksHandler != null)
        {
            linksHandler.destroyListeners();
        }

        if (helpContextListener != null)
        {
            helpContextListener.destroyListeners();
        }

        browser.removeLoadListener(pageLoadListener);
        browser = null;
        browserView = null;
        pageLoadListener = null;
        linksHandler = null;
        System.gc();

        destroyed = true;
    }

}
