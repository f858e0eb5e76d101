// Stand-in for the JxBrowser (Chromium) library: hands on to JavaFX WebView.
package com.teamdev.jxbrowser.chromium.dom.events;

import org.w3c.dom.events.Event;

/** A DOM event of the page. */
public class DOMEvent {

    private final Event event;

    public DOMEvent(Event event) {
        this.event = event;
    }

    public Event getEvent() {
        return event;
    }
}
