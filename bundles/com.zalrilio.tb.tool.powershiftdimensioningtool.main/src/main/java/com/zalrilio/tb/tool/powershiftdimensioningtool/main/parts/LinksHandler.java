/*
 * Makes each element with class extern-link open the address in its data-externLink attribute in
 * the system's default browser, through java.awt.Desktop. One listener per element is stored in an
 * array in the same order as the element list, and destroyListeners walks that array to remove
 * them.
 */
package com.zalrilio.tb.tool.powershiftdimensioningtool.main.parts;

import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventListener;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;

import java.awt.Desktop;
import java.io.IOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.List;

/**
 * Opens links marked with the "extern-link" class
 * inside the default web browser of the PC.
 *
 */
public final class LinksHandler
{
    private DOMDocument document;
    private List<DOMElement> links;
    DOMEventListener[] eventListeners;
    boolean destroyed;

    private LinksHandler()
    {

    }

    public LinksHandler(DOMDocument document)
    {
        this.document = document;
        listenLinkClickEvents();
    }

    private void listenLinkClickEvents()
    {
        links = document.findElements(By.className("extern-link"));

        this.eventListeners = new DOMEventListener[links.size()];
        int i = 0;
        for (DOMElement linkElement : links)
        {
            linkElement.addEventListener(DOMEventType.OnClick, eventListeners[i++] = new DOMEventListener()
            {
                // This is set when the listener is created, so clicks in the first second after
                // setup are ignored. A click opens the link only if more than 1000 ms have passed
                // since the last opened one.
                long lastClick = System.currentTimeMillis();

                @Override
                public void handleEvent(DOMEvent arg0)
                {
                    String link = linkElement.getAttribute("data-externLink");
                    // An empty attribute ends handling before the time check and opens nothing.
                    if (link.isEmpty())
                    {
                        return;
                    }
                    if (System.currentTimeMillis() - lastClick > 1000)
                    {
                        openLinkInsideDefaultBrowser(link);
                        lastClick = System.currentTimeMillis();
                    }
                }
            }, false);
        }
    }

    private void openLinkInsideDefaultBrowser(String link)
    {
        // Nothing happens when the platform has no desktop support or cannot browse, so clicks
        // then have no visible effect.
        if (Desktop.isDesktopSupported())
        {
            if (Desktop.getDesktop().isSupported(Desktop.Action.BROWSE))
            {
                try
                {
                    // A malformed address raises URISyntaxException and is only printed, like I/O
                    // failures from browse.
                    Desktop.getDesktop().browse(new URI(link));
                }
                catch (IOException | URISyntaxException e)
                {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Clean and free all link event listeners.
     */
    public void destroyListeners()
    {
        // A second call returns at once instead of walking the links list, which is null by then.
        if (destroyed)
        {
            return;
        }

        int i = 0;
        for (DOMElement linkElement : links)
        {
            linkElement.removeEventListener(DOMEventType.OnClick, eventListeners[i++], false);
        }
        document = null;
        links = null;
        eventListeners = null;
        System.gc();

        destroyed = true;
    }
}
