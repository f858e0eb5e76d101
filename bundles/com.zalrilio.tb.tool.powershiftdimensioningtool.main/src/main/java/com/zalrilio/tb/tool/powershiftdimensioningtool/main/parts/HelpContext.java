/*
 * Makes every element with class extern-help in a page set the tool's help page in the settings
 * when clicked. The listeners are kept in an array in the same order as the element list, so
 * destroyListeners can remove exactly the ones it added. After that call the object holds no page
 * references.
 */
package com.zalrilio.tb.tool.powershiftdimensioningtool.main.parts;

import com.zalrilio.tb.utils.SettingsPreferences;
import com.teamdev.jxbrowser.chromium.dom.By;
import com.teamdev.jxbrowser.chromium.dom.DOMDocument;
import com.teamdev.jxbrowser.chromium.dom.DOMElement;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEvent;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventListener;
import com.teamdev.jxbrowser.chromium.dom.events.DOMEventType;

import java.util.List;

public final class HelpContext {

    private DOMDocument document;
    private List<DOMElement> links;
    DOMEventListener[] eventListeners;
    boolean destroyed;

    private HelpContext() {}

    public HelpContext(DOMDocument document) {
        this.document = document;

        links = document.findElements(By.className("extern-help"));

        this.eventListeners = new DOMEventListener[links.size()];
        int i = 0;
        for (DOMElement linkElement : links)
        {
            linkElement.addEventListener(DOMEventType.OnClick, eventListeners[i++] = new DOMEventListener()
            {
                // This starts at construction time, so a click within the first second is ignored.
                // After that, a click counts only when more than 1000 ms have passed since the
                // last counted one: counted at 1200, ignored at 1900, counted at 2300.
                long lastClick = System.currentTimeMillis();

                public void handleEvent(DOMEvent event)
                {
                    if (System.currentTimeMillis() - lastClick > 1000)
                    {
                        openHelpContext();
                        lastClick = System.currentTimeMillis();
                    }
                }
            }, false);
        }
    }

    private static void openHelpContext()
    {
        SettingsPreferences.setHelpContext("Help_" + "Power Shift Dimensioning" + ".html");
    }

    public void destroyListeners()
    {
        // Repeated calls return at once.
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
